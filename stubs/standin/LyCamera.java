// Stand-in for an LY (Novatek-style) Wi-Fi camera, on this machine: the HTTP API
// /?custom=1&cmd=N[&par=..][&str=..] answering in the camera's XML, the event socket (TCP, 3333 on the
// camera) that pushes record start/stop and the record time, and the files of a folder served over HTTP
// (3015 full list, 4015 paged list, 4003 delete). Its settings and their current values come from the
// app's caparams asset of the model; options that the asset leaves empty are the camera's own below.
// Run: mvn -q exec:java -Dexec.mainClass=standin.LyCamera -Dexec.args="<caparams file> <folder> [httpPort] [eventPort]"
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LyCamera {
    /** Options the camera itself holds for the settings whose list the asset leaves empty. */
    private static final Map<String, List<String>> OWN_OPTIONS = new HashMap<>();
    static {
        OWN_OPTIONS.put("2002", Arrays.asList("1080P 30fps", "720P 60fps", "720P 30fps"));
        OWN_OPTIONS.put("1002", Arrays.asList("12M", "8M", "5M"));
        OWN_OPTIONS.put("3009", Arrays.asList("NTSC", "PAL"));
    }
    static final int PAGE = 10;

    public final String version;
    public final File folder;
    final Map<String, List<String>> options = new LinkedHashMap<>();
    final Map<String, String> defaults = new LinkedHashMap<>();
    public final Map<String, String> values = new LinkedHashMap<>();
    public volatile int mode = 1, battery = 3;
    public volatile boolean card = true, on = true, twoLenses, menuList = true;    // two lenses: one live link for movie and photo; menuList: whether it answers the option-list query (3031)
    public volatile long recordStart;       // 0 = not recording
    public volatile String ssid = "LYCAM", password = "12345678", date, time;
    public final List<String> log = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> cursor = new HashMap<>();
    private final List<Socket> listeners = new CopyOnWriteArrayList<>();
    private HttpServer http;
    private ServerSocket events;
    private Thread ticker;
    private int photoNo, videoNo;

    /** @param caparams the app's caparams/<model> file; its "version" names the firmware (ZD68B or LYCAM) */
    public LyCamera(File caparams, File folder, boolean paged) throws IOException {
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(caparams.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        version = root.get("version").getAsString() + "_V1.0" + (paged ? "_75ZJ" : "");
        for (JsonElement section : root.getAsJsonArray("International").get(0).getAsJsonObject().getAsJsonArray("section_array")) {
            for (JsonElement r : section.getAsJsonObject().getAsJsonArray("row_array")) {
                JsonObject row = r.getAsJsonObject();
                int type = row.get("type").getAsInt();
                if (type > 1) continue;                    // Wi-Fi, format and reset are commands, not values
                String cmd = row.get("cmd").getAsString();
                List<String> list = new ArrayList<>();
                for (JsonElement e : row.getAsJsonArray("list")) list.add(e.getAsString());
                options.put(cmd, list.isEmpty() ? OWN_OPTIONS.get(cmd) : list);
                defaults.put(cmd, row.get("paramValue").getAsString());
            }
        }
        values.putAll(defaults);
        this.folder = folder;
    }

    public void start(int httpPort, int eventPort) throws IOException {
        InetAddress lo = InetAddress.getLoopbackAddress();
        // Binds to the loopback address only, so unlike the camera on its own Wi-Fi network it can
        // be reached only from this machine.
        http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        http.createContext("/", this::handle);
        http.start();
        events = new ServerSocket(eventPort, 5, lo);
        Thread accept = new Thread(() -> {
            try {
                while (true) listeners.add(events.accept());
            } catch (IOException closed) { }
        });
        accept.setDaemon(true);
        accept.start();
        ticker = new Thread(() -> {
            try {
                while (true) {
                    Thread.sleep(1000);
                    if (recordStart > 0) push(2020, recordSeconds());
                }
            } catch (InterruptedException stopped) { }
        });
        ticker.setDaemon(true);
        ticker.start();
    }

    public int httpPort() { return http.getAddress().getPort(); }
    public int eventPort() { return events.getLocalPort(); }
    public int clients() { return listeners.size(); }

    public void stop() {
        on = false;
        if (http != null) http.stop(0);
        if (ticker != null) ticker.interrupt();
        try {
            if (events != null) events.close();
            for (Socket s : listeners) s.close();
        } catch (IOException ignored) { }
        listeners.clear();
    }

    int recordSeconds() {
        return recordStart == 0 ? 0 : (int) ((System.currentTimeMillis() - recordStart) / 1000);
    }

    /** Pushes an event (3020 with the action, or 2020 with the record time) to the app's event socket. */
    public void push(int cmd, int status) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>" + cmd + "</Cmd>\n<Status>" + status + "</Status>\n</Function>\n";
        for (Socket s : listeners) {
            try {
                s.getOutputStream().write(xml.getBytes(StandardCharsets.UTF_8));
                s.getOutputStream().flush();
            } catch (IOException e) {
                listeners.remove(s);
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        String path = ex.getRequestURI().getPath();
        byte[] body;
        if (!path.equals("/") && !path.isEmpty()) {          // a file, or its thumbnail (cmd 4001)
            File f = new File(folder, path.substring(1));
            if (!f.isFile()) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            body = Files.readAllBytes(f.toPath());
        } else if (q.containsKey("cmd")) {
            log.add(q.get("cmd") + (q.containsKey("par") ? " par=" + q.get("par") : "") + (q.containsKey("str") ? " str=" + q.get("str") : ""));
            body = command(Integer.parseInt(q.get("cmd")), q.get("par"), q.get("str"), ex.getLocalAddress().getHostString()).getBytes(StandardCharsets.UTF_8);
        } else {
            body = new byte[0];
        }
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static String reply(int cmd, int status, String extra) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>" + cmd + "</Cmd>\n<Status>" + status + "</Status>\n"
                + extra + "</Function>\n";
    }

    private static String value(Object v) { return "<Value>" + v + "</Value>\n"; }

    synchronized String command(int cmd, String par, String str, String host) throws IOException {
        switch (cmd) {
            case 3012: return reply(cmd, 0, "<String>" + version + "</String>\n");
            // The links name ports 554 and 8192, but nothing here serves a stream on them, unlike
            // the camera, which streams its lens there.
            case 2019: return reply(cmd, 0, "<MovieLiveViewLink>rtsp://" + host + ":554/xxx.mp4</MovieLiveViewLink>\n"
                    + "<PhotoLiveViewLink>" + (twoLenses ? "rtsp://" + host + ":554/xxx.mp4" : "http://" + host + ":8192") + "</PhotoLiveViewLink>\n");
            case 3016: return reply(cmd, mode, "");
            case 3024: return reply(cmd, 0, value(card ? 1 : 0));
            case 2016: return reply(cmd, 0, value(recordSeconds()));
            // Reports the usable space of the host disk that holds the folder, not that of a
            // memory card.
            case 3017: return reply(cmd, 0, value(folder.getUsableSpace()));
            case 3019: return reply(cmd, 0, value(battery));
            case 3014: {
                StringBuilder b = new StringBuilder();
                for (Map.Entry<String, String> e : values.entrySet())
                    b.append("<Cmd>").append(e.getKey()).append("</Cmd>\n<Status>").append(e.getValue()).append("</Status>\n");
                return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n" + b + "</Function>\n";
            }
            case 3031: {
                if (!menuList) return "";
                StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n");
                for (Map.Entry<String, List<String>> e : options.entrySet()) {
                    b.append("<Item>\n<Cmd>").append(e.getKey()).append("</Cmd>\n<MenuList>\n");
                    for (String o : e.getValue()) b.append("<Option>\n<Id>").append(o).append("</Id>\n</Option>\n");
                    b.append("</MenuList>\n</Item>\n");
                }
                return b.append("</LIST>\n").toString();
            }
            case 3030: {
                StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n");
                List<String> res = options.get("2002");
                for (int i = 0; i < res.size(); i++)
                    b.append("<Item>\n<Name>").append(res.get(i)).append("</Name>\n<Size>0</Size>\n<Index>").append(i).append("</Index>\n</Item>\n");
                return b.append("</LIST>\n").toString();
            }
            case 3001:
                if (recordStart > 0) return reply(cmd, -1, "");
                mode = Integer.parseInt(par);
                return reply(cmd, 0, "");
            case 1001:
                if (!card) return reply(cmd, -1, "");
                // Saves 2048 bytes that all hold one value taken from the name's hash, not an
                // image from a sensor as the camera's capture does.
                write("DCIM/PHOTO", String.format("IMG_%04d.JPG", ++photoNo), 2048);
                return reply(cmd, 0, "");
            case 2001: {
                boolean start = "1".equals(par);
                if (!card || start == (recordStart > 0)) return reply(cmd, -1, "");
                if (start) {
                    recordStart = System.currentTimeMillis();
                } else {
                    recordStart = 0;
                    // Stopping saves 8192 filler bytes whatever the recording length, not a video
                    // of the time recorded.
                    write("DCIM/MOVIE", String.format("VID_%04d.MP4", ++videoNo), 8192);
                }
                push(3020, start ? 1 : 2);
                return reply(cmd, 0, "");
            }
            case 3005: date = str; return reply(cmd, 0, "");
            case 3006: time = str; return reply(cmd, 0, "");
            case 3003: ssid = str; return reply(cmd, 0, "");
            case 3004: password = str; return reply(cmd, 0, "");
            case 3010:
                // Deletes the files but keeps their folders and writes no new file system, where a
                // format erases the whole card.
                for (File f : files()) f.delete();
                return reply(cmd, 0, "");
            case 3011:
                values.clear();
                values.putAll(defaults);
                mode = 1;
                return reply(cmd, 0, "");
            case 3007:
                new Thread(this::stop).start();
                return reply(cmd, 0, "");
            case 4003: {
                File f = new File(folder, str.replace("A:\\", "").replace('\\', '/'));
                return reply(cmd, f.isFile() && f.delete() ? 0 : -1, "");
            }
            case 3015: return list(files());
            case 4015: {
                boolean video = par.charAt(0) == '1';
                List<File> of = new ArrayList<>();
                for (File f : files()) if (isVideo(f) == video) of.add(f);
                int from = par.charAt(1) == '0' ? 0 : cursor.getOrDefault(par.substring(0, 1), 0);
                int to = Math.min(of.size(), from + PAGE);
                cursor.put(par.substring(0, 1), to);
                return list(of.subList(Math.min(from, to), to));
            }
            default:
                if (!values.containsKey(String.valueOf(cmd)))
                    return reply(cmd, cmd == 2015 || cmd == 3002 || cmd == 3021 || cmd == 3028 ? 0 : -256, "");
                int i = Integer.parseInt(par);
                if (i < 0 || i >= options.get(String.valueOf(cmd)).size()) return reply(cmd, -1, "");
                values.put(String.valueOf(cmd), par);
                return reply(cmd, 0, "");
        }
    }

    private static boolean isVideo(File f) { return f.getName().toUpperCase().endsWith(".MP4"); }

    private void write(String dir, String name, int size) throws IOException {
        File d = new File(folder, dir);
        d.mkdirs();
        byte[] data = new byte[size];
        Arrays.fill(data, (byte) name.hashCode());
        Files.write(new File(d, name).toPath(), data);
    }

    /** The card's files, oldest first. */
    public List<File> files() {
        List<File> out = new ArrayList<>();
        collect(folder, out);
        out.sort((a, b) -> a.getPath().compareTo(b.getPath()));
        return out;
    }

    private static void collect(File dir, List<File> out) {
        File[] fs = dir.listFiles();
        if (fs != null) for (File f : fs) {
            if (f.isDirectory()) collect(f, out);
            else out.add(f);
        }
    }

    private String list(List<File> files) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n<ALLFile>\n");
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        for (File f : files) {
            String rel = folder.toPath().relativize(f.toPath()).toString().replace('/', '\\');
            b.append("<File>\n<NAME>").append(f.getName()).append("</NAME>\n<FPATH>A:\\").append(rel).append("</FPATH>\n<SIZE>")
                    .append(f.length()).append("</SIZE>\n<TIME>").append(fmt.format(new Date(f.lastModified()))).append("</TIME>\n</File>\n");
        }
        return b.append("</ALLFile>\n</LIST>\n").toString();
    }

    public static void main(String[] args) throws Exception {
        LyCamera cam = new LyCamera(new File(args[0]), new File(args[1]), false);
        cam.start(args.length > 2 ? Integer.parseInt(args[2]) : 8080, args.length > 3 ? Integer.parseInt(args[3]) : 3333);
        System.out.println("LY camera " + cam.version + ": HTTP on 127.0.0.1:" + cam.httpPort() + ", events on " + cam.eventPort()
                + "; app: -Dcamera.ly.host=127.0.0.1 -Dcamera.ly.http.port=" + cam.httpPort() + " -Dcamera.ly.event.port=" + cam.eventPort());
    }
}
