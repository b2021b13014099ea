/*
 * Observer that removes itself from the source lifecycle on ON_DESTROY, then runs block when the
 * event equals observeEvent, or on every event when observeEvent is null.
 */
package m.mifan.module4

import androidx.lifecycle.GenericLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

class LifecycleExClosure(private val observeEvent: Lifecycle.Event?, private val block: (() -> Unit)) : GenericLifecycleObserver {

    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event
    ) {
        if (event == Lifecycle.Event.ON_DESTROY) source.lifecycle.removeObserver(this)
        if (observeEvent == null || event == observeEvent) {
            block()
        }
    }

}
