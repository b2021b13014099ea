/*
 * Gives view models a main-thread coroutine scope whose jobs are all cancelled in onCleared, plus
 * a helper that attaches error and completion callbacks to a Job.
 */
package m.mifan.module4.coroutine

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * 基类ViewModel
 */
open class CoroutineScopeViewMode: ViewModel() {
    protected val scope = NiceCoroutineScope(Dispatchers.Main)

    @Suppress("UNUSED")
    fun Job.on(onError: ((Throwable) -> Unit)? = null, completion: (() -> Unit)? = null) {
        if (onError == null && completion == null) {
            return
        }
        // A cancelled job also reaches onError with its cancellation cause; completion always runs
        // last.
        invokeOnCompletion {
            if (it != null) {
                onError?.invoke(it)
            }
            completion?.invoke()
        }
    }

    override fun onCleared() {
        super.onCleared()
        scope.cancelJob()
    }
}
