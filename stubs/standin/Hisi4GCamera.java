/*
 * Stand-in for a HiSi 4G camera together with the P2P server that reaches it, on this machine.
 * One TCP port takes the P2P SDK stand-in's connections (stubs/com/briletor/android/livemulti/
 * pgLibLiveMultiRender: Java modified-UTF strings and length-prefixed data): "connect <id>" for the
 * camera's id, then "msg <json>" commands, "get <seq> <type>/<file>[.thm]" file requests and
 * "video 1|0"; "scan" answers a LAN scan with the camera's id. It answers the JSON commands from its
 * own state (settings, recording, work mode, clock, stream mode, Wi-Fi) and a card folder with one
 * folder of files per type (video, emergency, parking, photo; "<file>.thm" thumbnails beside them),
 * and while its stream is on it sends frames (small JPEGs). A second port answers RTSP PLAY for
 * /livestream/1 (the Wi-Fi preview).
 *
 *   mvn -q exec:java -Dexec.mainClass=standin.Hisi4GCamera -Dexec.args="<card folder> <id> [p2pPort [rtspPort]]"
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class Hisi4GCamera {
    public static final String[] FOLDERS = {"video", "emergency", "parking", "photo"};
    static final int PAGE = 20;

    public final String id;
    public final File card;
    public final Map<String, JsonObject> settings = new LinkedHashMap<>();
    public volatile boolean recording, streaming;
    public volatile String clock = "";
    public volatile int rtspPlays, frames;
    private long recStart;
    private ServerSocket p2p, rtsp;
    private final Set<DataOutputStream> viewers = new CopyOnWriteArraySet<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

    public Hisi4GCamera(File card, String id) {
        this.card = card;
        this.id = id;
        for (String f : FOLDERS) new File(card, f).mkdirs();
        reset();
    }

    public static void main(String[] args) throws Exception {
        Hisi4GCamera c = new Hisi4GCamera(new File(args[0]), args[1]);
        c.start(args.length > 2 ? Integer.parseInt(args[2]) : 7781, args.length > 3 ? Integer.parseInt(args[3]) : 8554);
        System.out.println("HiSi 4G stand-in camera " + c.id + ": P2P port " + c.p2pPort() + ", RTSP port " + c.rtspPort());
        Thread.currentThread().join();
    }

    public void start(int p2pPort, int rtspPort) throws IOException {
        InetAddress lo = InetAddress.getLoopbackAddress();
        p2p = new ServerSocket(p2pPort, 8, lo);
        rtsp = new ServerSocket(rtspPort, 8, lo);
        accept(p2p, this::serve);
        accept(rtsp, this::serveRtsp);
        timer.scheduleAtFixedRate(this::sendFrame, 100, 100, TimeUnit.MILLISECONDS);
    }

    public int p2pPort() { return p2p.getLocalPort(); }

    public int rtspPort() { return rtsp.getLocalPort(); }

    public void stop() {
        timer.shutdownNow();
        try { p2p.close(); rtsp.close(); } catch (IOException ignored) { }
    }

    interface Handler { void run(Socket s) throws Exception; }

    private static void accept(ServerSocket server, Handler h) {
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Thread c = new Thread(() -> {
                        try (Socket ss = s) { h.run(ss); } catch (Exception ignored) { }
                    });
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** Factory settings: a list, a switch, an info line, the two confirm actions and the Wi-Fi. */
    public synchronized void reset() {
        settings.clear();
        item("VideoResolution", 1, "1", "1080P", "720P", "480P");
        item("AudioRecord", 2, "1");
        item("SoftwareVersion", 3, "HI4G-1.0");
        item("FormatMemCard", 4, "0");
        item("FactoryReset", 4, "0");
        item("WifiSetting", 5, "");
        item("wifi_account", 0, "HISI4G_" + id);
        item("wifi_pwd", 0, "12345678");
        item("CalibrationTime", 0, "");
    }

    private void item(String key, int type, String val, String... list) {
        JsonObject o = new JsonObject();
        o.addProperty("id", key);
        o.addProperty("type", type);
        o.addProperty("val", val);
        if (list.length > 0) {
            JsonArray a = new JsonArray();
            for (String s : list) a.add(s);
            o.add("list", a);
        }
        settings.put(key, o);
    }

    public String value(String key) {
        return settings.get(key).get("val").getAsString();
    }

    private void serve(Socket s) throws Exception {
        DataInputStream in = new DataInputStream(s.getInputStream());
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        String first = in.readUTF();
        if (first.equals("scan")) {
            send(out, "LanScanResult", "id=" + id + "&addr=" + s.getLocalAddress().getHostAddress());
            return;
        }
        if (!first.equals("connect " + id)) {
            send(out, "Disconnect");
            return;
        }
        send(out, "Connect");
        try {
            while (true) {
                String line = in.readUTF();
                if (line.startsWith("msg ")) {
                    send(out, "Message", answer(JsonParser.parseString(line.substring(4)).getAsJsonObject()).toString());
                } else if (line.startsWith("get ")) {
                    String[] p = line.split(" ", 3);
                    File f = file(p[2]);
                    byte[] data = f != null && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
                    synchronized (out) {
                        out.writeUTF("File");
                        out.writeUTF(p[1]);
                        out.writeLong(data == null ? -1 : data.length);
                        if (data != null) out.write(data);
                        out.flush();
                    }
                } else if (line.startsWith("video ")) {
                    if (line.endsWith("1")) viewers.add(out); else viewers.remove(out);
                    send(out, "VideoStatus", "frmrate=" + (streaming ? 10 : 0));
                }
            }
        } finally {
            viewers.remove(out);
        }
    }

    private static void send(DataOutputStream out, String... parts) throws IOException {
        synchronized (out) {
            for (String p : parts) out.writeUTF(p);
            out.flush();
        }
    }

    /** The reply to one JSON command: {id, val, ErrorMsg} and what the command asks for. */
    synchronized JsonObject answer(JsonObject cmd) throws IOException {
        String key = cmd.get("id").getAsString();
        String val = cmd.has("val") ? cmd.get("val").getAsString() : "";
        JsonObject r = new JsonObject();
        r.addProperty("id", key);
        r.addProperty("val", val);
        String error = "";
        switch (key) {
            case "getCommands":
                JsonArray items = new JsonArray();
                settings.values().forEach(items::add);
                r.add("items", items);
                break;
            case "getRecState":
                r.addProperty("val", recording ? "1" : "0");
                break;
            case "dirVideo":
                int v = Integer.parseInt(val), type = v >> 16, page = v & 0xFFFF;
                if (type >= FOLDERS.length) { error = "no such type"; break; }
                JsonArray list = new JsonArray();
                List<File> files = media(type);
                for (File f : files.subList(Math.min(page * PAGE, files.size()), Math.min(page * PAGE + PAGE, files.size()))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("file", f.getName());
                    o.addProperty("size", f.length());
                    list.add(o);
                }
                r.add("List", list);
                break;
            case "removeVideoFile":
                File f = file(val);
                if (f == null || !f.delete()) error = "no such file";
                else new File(f.getPath() + ".thm").delete();
                break;
            case "setWorkMode":
                if (val.equals("2")) {
                    add(3, "IMG_" + System.currentTimeMillis() + ".JPG", frame());
                } else if (val.equals("0") && !recording) {
                    recording = true;
                    recStart = System.currentTimeMillis();
                } else if (val.equals("1") && recording) {
                    recording = false;
                    add(0, "VID_" + recStart + ".MP4", new byte[(int) Math.min(1 << 20, 1000 + System.currentTimeMillis() - recStart)]);
                } else error = "busy";
                break;
            case "CalibrationTime":
                clock = val;
                break;
            case "streamMode":
                streaming = val.equals("1");
                for (DataOutputStream o : viewers) send(o, "VideoStatus", "frmrate=" + (streaming ? 10 : 0));
                break;
            case "FormatMemCard":
                for (int t = 0; t < FOLDERS.length; t++) for (File m : new File(card, FOLDERS[t]).listFiles()) m.delete();
                break;
            case "FactoryReset":
                reset();
                break;
            default:
                JsonObject s = settings.get(key);
                if (s == null || s.get("type").getAsInt() == 3) error = "unknown command";
                else s.addProperty("val", val);
        }
        r.addProperty("ErrorMsg", error);
        return r;
    }

    /** The files of one type, oldest first, without thumbnails. */
    public List<File> media(int type) {
        File[] fs = new File(card, FOLDERS[type]).listFiles((d, n) -> !n.endsWith(".thm"));
        Arrays.sort(fs);
        return Arrays.asList(fs);
    }

    /** A file on the card with its thumbnail, as the camera writes it. */
    public void add(int type, String name, byte[] data) throws IOException {
        File f = new File(new File(card, FOLDERS[type]), name);
        Files.write(f.toPath(), data);
        Files.write(new File(f.getPath() + ".thm").toPath(), frame());
    }

    /** "<type>/<file>" on the card, or null outside it. */
    private File file(String path) {
        int slash = path.indexOf('/');
        try {
            int type = Integer.parseInt(path.substring(0, slash));
            String name = path.substring(slash + 1);
            return type < 0 || type >= FOLDERS.length || name.contains("/") ? null : new File(new File(card, FOLDERS[type]), name);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The picture the camera sees now: a small JPEG whose colour follows its frame count. */
    byte[] frame() throws IOException {
        BufferedImage img = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((frames++ % 36) / 36f, 0.6f, 0.9f);
        for (int y = 0; y < 24; y++) for (int x = 0; x < 32; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", b);
        return b.toByteArray();
    }

    private void sendFrame() {
        if (!streaming || viewers.isEmpty()) return;
        try {
            byte[] f = frame();
            for (DataOutputStream o : viewers) {
                synchronized (o) {
                    o.writeUTF("Frame");
                    o.writeInt(f.length);
                    o.write(f);
                    o.flush();
                }
            }
        } catch (IOException ignored) {
        }
    }

    private void serveRtsp(Socket s) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
        String request = in.readLine();
        String cseq = "";
        for (String l = in.readLine(); l != null && !l.isEmpty(); l = in.readLine()) {
            if (l.startsWith("CSeq:")) cseq = l.substring(5).trim();
        }
        // Each connection gets one request answered. Only PLAY on a path ending in /livestream/1
        // gets 200; OPTIONS, DESCRIBE and SETUP get 404 here. An RTSP server as the standard
        // defines it answers those methods, returning an SDP description for DESCRIBE.
        boolean ok = request != null && request.startsWith("PLAY ") && request.split(" ")[1].endsWith("/livestream/1");
        if (ok) rtspPlays++;
        s.getOutputStream().write(("RTSP/1.0 " + (ok ? "200 OK" : "404 Not Found") + "\r\nCSeq: " + cseq + "\r\n\r\n").getBytes());
        s.getOutputStream().flush();
        // After a 200, no Session header and no RTP media are sent. Further requests on the
        // connection are read and dropped until the client closes it, whereas an RTSP server keeps
        // answering requests on the same connection.
        if (ok) while (in.read() >= 0) { }
    }
}
