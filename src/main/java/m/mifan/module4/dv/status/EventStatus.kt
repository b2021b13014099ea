package m.mifan.module4.dv.status

/**
 * 相机事件, 1: 局域网扫描找到相机, data 为相机id
 */
class EventStatus(val event: Int) {
    private var data: String = ""

    fun setData(data: String) {
        this.data = data
    }
}
