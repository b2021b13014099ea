/*
 * Carries the result of a work-mode command together with its takeType value.
 */
package m.mifan.module4.dv

class WorkModeStatus(val success: Boolean, val type: Int)
