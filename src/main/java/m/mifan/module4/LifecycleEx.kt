/*
 * Adds LifecycleOwner extensions that run a block on lifecycle events through an anonymous
 * observer. The observer removes itself on ON_DESTROY, so it does not stay registered after the
 * owner ends.
 */
package m.mifan.module4

import androidx.lifecycle.GenericLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * When observeEvent is null, block runs for every event, ON_DESTROY included, because removal
 * happens before block runs.
 */
fun LifecycleOwner.observe(observeEvent: Lifecycle.Event? = null, block: ((Lifecycle.Event) -> Unit)) {
    lifecycle.addObserver(object : GenericLifecycleObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if(event == Lifecycle.Event.ON_DESTROY) source.lifecycle.removeObserver(this)
            if (observeEvent == null || event == observeEvent) {
                block(event)
            }
        }
    })
}

/**
 * Behaves like observe(ON_DESTROY), except that block gets no event argument.
 */
fun LifecycleOwner.observeDestroy(block: (() -> Unit)) {
    val observeEvent: Lifecycle.Event? = Lifecycle.Event.ON_DESTROY
    lifecycle.addObserver(object : GenericLifecycleObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if(event == Lifecycle.Event.ON_DESTROY) source.lifecycle.removeObserver(this)
            if (observeEvent == null || event == observeEvent) {
                block()
            }
        }
    })
}
