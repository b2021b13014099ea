/*
 * Stand-in for the 4G cameras' wake-up server (DVWakeUp), on this machine: it reads one
 * "wakeup#<id>" request a connection, counts the wake-ups of each id and answers
 * "wakeup#<id>#<count>" ("error" for anything else).
 *
 *   mvn -q exec:java -Dexec.mainClass=standin.WakeUpServer -Dexec.args="1337"
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WakeUpServer {
    public final Map<String, Integer> wakeUps = new ConcurrentHashMap<>();
    private final ServerSocket server;

    public WakeUpServer(int port) throws IOException {
        // Binds to loopback only, so unlike a wake-up server on the network it takes requests from
        // this machine alone.
        server = new ServerSocket(port, 8, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    InputStream in = s.getInputStream();
                    byte[] buf = new byte[100];
                    String req = new String(buf, 0, Math.max(0, in.read(buf)));
                    String reply = "error";
                    if (req.startsWith("wakeup#") && req.length() > 7) {
                        String id = req.substring(7);
                        reply = req + "#" + wakeUps.merge(id, 1, Integer::sum);
                    }
                    s.getOutputStream().write(reply.getBytes());
                } catch (IOException ignored) {
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    public int port() { return server.getLocalPort(); }

    public void stop() throws IOException { server.close(); }

    public static void main(String[] args) throws Exception {
        WakeUpServer w = new WakeUpServer(args.length > 0 ? Integer.parseInt(args[0]) : 1337);
        System.out.println("wake-up stand-in on port " + w.port());
        Thread.currentThread().join();
    }
}
