/*
 * Holds one list choice: a display name and its stored value.
 */
package m.mifan.module4.ui.dv.settings.preferences

data class Entry(val name: String, val value: String)
