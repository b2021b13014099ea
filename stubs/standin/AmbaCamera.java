// Stand-in for an Amba Wi-Fi camera (A12, A7 and the SJ8Pro/M50 A12 models), on this machine: JSON
// commands over TCP (7878 on the camera) with the session-token handshake (msg 257) and notifications
// (msg 7); the HTML file listing over HTTP (A12 /SD/AMBA/<date folder>/, A7 /DCIM/100MEDIA/, SJ8Pro
// /SD/DCIM/100MEDIA/) of a folder's files; and for the SJ8Pro the file list 2049, playback 2051/2052,
// 261 and 1285 with the file data on a TCP data port (8787 on the camera) followed by the md5sum
// notification. Its settings, their options and current values come from the app's caparams asset.
// Run: mvn -q exec:java -Dexec.mainClass=standin.AmbaCamera -Dexec.args="<caparams file> <folder> [cmdPort] [httpPort] [dataPort]"
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class AmbaCamera {
    public final String model;
    public final boolean a7, sj8pro;
    public final File folder;
    final Map<String, List<String>> options = new LinkedHashMap<>();
    final Map<String, String> defaults = new LinkedHashMap<>();
    public final Map<String, String> values = new LinkedHashMap<>();
    public volatile String mode = "normal_record";
    public volatile int battery = 90;
    public volatile long recordStart;       // 0 = not recording
    public volatile boolean playback;
    public volatile File pending;           // the file that 1285 asked for, sent on the next data connection
    public volatile int lost;               // bytes that the data link loses at the end of each file sent
    public volatile boolean chunked;        // HTTP answers sent chunked, without a Content-Length
    public final List<String> log = new CopyOnWriteArrayList<>();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private volatile int token;
    private ServerSocket cmd, data;
    private HttpServer http;
    private int photoNo, videoNo;

    /** @param caparams the app's caparams/<model> file; its "version" is the model ("3.0.00" is an A7, the rest A12) */
    public AmbaCamera(File caparams, File folder) throws IOException {
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(caparams.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        model = root.get("version").getAsString();
        a7 = model.equals("3.0.00");
        sj8pro = model.equals("SJCAMSJ8PRO") || model.equals("SJCAMM50");
        for (JsonElement section : root.getAsJsonArray("International").get(0).getAsJsonObject().getAsJsonArray("section_array")) {
            for (JsonElement r : section.getAsJsonObject().getAsJsonArray("row_array")) {
                JsonObject row = r.getAsJsonObject();
                if (row.get("type").getAsInt() > 1 || !row.has("list")) continue;
                List<String> list = new ArrayList<>();
                for (JsonElement e : row.getAsJsonArray("list")) list.add(e.getAsString());
                String cmd = row.get("cmd").getAsString();
                options.put(cmd, list);
                defaults.put(cmd, list.get(Integer.parseInt(row.get("paramValue").getAsString())));
            }
        }
        values.putAll(defaults);
        this.folder = folder;
    }

    /** The URL path under which the card's files are listed. */
    String root() { return a7 ? "/DCIM/100MEDIA/" : sj8pro ? "/SD/DCIM/100MEDIA/" : "/SD/AMBA/"; }

    public void start(int cmdPort, int httpPort, int dataPort) throws IOException {
        InetAddress lo = InetAddress.getLoopbackAddress();
        cmd = new ServerSocket(cmdPort, 5, lo);
        data = new ServerSocket(dataPort, 5, lo);
        http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        http.createContext("/", this::serve);
        http.start();
        daemon(() -> {
            try {
                while (true) {
                    Socket s = cmd.accept();
                    clients.add(s);
                    daemon(() -> session(s));
                }
            } catch (IOException closed) { }
        });
        daemon(() -> {
            try {
                while (true) {
                    try (Socket s = data.accept()) {
                        while (pending == null) Thread.sleep(20);
                        File f = pending;
                        pending = null;
                        byte[] bytes = Files.readAllBytes(f.toPath());
                        s.getOutputStream().write(bytes, 0, Math.max(0, bytes.length - lost));
                        s.getOutputStream().flush();
                        Thread.sleep(200);
                        StringBuilder md5 = new StringBuilder();
                        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) md5.append(String.format("%02x", b));
                        JsonArray p = new JsonArray();
                        p.add(obj("bytes sent", bytes.length));
                        JsonObject m = new JsonObject();
                        m.addProperty("md5sum", md5.toString());
                        p.add(m);
                        notify("get_file_complete", p);
                    }
                }
            } catch (Exception closed) { }
        });
        daemon(() -> {
            try {
                while (true) {
                    Thread.sleep(1000);
                    if (recordStart > 0 && folder.getUsableSpace() == 0) notify("STORAGE_RUNOUT", null);
                }
            } catch (InterruptedException stopped) { }
        });
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    public int cmdPort() { return cmd.getLocalPort(); }
    public int httpPort() { return http.getAddress().getPort(); }
    public int dataPort() { return data.getLocalPort(); }

    public void stop() {
        try {
            cmd.close();
            data.close();
            for (Socket s : clients) s.close();
        } catch (IOException ignored) { }
        http.stop(0);
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof Number) o.addProperty(key, (Number) value);
        else o.addProperty(key, String.valueOf(value));
        return o;
    }

    /** Sends a notification (msg_id 7) to every connected client. */
    public void notify(String type, JsonElement param) {
        JsonObject n = obj("msg_id", 7);
        n.addProperty("type", type);
        if (param != null) n.add("param", param);
        send(n);
    }

    private void send(JsonObject o) {
        byte[] b = o.toString().getBytes(StandardCharsets.UTF_8);
        for (Socket s : clients) {
            try {
                synchronized (s) {
                    s.getOutputStream().write(b);
                    s.getOutputStream().flush();
                }
            } catch (IOException e) {
                clients.remove(s);
            }
        }
    }

    /** Reads the JSON objects a client sends (no delimiter: split by brace depth) and answers each. */
    private void session(Socket s) {
        try (InputStream in = s.getInputStream()) {
            StringBuilder b = new StringBuilder();
            int depth = 0, c;
            while ((c = in.read()) >= 0) {
                if (depth == 0 && c != '{') continue;
                b.append((char) c);
                if (c == '{') depth++;
                if (c == '}' && --depth == 0) {
                    JsonObject req = JsonParser.parseString(b.toString()).getAsJsonObject();
                    b.setLength(0);
                    log.add(req.toString());
                    send(answer(req));
                }
            }
        } catch (Exception closed) {
            clients.remove(s);
        }
    }

    synchronized JsonObject answer(JsonObject req) throws IOException {
        int id = req.get("msg_id").getAsInt();
        String type = req.has("type") ? req.get("type").getAsString() : null;
        String param = req.has("param") ? req.get("param").getAsString() : null;
        JsonObject r = obj("rval", 0);
        r.addProperty("msg_id", id);
        if (id == 257) {
            token = 1 + new Random().nextInt(1000);
            r.addProperty("param", token);
            return r;
        }
        if (req.get("token").getAsInt() != token) {
            r.addProperty("rval", -4);
            return r;
        }
        switch (id) {
            case 11:
                r.addProperty("chip", a7 ? "a7l" : "a12");
                r.addProperty("brand", sj8pro ? "SJCAM" : "");
                r.addProperty("model", sj8pro ? model.substring(5) : model);
                // Firmware version is a fixed "1.0" in this stub, not the version a real camera
                // reports.
                r.addProperty("firmwareVersion", "1.0");
                r.addProperty("api_ver", model);
                break;
            case 1:
                r.addProperty("type", type);
                r.addProperty("param", "camera_mode".equals(type) ? mode : values.get(type));
                break;
            case 515:
                r.addProperty("param", recordStart == 0 ? 0 : (int) ((System.currentTimeMillis() - recordStart) / 1000));
                break;
            case 3: {
                JsonArray a = new JsonArray();
                for (Map.Entry<String, String> e : values.entrySet()) a.add(obj(e.getKey(), e.getValue()));
                r.add("param", a);
                break;
            }
            case 9: {
                r.addProperty("param", param);
                JsonArray a = new JsonArray();
                for (String o : options.getOrDefault(param, new ArrayList<>())) a.add(o);
                r.add("options", a);
                break;
            }
            case 2:
                if ("camera_mode".equals(type)) {
                    if (recordStart > 0) r.addProperty("rval", -21);
                    else {
                        mode = param;
                        daemon(() -> notify(param, null));   // the mode-changed notification, after the reply
                    }
                } else if ("default_setting".equals(type)) {
                    values.clear();
                    values.putAll(defaults);
                } else if (options.containsKey(type)) {
                    if (options.get(type).contains(param)) values.put(type, param);
                    else r.addProperty("rval", -9);
                } else if (!"camera_clock".equals(type)) {
                    r.addProperty("rval", -9);
                }
                r.addProperty("type", type);
                break;
            case 13:
                r.addProperty("type", "battery");
                r.addProperty("param", String.valueOf(battery));
                break;
            case 769:
                write(String.format("%06dA.JPG", ++photoNo), 2048);
                notify("photo_taken", null);
                break;
            case 513:
            case 514:
                if ((id == 513) == (recordStart > 0)) {
                    r.addProperty("rval", -21);
                    break;
                }
                if (id == 513) {
                    recordStart = System.currentTimeMillis();
                } else {
                    recordStart = 0;
                    write(String.format("%06dA.MP4", ++videoNo), 8192);
                }
                notify(id == 513 ? "start_normal_record" : "stop_normal_record", null);
                break;
            case 4:
                for (File f : files()) f.delete();
                break;
            case 12:
                new Thread(this::stop).start();
                break;
            case 1281: {
                File f = local(param);
                if (f == null || !f.delete()) r.addProperty("rval", -26);
                break;
            }
            case 2051: playback = true; break;
            case 2052: playback = false; break;
            case 2049: {
                JsonArray a = new JsonArray();
                for (File f : files()) {
                    a.add(f.getName() + ",,0," + f.length());
                }
                r.add("param", a);
                r.addProperty("index", 0);
                r.addProperty("total", a.size());
                break;
            }
            case 261:
                r.addProperty("type", type);
                break;
            case 1285: {
                File f = local(param);
                if (f == null) {
                    r.addProperty("rval", -26);
                } else {
                    r.addProperty("size", f.length());
                    pending = f;
                }
                break;
            }
            case 259:
            case 260:
                break;
            default:
                r.addProperty("rval", -13);
        }
        return r;
    }

    /** The card file for a camera path (/tmp/SD0/AMBA/<dir>/<name>, /tmp/fuse_d/DCIM/100MEDIA/<name>, ...). */
    File local(String path) {
        String p = path.replace("/tmp/fuse_d", "").replace("/tmp/SD0", "/SD").replace("/tmp", "");
        if (!p.startsWith(root())) return null;
        File f = new File(folder, p.substring(root().length()));
        return f.isFile() ? f : null;
    }

    private void write(String name, int size) throws IOException {
        File d = a7 || sj8pro ? folder : new File(folder, new SimpleDateFormat("yyMMdd").format(new Date()) + "000");
        d.mkdirs();
        byte[] b = new byte[size];
        // Each file written here holds size bytes, all set to one value taken from the name's
        // hash. A real camera writes JPEG or MP4 data.
        Arrays.fill(b, (byte) name.hashCode());
        Files.write(new File(d, name).toPath(), b);
    }

    public List<File> files() {
        List<File> out = new ArrayList<>();
        File[] fs = folder.listFiles();
        if (fs != null) for (File f : fs) {
            if (f.isFile()) out.add(f);
            else if (!a7 && !sj8pro && f.listFiles() != null) out.addAll(Arrays.asList(f.listFiles()));
        }
        out.sort((a, b) -> a.getPath().compareTo(b.getPath()));
        return out;
    }

    /** HTML listing of a folder as the camera's web server gives it, or the file itself. */
    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        File f = path.startsWith(root()) ? new File(folder, path.substring(root().length())) : null;
        byte[] body;
        if (f == null || !f.exists()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        } else if (f.isDirectory()) {
            StringBuilder b = new StringBuilder("<html><body><table>\n");
            // Under a directory that cannot be listed, listFiles gives null and the sort then
            // throws. A real camera's web server answers such a request.
            File[] fs = f.listFiles();
            Arrays.sort(fs);
            for (File x : fs) {
                b.append("<tr><td><a class=\"link\" href=\"").append(x.getName()).append(x.isDirectory() ? "/" : "").append("\">")
                        .append(x.getName()).append("</a></td><td><span class=\"size\">").append(x.isDirectory() ? "0" : String.valueOf(x.length() / 1024.0))
                        .append("</span><span class=\"unit\">KB</span></td></tr>\n");
            }
            body = b.append("</table></body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
        } else {
            body = Files.readAllBytes(f.toPath());
            ex.getResponseHeaders().add("Last-Modified", new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", java.util.Locale.US).format(new Date(f.lastModified())));
        }
        ex.sendResponseHeaders(200, chunked ? 0 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        AmbaCamera cam = new AmbaCamera(new File(args[0]), new File(args[1]));
        cam.start(args.length > 2 ? Integer.parseInt(args[2]) : 7878, args.length > 3 ? Integer.parseInt(args[3]) : 8080,
                args.length > 4 ? Integer.parseInt(args[4]) : 8787);
        System.out.println("Amba camera " + cam.model + ": commands on 127.0.0.1:" + cam.cmdPort() + ", HTTP " + cam.httpPort() + ", data " + cam.dataPort()
                + "; app: -Dcamera.amba.host=127.0.0.1 -Dcamera.amba.cmd.port=" + cam.cmdPort() + " -Dcamera.amba.http.port=" + cam.httpPort()
                + " -Dcamera.amba.data.port=" + cam.dataPort());
    }
}
