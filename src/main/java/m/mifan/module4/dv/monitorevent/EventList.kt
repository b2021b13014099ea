/*
 * Holds event items, each with file name, device name, device id and a numeric time; the list
 * defaults to empty.
 */
package m.mifan.module4.dv.monitorevent

/**
 * 监控事件列表 (api/device/push/messages); time 为秒
 */
class EventList {
    var items: List<Item> = emptyList()

    data class Item(
        var fileName: String = "",
        var deviceName: String = "",
        var time: Long = 0,
        var deviceId: String = ""
    )
}
