/*
 * Status posted to observers when the camera connects (true) or disconnects (false).
 */
package m.mifan.module4.dv

class LiveStatus(val online: Boolean)
