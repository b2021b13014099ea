/*
 * Hosts the camera album screen: a tab pager of album pages plus an action toolbar used while
 * items are being selected. A CameraAlbumFragment.ActionDelegate is registered through
 * onSetActionDelegate. The activity forwards the select button, toolbar navigation, menu clicks
 * and back presses in selection mode to that delegate. onSelectionModeAction, from
 * ActionDelegateUser, switches the surrounding chrome. A FileRepository is built in onCreate and
 * cleared in onDestroy.
 */
package m.mifan.module4.ui.dv.album

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.material.tabs.TabLayout
import m.mifan.module4.R
import m.mifan.module4.dv.FileRepository
import m.mifan.module4.dv.LiveCameraManager
import m.mifan.module4.ui.BaseActivity
import m.mifan.module4.ui.XViewPager

class AlbumActivity : BaseActivity(),CameraAlbumFragment.ActionDelegateUser {
    private var selectionMode = false
    private var actionDelegate: CameraAlbumFragment.ActionDelegate? = null
    /**
     * Opening shows the action toolbar, hides the tabs and turns off pager swiping; closing
     * reverses all three.
     */
    override fun onSelectionModeAction(open: Boolean) {
        selectionMode = open
        findViewById<Toolbar>(R.id.actionToolbar).visibility = if (open) View.VISIBLE else View.GONE
        findViewById<XViewPager>(R.id.viewPager).setScrollEnable(!open)
        findViewById<TabLayout>(R.id.tabLayoutView).visibility = if (open) View.GONE else View.VISIBLE
    }

    override fun onSetActionDelegate(actionDelegate: CameraAlbumFragment.ActionDelegate?) {
        this.actionDelegate = actionDelegate
    }

    /**
     * Readable from outside but set only here in onCreate; reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fileRepository: FileRepository
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album)
        val adapter = AlbumViewPagerAdapter(this, supportFragmentManager)
        findViewById<XViewPager>(R.id.viewPager).adapter = adapter
        findViewById<TabLayout>(R.id.tabLayoutView).setupWithViewPager(findViewById<XViewPager>(R.id.viewPager))
        adapter.setUpTabIcon(findViewById<TabLayout>(R.id.tabLayoutView))
        setupActionToolbar()
        // The button goes through the delegate instead of calling onSelectionModeAction directly,
        // so it does nothing until a delegate is registered.
        findViewById<ImageButton>(R.id.selectActionButton).setOnClickListener {
            actionDelegate?.onSelectionModeAction(true)
        }
        fileRepository = FileRepository(LiveCameraManager.getInstances(), FileRepository.getThmCachePath(this), FileRepository.getMediaPath())
    }

    override fun onDestroy() {
        super.onDestroy()
        fileRepository.clear()
    }
    private fun setupActionToolbar() {
        findViewById<Toolbar>(R.id.actionToolbar).inflateMenu(R.menu.menu_camera_4g_album)
        // Tints each menu icon and the navigation icon white; mutate keeps the tint off other
        // users of the same drawable.
        for (i in 0 until findViewById<Toolbar>(R.id.actionToolbar).menu.size()) {
            val item = findViewById<Toolbar>(R.id.actionToolbar).menu.getItem(i)
            if(item.icon!=null) {
                DrawableCompat.setTint(item.icon.mutate(), Color.WHITE)
            }
        }
        findViewById<Toolbar>(R.id.actionToolbar).navigationIcon?.run { DrawableCompat.setTint(mutate(), Color.WHITE) }
        findViewById<Toolbar>(R.id.actionToolbar).setNavigationOnClickListener { actionDelegate?.onSelectionModeAction(false) }
        findViewById<Toolbar>(R.id.actionToolbar).setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.menu_done_all -> actionDelegate?.onSelectAllItemsAction(true)
                R.id.menu_download -> actionDelegate?.onDownloadAction()
                R.id.menu_delete -> actionDelegate?.onDeleteAction()
            }
            // Every click is reported as handled, including ids not listed above.
            return@setOnMenuItemClickListener true
        }
    }
    override fun onBackPressed() {
        // In selection mode, back leaves selection through the delegate and does not close the
        // activity.
        if (selectionMode) {
            actionDelegate?.onSelectionModeAction(false)
        } else {
            super.onBackPressed()
        }
    }

}
