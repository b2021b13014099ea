/*
 * Turns a LiveCamera's pgLive field into a bound mutable property reference. get returns the
 * camera's current pgLive, and set assigns the given value after casting it to
 * pgLibLiveMultiRender.
 */
package m.mifan.module4.dv

import com.briletor.android.livemulti.pgLibLiveMultiRender

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class LiveCameraConnectionClosure(camera: LiveCamera) : MutablePropertyReference0Impl(
    camera,
    LiveCamera::class.java,
    "pgLive",
    "getPgLive()Lcom/briletor/android/livemulti/pgLibLiveMultiRender;",
    0
) {
    override fun get(): Any {
        return (receiver as LiveCamera).pgLive
    }

    override fun set(value: Any?) {
        (receiver as LiveCamera).pgLive = value as pgLibLiveMultiRender
    }
}
