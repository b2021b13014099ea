/*
 * Exercises the Amba link's JSON command protocol. One test runs AmbProtocol against a local
 * AmbaCamera serving on a loopback port. It checks from that camera's log that a session-start
 * message with token 0 goes out first and that later commands carry the token it returns. Other
 * tests feed raw text straight into onReadData with no socket. They check that the byte stream is
 * cut into JSON objects and that each object reaches the listener of its msg_id. Callbacks run on
 * the main looper, so each test idles it before checking.
 */
package com.solnevo.camera.amba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solnevo.camera.core.SJCamResponse;
import com.solnevo.camera.core.callback.SJCamResponseListener;
import com.solnevo.camera.model.MediaModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The rules of the Amba link: session token, framing of the JSON stream, and the SJ8Pro file list. */
@RunWith(RobolectricTestRunner.class)
public class AmbProtocolTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Host and port are set before each AmbProtocol is built and are cleared here, so one test's
     * camera address cannot reach another test.
     */
    @org.junit.After
    public void clearAddress() {
        System.clearProperty("camera.amba.host");
        System.clearProperty("camera.amba.cmd.port");
    }

    /**
     * Successes record the reply's raw source text and errors the word "error", in order, so
     * assertions can compare exact JSON.
     */
    private static SJCamResponseListener<SJCamResponse> into(List<String> got) {
        return new SJCamResponseListener<SJCamResponse>() {
            public void onResponseSuccess(SJCamResponse r) { got.add(r.getSource()); }
            public void onResponseError() { got.add("error"); }
        };
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds, running the main looper each
     * time because replies read on the socket side are delivered there. On timeout it simply
     * returns and leaves the assertion to fail.
     */
    private static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aCommandWaitsForTheSessionTokenAndThenCarriesIt() throws Exception {
        // The camera answers from the ABA12 asset folder and keeps its files in a new temporary
        // folder.
        standin.AmbaCamera cam = new standin.AmbaCamera(new File("src/main/assets/caparams/ABA12"), tmp.newFolder());
        cam.start(0, 0, 0);
        System.setProperty("camera.amba.host", "127.0.0.1");
        // cmdPort is read only after start, once the camera has its port.
        System.setProperty("camera.amba.cmd.port", String.valueOf(cam.cmdPort()));
        AmbProtocol protocol = new AmbProtocol();
        List<String> got = new ArrayList<>();
        try {
            protocol.sendCommand(13, into(got));
            until(() -> !got.isEmpty());
            assertTrue(got.get(0), got.get(0).contains("\"rval\":0") && got.get(0).contains("\"param\":\"90\""));
            // Log entry 0 is the session start with token 0; entry 1 is the command carrying the
            // nonzero token the camera handed back.
            assertEquals("{\"msg_id\":257,\"token\":0}", cam.log.get(0));
            assertTrue(cam.log.get(1), cam.log.get(1).matches("\\{\"msg_id\":13,\"token\":[1-9][0-9]*\\}"));
            protocol.reset();                      // a new session sends what waits for it, not the earlier commands again
            protocol.sendCommand(515, into(got));
            until(() -> got.size() == 2);
            // Four messages in all: session start and command 13, then a second session start and
            // command 515. Nothing from the first session is resent.
            assertEquals(cam.log.toString(), 4, cam.log.size());
            assertTrue(cam.log.get(3), cam.log.get(3).startsWith("{\"msg_id\":515,"));
        } finally {
            protocol.release();
            cam.stop();
        }
    }

    @Test
    public void repliesGluedTogetherOrCutInPiecesReachTheirOwnRequest() {
        System.setProperty("camera.amba.host", "127.0.0.1");
        System.setProperty("camera.amba.cmd.port", "1");       // no camera: the replies are fed in below
        AmbProtocol protocol = new AmbProtocol();
        List<String> model = new ArrayList<>(), values = new ArrayList<>(), time = new ArrayList<>();
        // Each command registers its listener under its msg_id. With port 1, the replies fed in
        // below are the only ones that can arrive.
        protocol.sendCommand(11, into(model));
        protocol.sendCommand(3, into(values));
        protocol.sendCommand(515, into(time));
        // One chunk holds two whole objects back to back and out of request order, so matching
        // must go by msg_id, not by arrival.
        protocol.onReadData("{\"rval\":0,\"msg_id\":3,\"param\":[{\"photo_size\":\"12M\"}]}{\"rval\":0,\"msg_id\":11,\"model\":\"A12\"}");
        // The next object is split inside a key across two chunks and must be held until its
        // closing brace arrives.
        protocol.onReadData("{\"rval\":0,\"msg_");
        protocol.onReadData("id\":515,\"param\":7}");
        ShadowLooper.idleMainLooper();
        assertEquals("[{\"rval\":0,\"msg_id\":11,\"model\":\"A12\"}]", model.toString());
        assertEquals("[{\"rval\":0,\"msg_id\":3,\"param\":[{\"photo_size\":\"12M\"}]}]", values.toString());
        assertEquals("[{\"rval\":0,\"msg_id\":515,\"param\":7}]", time.toString());
        protocol.release();
    }

    @Test
    public void sj8ProFileListKeepsFilesWithDataAndMarksVideos() {
        // The reply starts with a byte-order mark that parsing must get past. Each entry reads
        // name, thumbnail extension, a third field and size. Entries with size 0 or an empty size
        // are dropped, leaving two of the four.
        List<MediaModel> files = new AmbaCamera().getFileSJ8Pro("\ufeff{\"rval\":0,\"msg_id\":2049,\"param\":"
                + "[\"FILE0001.MP4,THM,0,2048\",\"FILE0002.JPG,,0,1024\",\"FILE0003.JPG,,0,0\",\"FILE0004.JPG,,0,\"],\"index\":0,\"total\":4}");
        assertEquals(2, files.size());
        assertTrue(files.get(0).isVideo());
        // The MP4's thumbnail keeps the file name but takes the THM extension given in the second
        // field.
        assertEquals(AmbProtocol.at("http://192.168.42.1/SD/DCIM/100MEDIA/FILE0001.THM"), files.get(0).getThumbUrl());
        assertEquals(AmbProtocol.at("http://192.168.42.1/SD/DCIM/100MEDIA/FILE0002.JPG"), files.get(1).getPath());
        // The size comes from the entry's last field, 1024.
        assertEquals(1024, files.get(1).getSj8FileSize());
    }

    @Test
    public void anA7PhotoReplyEndsTheStateThatItsViewfinderStopBegan() {
        System.setProperty("camera.amba.host", "127.0.0.1");
        System.setProperty("camera.amba.cmd.port", "1");       // no camera: the notices and the reply are fed in below
        AmbaCamera camera = new AmbaCamera();                  // an A7 (not an A12)
        // The camera's private protocol is read by reflection so notices can be fed into it as if
        // the camera had sent them.
        AmbProtocol protocol = org.robolectric.util.ReflectionHelpers.getField(camera, "mProtocol");
        protocol.onReadData("{\"rval\":0,\"msg_id\":7,\"type\":\"start_photo_capture\"}");
        protocol.onReadData("{\"rval\":0,\"msg_id\":7,\"type\":\"vf_stop\"}");
        ShadowLooper.idleMainLooper();
        // A start_photo_capture notice followed by vf_stop leaves the camera in its recording
        // state.
        assertTrue(camera.isRecording());
        // The photo reply, msg_id 769 with the saved file's path, ends that state.
        protocol.onReadData("{\"rval\":0,\"msg_id\":769,\"param\":\"/tmp/fuse_d/DCIM/100MEDIA/0001.JPG\"}");
        ShadowLooper.idleMainLooper();
        assertFalse(camera.isRecording());
        camera.release();
    }
}
