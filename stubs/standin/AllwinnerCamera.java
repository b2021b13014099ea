/*
 * Stand-in for an Allwinner Wi-Fi camera (the kind allwinner/AllwinnerCamera drives through the
 * Allwinner SDK), on this machine. It speaks the frame layout of the SDK stand-in
 * (stubs/com/meltelin/un/tool/util/UNJni: [int type][int length][data], little-endian) on a TCP
 * port, answers each IOCTRL request with type+1 from its own state (settings, recording, card,
 * battery, Wi-Fi, clock), pushes its events (SD card in/out 41050/41051, 41056 photo taken by a
 * timer) and serves its card, a folder given to it (video/, photo/, video/.thumb/), over HTTP at
 * /mnt/extsd/<path>.
 *
 *   mvn -q exec:java -Dexec.mainClass=standin.AllwinnerCamera -Dexec.args="<folder> [ioctrlPort [httpPort]]"
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class AllwinnerCamera {
    public static final String UID = "AWCAM-000001", CARD = "/mnt/extsd";
    static final int NAME = 64, PATH = 256, FILES_PER_PACKET = 4;
    /** seconds of the timed and countdown capture settings (41036, 41038) by option index */
    static final int[] CAPTURE_SECONDS = {0, 3, 5, 10};
    static final int[] SETTINGS = {40961, 40963, 40965, 40967, 40969, 40973, 40989, 41028, 41034, 41036, 41038, 41040, 41048};
    /** sub-modes that exclude each other: recording (loop, timelapse), capture (timed, countdown, motion) */
    static final List<List<Integer>> SUB_MODES = Arrays.asList(Arrays.asList(40963, 41028), Arrays.asList(41036, 41038, 41048));

    private final File root;
    private final String password;
    public final Map<Integer, Integer> settings = new TreeMap<>();
    public volatile boolean sdCard = true, recording, poweredOff;
    public volatile int battery = 3;
    public volatile String ssid = "AWCAM", wifiPassword = "12345678";
    private long recordStart, clockOffset;
    private ServerSocket server;
    private HttpServer http;
    private volatile Socket session;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> capture;

    public AllwinnerCamera(File root, String password) {
        this.root = root;
        this.password = password;
        reset();
        new File(root, "video/.thumb").mkdirs();
        new File(root, "photo").mkdirs();
    }

    public static void main(String[] args) throws IOException {
        AllwinnerCamera camera = new AllwinnerCamera(new File(args[0]), "12345");
        camera.start(args.length > 1 ? Integer.parseInt(args[1]) : 32100, args.length > 2 ? Integer.parseInt(args[2]) : 8080);
        System.out.println("Allwinner stand-in camera: IOCTRL port " + camera.ioctrlPort() + ", HTTP port " + camera.httpPort());
    }

    public void start(int ioctrlPort, int httpPort) throws IOException {
        InetAddress lo = InetAddress.getLoopbackAddress();
        server = new ServerSocket(ioctrlPort, 4, lo);
        http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        http.createContext(CARD + "/", exchange -> {
            File f = file(exchange.getRequestURI().getPath());
            byte[] body = f != null && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    new Thread(() -> serve(s), "allwinner-session").start();
                } catch (IOException ignored) {
                }
            }
        }, "allwinner-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public int ioctrlPort() {
        return server.getLocalPort();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        http.stop(0);
        dropLink();
        timer.shutdownNow();
    }

    /** The card is put in or taken out; the camera tells the app. */
    public void setSdCard(boolean in) {
        sdCard = in;
        push(in ? 41050 : 41051, new byte[0]);
    }

    /** The Wi-Fi link breaks. */
    public void dropLink() {
        Socket s = session;
        session = null;
        close(s);
    }

    private void serve(Socket s) {
        boolean connected = false;
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] head = new byte[8];
            while (true) {
                in.readFully(head);
                ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                int type = h.getInt();
                byte[] data = new byte[h.getInt()];
                in.readFully(data);
                if (type == 12321) {
                    send(s, 12322, fixed(UID, NAME));
                } else if (type == 12288) {
                    connected = password.equals(text(data, NAME, NAME)) && !poweredOff;
                    send(s, connected ? 12289 : 12290, new byte[0]);
                    if (!connected) break;
                    Socket old = session;
                    session = s;
                    if (old != null && old != s) close(old);
                } else if (connected) {
                    byte[] reply = answer(type, data);
                    if (reply != null) send(s, type + 1, reply);
                    if (poweredOff) break;
                }
            }
        } catch (IOException ignored) {
        }
        close(s);
    }

    /** The reply to one IOCTRL request, from the camera's state; null when the request has no reply. */
    synchronized byte[] answer(int type, byte[] data) throws IOException {
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int value = data.length >= 4 ? in.getInt(0) : 0;
        switch (type) {
            case 511: // preview stream start, stop
            case 513:
                return ints(0);
            case 41022:
                return ints(recording ? 1 : 0, recording ? (int) ((System.currentTimeMillis() - recordStart) / 1000) : 0);
            case 40977: {
                int[] t = new int[6];
                for (int i = 0; i < 6; i++) t[i] = in.getInt(i * 4);
                Date d = new SimpleDateFormat("yyyy-M-d H:m:s").parse(t[0] + "-" + t[1] + "-" + t[2] + " " + t[3] + ":" + t[4] + ":" + t[5], new java.text.ParsePosition(0));
                if (d == null) return ints(1);
                clockOffset = d.getTime() - System.currentTimeMillis();
                return ints(0);
            }
            case 41012: {
                ByteBuffer b = ByteBuffer.allocate(36 + NAME).order(ByteOrder.LITTLE_ENDIAN);
                for (int cmd : new int[]{40961, 40963, 40973, 40965, 40969, 40967, 41040, 40989}) b.putInt(settings.get(cmd));
                b.putInt(recording ? 1 : 0).put(fixed("kaka001-1.0", NAME));
                return b.array();
            }
            case 41002: {
                long used = 0;
                for (File f : files()) used += f.length();
                // Total card size is always 32768 MiB in this stub, whatever the folder holds, and
                // free space is that total minus the card files' summed length in whole MiB. A
                // real camera reports the size of the card it holds.
                return sdCard ? ints(32768, 32768 - (int) (used >> 20)) : ints(0, 0);
            }
            case 41072:
                return ints(battery);
            case 41016:
                return ints(shutterPhoto(value == 1));
            case 41018:
                if (!sdCard) return ints(1);
                if (value == 1 && !recording) recordStart = System.currentTimeMillis();
                // On stop, the video written here is zeros: 1024 bytes plus one per millisecond
                // recorded, capped at 1 MiB. A real camera writes recorded footage.
                if (value == 0 && recording) write(newFile("video", "mp4"), new byte[(int) Math.min(1 << 20, 1024 + System.currentTimeMillis() - recordStart)]);
                recording = value == 1;
                return ints(0);
            case 41044:
                reset();
                return ints(0);
            case 40991:
                if (!sdCard) return ints(1);
                for (File f : files()) f.delete();
                for (File f : listed(new File(root, "video/.thumb"))) f.delete();
                return ints(0);
            case 41009:
                ssid = text(data, 0, NAME);
                wifiPassword = text(data, NAME, NAME);
                return ints(0);
            case 41074:
                poweredOff = true;
                return null;
            case 41004: {
                File f = file(text(data, 0, PATH));
                return ints(f != null && f.isFile() && f.delete() ? 0 : 1);
            }
            case 41032: {
                File f = file(text(data, 0, PATH));
                if (f == null || !f.isFile()) return ints(1);
                String name = f.getName().replaceFirst("\\.[^.]*$", "");
                File thumb = new File(root, "video/.thumb/" + name + ".bmp");
                // The thumbnail here is an all-black 80x45 bitmap, not a frame taken from the
                // video as a real camera makes it.
                if (!thumb.exists()) ImageIO.write(new BufferedImage(80, 45, BufferedImage.TYPE_INT_RGB), "bmp", thumb);
                return ints(0);
            }
            case 40997:
                sendFileList();
                return null;
            default:
                if (settings.containsKey(type)) {
                    for (List<Integer> group : SUB_MODES) {
                        if (value > 0 && group.contains(type)) for (int other : group) settings.put(other, 0);
                    }
                    settings.put(type, value);
                    return ints(0);
                }
                return ints(-1);
        }
    }

    /** 41016: 1 starts the capture in the set sub-mode, 0 stops a timed or countdown capture. */
    private int shutterPhoto(boolean start) throws IOException {
        if (!sdCard) return 1;
        if (capture != null) capture.cancel(false);
        capture = null;
        if (!start) return 0;
        int timed = CAPTURE_SECONDS[settings.get(41036) % CAPTURE_SECONDS.length];
        int countdown = CAPTURE_SECONDS[settings.get(41038) % CAPTURE_SECONDS.length];
        if (timed > 0) {
            capture = timer.schedule(() -> {
                takePhoto();
                push(41056, ints(0));
            }, timed, TimeUnit.SECONDS);
        } else if (countdown > 0) {
            capture = timer.scheduleAtFixedRate(this::takePhoto, countdown, countdown, TimeUnit.SECONDS);
        } else if (settings.get(41048) == 0) { // motion capture waits for motion, which never comes here
            takePhoto();
        }
        return 0;
    }

    private synchronized void takePhoto() {
        try {
            // Each photo here is an all-black 160x120 JPEG, not a picture from a sensor.
            ImageIO.write(new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB), "jpg", newFile("photo", "jpg"));
        } catch (IOException ignored) {
        }
    }

    /** 40998 packets: int currentIndex, int totalCnt, then "path:size;..." */
    private void sendFileList() {
        List<String> entries = new ArrayList<>();
        for (File f : files()) {
            entries.add(CARD + "/" + root.toPath().relativize(f.toPath()).toString().replace('\\', '/') + ":" + f.length() + ";");
        }
        int total = Math.max(1, (entries.size() + FILES_PER_PACKET - 1) / FILES_PER_PACKET);
        for (int i = 0; i < total; i++) {
            String list = String.join("", entries.subList(Math.min(entries.size(), i * FILES_PER_PACKET), Math.min(entries.size(), (i + 1) * FILES_PER_PACKET)));
            byte[] text = list.getBytes();
            push(40998, ByteBuffer.allocate(8 + text.length).order(ByteOrder.LITTLE_ENDIAN).putInt(i).putInt(total).put(text).array());
        }
    }

    private void reset() {
        for (int cmd : SETTINGS) settings.put(cmd, cmd == 40969 ? 2 : 0);
    }

    private List<File> files() {
        List<File> list = new ArrayList<>(listed(new File(root, "video")));
        list.addAll(listed(new File(root, "photo")));
        return list;
    }

    private static List<File> listed(File dir) {
        File[] files = dir.listFiles(File::isFile);
        if (files == null) return new ArrayList<>();
        Arrays.sort(files);
        return Arrays.asList(files);
    }

    private File newFile(String dir, String suffix) {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(System.currentTimeMillis() + clockOffset));
        File f = new File(root, dir + "/" + stamp + "." + suffix);
        for (int n = 1; f.exists(); n++) f = new File(root, dir + "/" + stamp + "_" + n + "." + suffix);
        return f;
    }

    /** The card file of a camera path, or null outside the card. */
    private File file(String path) {
        if (!path.startsWith(CARD + "/") || path.contains("..")) return null;
        return new File(root, path.substring(CARD.length() + 1));
    }

    private static void write(File f, byte[] body) throws IOException {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(body);
        }
    }

    private void push(int type, byte[] data) {
        Socket s = session;
        if (s != null) send(s, type, data);
    }

    private static void send(Socket s, int type, byte[] data) {
        byte[] frame = ByteBuffer.allocate(8 + data.length).order(ByteOrder.LITTLE_ENDIAN).putInt(type).putInt(data.length).put(data).array();
        try {
            OutputStream out = s.getOutputStream();
            synchronized (s) {
                out.write(frame);
                out.flush();
            }
        } catch (IOException ignored) {
        }
    }

    private static void close(Socket s) {
        try {
            if (s != null) s.close();
        } catch (IOException ignored) {
        }
    }

    private static byte[] ints(int... values) {
        ByteBuffer b = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int v : values) b.putInt(v);
        return b.array();
    }

    private static byte[] fixed(String s, int size) {
        return Arrays.copyOf(s.getBytes(), size);
    }

    private static String text(byte[] data, int from, int max) {
        int end = from;
        while (end < data.length && end < from + max && data[end] != 0) end++;
        return new String(data, from, Math.max(0, end - from));
    }
}
