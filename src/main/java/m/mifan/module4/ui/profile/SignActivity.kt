/*
 * Hosts the sign-in and sign-up screens as two tabs in a ViewPager, below white system bars with
 * dark icons. The TabLayout takes its tab labels from the adapter's page titles, and the close
 * button ends the activity.
 */
package m.mifan.module4.ui.profile

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import m.mifan.module4.R

class SignActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bar colours can only be set from Lollipop on; light status icons need M and light
        // navigation icons need O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.WHITE
            window.navigationBarColor = Color.WHITE
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // ORs into the flags set above, so the light status bar setting is kept.
                window.decorView.systemUiVisibility =
                    window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
        }
        setContentView(R.layout.activity_sign)

        findViewById<ViewPager>(R.id.viewPager).adapter = ViewPagerAdapter(supportFragmentManager)
        findViewById<TabLayout>(R.id.tabLayoutView).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))

        findViewById<ImageButton>(R.id.buttonClose).setOnClickListener {
            finish()
        }
    }

    /**
     * Returns the pager to the sign-in tab at position 0.
     */
    fun signUpSuccessCallback() {
        findViewById<ViewPager>(R.id.viewPager).currentItem = 0
    }

    inner class ViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * Tab order follows this array, with position 0 as sign-in and 1 as sign-up. getItem,
         * getCount and getPageTitle all index it, so adding a tab means adding its string here and
         * a branch in getItem.
         */
        private val tabTitles = arrayOf(R.string.signin, R.string.signup)
        override fun getItem(position: Int): Fragment {
            return when (tabTitles[position]) {
                R.string.signin -> SignInFragment()
                R.string.signup -> SignUpFragment()
                else -> throw IllegalArgumentException("不支持的Fragment类型")
            }
        }

        override fun getCount(): Int {
            return tabTitles.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return getString(tabTitles[position])
        }
    }
}
