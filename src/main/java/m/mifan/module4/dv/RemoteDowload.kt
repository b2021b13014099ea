/*
 * Owns one pgLibLiveMultiRender session to a camera and registers itself as its event listener.
 * init creates and initializes the library and its JNI node once, then connects to the given id.
 * release disconnects, cancels transfers and cleans both, after which the next init sets
 * everything up again. Events reach event, where each listed action is ignored.
 */
package m.mifan.module4.dv

import android.content.Context
import com.briletor.android.livemulti.pgLibLiveMultiRender
import com.briletor.plugin.lib.pgLibJNINode

class RemoteDowload: pgLibLiveMultiRender.OnEventListener {
    private  var cameraId=""
    private lateinit var pgLive: pgLibLiveMultiRender
    private var initialized = false
     /**
      * The library is created and initialized once until release(); later calls only connect to the new id.
      */
     fun init(context: Context,id:String){
        if (!initialized){
            pgLive = pgLibLiveMultiRender()
            pgLive.apply {

                // A nonzero result or a false JNI init throws before initialized is set, so the
                // next init tries creation again.
                val res = Initialize(
                    PGLiveConf.pgConf_User,
                    PGLiveConf.pgConf_Pass,
                    PGLiveConf.pgConf_Host,
                    "",
                    PGLiveConf.pgConf_RetryTime,
                    PGLiveConf.pgConf_Param,
                   context.applicationContext
                )
                if (res != 0) {

                    throw RuntimeException("pgLibLiveMultiRender初始化失败")
                }
                if (!pgLibJNINode.Initialize(context.applicationContext)) {
                    throw RuntimeException("pgLibLiveMultiRender初始化失败")
                }
                SetEventListener(this@RemoteDowload);
            }
            initialized = true
        }
        // A later init with a new id connects without disconnecting the previous cameraId.
        cameraId = id
        pgLive.Connect(cameraId);

    }

    /**
     * Calling this before any init throws, since pgLive is lateinit. The listener is cleared and
     * transfers cancelled before the render library is cleaned, then the JNI node.
     */
    fun release(){


        clearCamera(cameraId)
        pgLive.SetEventListener(null)
        pgLive.FileCancel(cameraId)
        pgLive.Clean()
        pgLibJNINode.Clean()
        initialized = false



    }


    private fun clearCamera( cameraId:String) {


        pgLive.Disconnect(cameraId)

    }

    override  fun event(action:String, value1:String, value2:String) {
        when(action){

            ServerEvent.CONNECT ->{}
            ServerEvent.DISCONNECT ->{}
            ServerEvent.FILEABORT ->{}
            ServerEvent.FILEACCEPT ->{}
          ServerEvent.FILEFINISH ->{}
          ServerEvent.FILEPROGRESS ->{}
          ServerEvent.FILEREJECT ->{}
          ServerEvent.MESSAGE ->{}

        }
    }
}
