/*
 * Keeps one lazily created SjdHisiLiveCamera; clearInstances releases it, so the next getInstances
 * builds a fresh one.
 */
package m.mifan.module4.dv

object LiveCameraManager {
    private var liveCamera: LiveCamera? = null
    @JvmStatic
    fun getInstances(): LiveCamera {
        if (liveCamera == null) {
            liveCamera = SjdHisiLiveCamera()
        }
        return liveCamera!!
    }

    @JvmStatic
    fun clearInstances() {
        liveCamera?.release()
        liveCamera = null
    }
}
