/*
 * Status posted to observers, telling whether the live preview is still loading.
 */
package m.mifan.module4.dv

class LivePreviewStatus(val loading: Boolean)
