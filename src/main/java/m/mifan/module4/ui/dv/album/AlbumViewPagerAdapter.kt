/*
 * Provides four album tabs, each a CameraAlbumFragment given the type at the same index. The
 * titles array decides the page count. setUpTabIcon applies icons to tabs in the same order. Page
 * titles are empty, so tabs are identified by their icons.
 */
package m.mifan.module4.ui.dv.album

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.google.android.material.tabs.TabLayout

import m.mifan.module4.R

class AlbumViewPagerAdapter(val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm) {
    private val titles = intArrayOf(
        R.string.camera_album_video,
        R.string.camera_album_emr_video,
        R.string.camera_album_park_video,
        R.string.camera_album_photo,
    )
    private val icons = intArrayOf(
        R.drawable.icon_4g_video,
        R.drawable.icon_4g_emr_video,
        R.drawable.icon_4g_park_video,
        R.drawable.icon_4g_photo,
    )
    private val types = intArrayOf(
        0,
        1,
        2,
        3,
    )

    override fun getCount(): Int {
        return titles.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return ""
    }

    /**
     * A position outside 0–3 gives type 0 instead of throwing.
     */
    fun getPageId(position: Int): Int = types.getOrNull(position) ?: 0

    fun setUpTabIcon(tabLayout: TabLayout) {
        var index = 0
        icons.forEach {
            // Expects the TabLayout to be filled from this adapter already; a missing tab is
            // skipped.
            tabLayout.getTabAt(index)?.setIcon(it)
            index++
        }
    }


    override fun getItem(position: Int): Fragment {
        return CameraAlbumFragment().apply {
            type = types[position]
        }
    }
}
