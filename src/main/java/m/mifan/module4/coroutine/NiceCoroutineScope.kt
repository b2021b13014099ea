/*
 * Coroutine scope that runs on the given dispatcher under one supervisor job and sends uncaught
 * coroutine exceptions to an overridable onError hook.
 */
package m.mifan.module4.coroutine

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/**
 * 扩展的协程域
 * @param dispatcher 协程调度器
 */
open class NiceCoroutineScope(private val dispatcher: CoroutineDispatcher) : CoroutineScope {
    /**
     * With a supervisor job, one child's failure does not cancel its siblings; after cancelJob,
     * any coroutine launched in this scope is cancelled at once.
     */
    private val job = SupervisorJob()
    private val errorHandler: CoroutineExceptionHandler = object :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            onError(exception)
        }
    }
    /**
     * Rebuilt on each access, but always from the same job and handler.
     */
    override val coroutineContext: CoroutineContext
        get() = dispatcher + job + errorHandler

    fun cancelJob(){
        job.cancel()
    }

    /**
     * Subclasses override this to react to failures; by default they are ignored.
     */
    protected open fun onError(throwable: Throwable) {
        //默认空实现
    }
}
