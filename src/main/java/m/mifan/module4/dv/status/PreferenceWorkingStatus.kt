package m.mifan.module4.dv.status

/**
 * 一项设置的执行状态: loading 执行中, success 是否成功
 */
class PreferenceWorkingStatus(val key: String, val loading: Boolean, val success: Boolean)
