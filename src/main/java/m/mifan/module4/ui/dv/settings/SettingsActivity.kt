/*
 * Shows the camera's settings as a list and sends the user's edits back to the shared camera
 * object. On creation it gives the camera the application context, subscribes to status updates,
 * builds the adapter and then requests all preferences. A PreferenceStatus fills the list and
 * hides the loading overlay. A PreferenceWorkingStatus toggles that overlay and, once loading
 * ends, shows a success or failure toast. Edits made in the rows reach setPreference through the
 * adapter's change listener.
 */
package m.mifan.module4.ui.dv.settings

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import m.mifan.module4.R
import m.mifan.module4.dv.LiveCamera
import m.mifan.module4.dv.LiveCameraManager
import m.mifan.module4.dv.status.PreferenceStatus
import m.mifan.module4.dv.status.PreferenceWorkingStatus
import m.mifan.module4.ui.BaseActivity
import m.mifan.module4.ui.NiceLinearLayoutManager
import m.mifan.module4.ui.dv.settings.preferences.Preference

class SettingsActivity : BaseActivity() {


    private val liveCamera: LiveCamera = LiveCameraManager.getInstances()
    private lateinit var adapter: SettingsAdapter

    override fun onDestroy() {
        super.onDestroy()
        // Clears the context set in onCreate so the shared camera object stops holding it once
        // this screen is gone.
        liveCamera.context = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_4g_settings)
        liveCamera.context = this.applicationContext
        liveCamera.addStatusObserve(this) {
            when (it) {
                is PreferenceStatus -> {
                    adapter.submitList(it.list)
                    findViewById<FrameLayout>(R.id.loadingView).visibility = View.GONE
                }
                is PreferenceWorkingStatus -> {
                    findViewById<FrameLayout>(R.id.loadingView).visibility =
                        if (it.loading) View.VISIBLE else View.GONE
                    if (!it.loading) {
                        Toast.makeText(
                            this@SettingsActivity,
                            if (it.success) R.string.hint_excute_success
                            else R.string.hint_excute_failed,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }

        adapter = SettingsAdapter(object : Preference.PreferenceChangeEvent {
            override fun onPreferenceChange(preference: Preference, restore: Boolean) {
                // Events with restore set to true, such as a ListPreference going back to its
                // saved value, are not sent to the camera; only real user changes are.
                if (!restore) {
                    liveCamera.setPreference(preference)
                }
            }

        })
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            NiceLinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Called last because the PreferenceStatus branch uses the lateinit adapter, which must
        // already be assigned by then.
        liveCamera.getAllPreferences()

    }
}
