/*
 * Sends "wakeup#" plus a device id over a TCP socket to a fixed host and port, then prints the
 * first reply chunk; any failure is only logged.
 */
package m.mifan.module4.dv

import java.net.InetAddress
import java.net.Socket

class DVWakeUp {

    fun wakeUp(id: String) {
        send("wakeup#$id")
    }

    private fun send(cmd: String) {
        try {
            Socket(InetAddress.getByName(System.getProperty("wakeup.host", HOST)), Integer.getInteger("wakeup.port", PORT))
                .use { socket ->
                    // closing the output stream would close the socket before the reply is read
                    socket.getOutputStream().write(cmd.toByteArray())
                    socket.getInputStream().use {
                        val buf = ByteArray(100)
                        // A single read of at most 100 bytes; if the stream ends first, len is -1,
                        // the String constructor throws, and the catch logs it.
                        val len = it.read(buf)
                        println(
                            "==============wakeup result:" + String(
                                buf,
                                0,
                                len
                            )
                        )
                    }

                }
        } catch (e: Exception) {
            e.printStackTrace()
            println("==============wakeup failed:$e")
        }
    }
}

private const val HOST = "wakeup.example"
private const val PORT = 1337
