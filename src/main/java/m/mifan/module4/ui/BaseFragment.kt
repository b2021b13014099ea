package m.mifan.module4.ui

import androidx.fragment.app.Fragment

/**
 * 4G模块Fragment的基类: layout() 给出布局, 视图就绪后调用 onViewInit()
 */
abstract class BaseFragment : Fragment() {

    abstract fun layout(): Int

    open fun onViewInit() {}
}
