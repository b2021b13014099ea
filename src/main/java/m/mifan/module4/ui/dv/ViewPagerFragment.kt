/*
 * Base fragment for ViewPager pages that keeps its inflated root view across view recreations and
 * runs onViewInit once, only when the view exists and the page is visible to the user. Both
 * setUserVisibleHint and onViewCreated try the init, because either one can happen first.
 */
package m.mifan.module4.ui.dv

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import m.mifan.module4.ui.BaseFragment

abstract class ViewPagerFragment : BaseFragment() {

    protected var isVisibleToUser = false
    private var rootView: View? = null
    protected var firstInit = true

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        callViewInit()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (rootView == null) {
            rootView = inflater.inflate(layout(), container, false)
        } else {
            //缓存的rootView需要判断是否已经被加过parent，
            //如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误。
            val parent = rootView!!.parent
            if (parent is ViewGroup) {
                parent.removeView(rootView)
            }
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        callViewInit()
    }

    private fun callViewInit() {
        // firstInit is cleared before onViewInit runs, so a later visibility change never repeats
        // the init.
        if (view != null && firstInit && isVisibleToUser) {
            firstInit = false
            onViewInit()
        }
    }
}
