/*
 * Loads monitor events for the current user page by page in a coroutine and passes each result to
 * the eventList callback.
 */
package m.mifan.module4.ui.dv

import kotlinx.coroutines.launch
import m.mifan.module4.coroutine.CoroutineScopeViewMode
import m.mifan.module4.dv.monitorevent.EventList
import m.mifan.module4.ui.profile.Api

class MonitorEventViewModel : CoroutineScopeViewMode() {
    var eventList: ((EventList) -> Unit)? = null
    private  var page: Int = 0
    private  var pageSize: Int = 20;
    fun loadData() {
        scope.launch {
            val list= Api.instance.getMonitorEventList(Api.uid.toInt(),page,pageSize).await()

            System.out.println("===============================")
            if(list.items.isNotEmpty())
            {
                // An empty page keeps the index, so the next loadData call asks for the same page
                // again.
                page++
            }
            eventList?.invoke(list)
        }
    }
}
