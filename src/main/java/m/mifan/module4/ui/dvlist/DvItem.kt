/*
 * Holds one device shown in the device list; only name and the selection flag default can change,
 * while the other fields keep their initial values.
 */
package m.mifan.module4.ui.dvlist

/**
 * 设备列表项目
 *
 * @param name 设备名，将会在列表上展示此名称
 * @param mid 设备mid
 */
class DvItem(
    name: String,
    mid: String
) {
    // 设备的ID
    val deviceId: Int = 0
    // 设备型号类型
    val deviceType: Int = -1
    // 设备名称
    var name: String = name
    // 设备的唯一id
    val mid: String = mid
    // 当前设备版本
    val version: String = ""
    // 设备的公司Id
    val companyId: Int = -1
    // 是否为选中的项
    var default: Boolean = false
    
    override fun toString(): String {
        return "name:$name|id:$deviceId"
    }
}
