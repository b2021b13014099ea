/*
 * Plays the photo_sound raw resource through a SoundPool that is created on first use; the first
 * capture call loads the sound and plays it once loading completes.
 */
package m.mifan.module4.dv

import android.content.Context
import android.media.SoundPool
import m.mifan.module4.R

class ActionSound {
    private var soundPool: SoundPool? = null
    private fun getSoundPool(): SoundPool {
        if (soundPool == null) {
            soundPool = SoundPool.Builder().build()
        }
        return soundPool!!
    }

    private var pid: Int = -1
    private var loadFinished = false
    fun capture(context: Context) {
        with(getSoundPool()) {
            // pid stays -1 until the first load starts, so the sound is loaded only once.
            if (pid == -1) {
                loadFinished = false
                pid = this.load(context, R.raw.photo_sound, 0)
                setOnLoadCompleteListener { soundPool, sampleId, status ->
                    loadFinished = true
                    soundPool.play(pid, 1.0f, 1.0f, 1, 0, 1.0f)
                }
            }
            // On the first call this is still false, so only the load listener plays; later calls
            // play directly.
            if (loadFinished) {
                this.play(pid, 1.0f, 1.0f, 1, 0, 1.0f)
            }
        }
    }

    fun release(){
        soundPool?.release()
    }
}
