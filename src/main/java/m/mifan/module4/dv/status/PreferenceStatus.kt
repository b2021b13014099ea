package m.mifan.module4.dv.status

import m.mifan.module4.ui.dv.settings.preferences.Preference

/**
 * 相机设置列表
 */
class PreferenceStatus(val list: List<Preference>)
