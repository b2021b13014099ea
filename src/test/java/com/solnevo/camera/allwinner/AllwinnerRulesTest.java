/*
 * Checks how the Allwinner code reads the camera's little-endian binary packets and how replies
 * reach the requests waiting for them. The first two tests build raw packets in byte buffers. They
 * read them through AllWinnerConfigModel and through the file-list packet with
 * AllwinnerFileHelper. The third test reads status and identity out of AllwinnerResponse. The last
 * drives a ResponseQueue by moving the main looper's clock by hand. Host and port for the built
 * URLs come from system properties, which tearDown clears after each test.
 */
package com.solnevo.camera.allwinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solnevo.camera.core.ResponseQueue;
import com.solnevo.camera.core.TimeOutResponseListener;
import com.solnevo.camera.model.MediaModel;
import com.meltelin.un.tool.util.UNIOCtrlDefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The Allwinner structures the jobs read and the pairing of a reply (type+1) with its request. */
@RunWith(RobolectricTestRunner.class)
public class AllwinnerRulesTest {
    /**
     * The URL-building code reads these properties, so a value left behind by one test would
     * change the expected URLs of the next test run in the same JVM.
     */
    @After
    public void tearDown() {
        System.clearProperty("camera.allwinner.host");
        System.clearProperty("camera.allwinner.http.port");
    }

    /**
     * All packet fields are little-endian, so every buffer built here uses that order; bytes left
     * unwritten stay zero.
     */
    private static ByteBuffer little(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void configStructGivesTheSettingsRecordingAndFirmware() {
        // Eight ints of 4 bytes make a 32-byte block of setting values. A ninth int at offset 32
        // is the recording flag. The remaining 64 bytes hold the model-firmware text, zero padded.
        ByteBuffer b = little(36 + 64);
        for (int v = 1; v <= 8; v++) b.putInt(v);
        b.putInt(1).put("kaka001-1.0".getBytes());
        AllWinnerConfigModel model = new AllWinnerConfigModel(b.array());
        // The i-th key is expected to map to the i-th int as text, so the first key gives "1" and
        // the last gives "8".
        int[] cmds = {40961, 40963, 40973, 40965, 40969, 40967, 41040, 40989};
        for (int i = 0; i < cmds.length; i++) assertEquals("" + (i + 1), model.getConfigMap().get("" + cmds[i]));
        assertTrue(model.isRecored());
        assertEquals("kaka001", model.getCamModel());
        assertEquals("1.0", model.getFwVersion());
    }

    @Test
    public void fileListPacketGivesUrlsTypesAndSizesNewestFirst() {
        System.setProperty("camera.allwinner.host", "127.0.0.1");
        System.setProperty("camera.allwinner.http.port", "8080");
        // Entries are "path:size" separated by semicolons. The "bad:1" entry has no usable path
        // and must be dropped, which is why three entries yield two models.
        byte[] list = "/mnt/extsd/photo/20240102_090000.jpg:2097152;bad:1;/mnt/extsd/video/20240103_100000.mp4:1048576;".getBytes();
        ByteBuffer b = little(8 + list.length + 16);
        // The header's second int, 3, is the entry count, matching the three entries in the text.
        b.putInt(1).putInt(3).put(list);
        UNIOCtrlDefs.AW_cdr_get_file_list packet = new UNIOCtrlDefs.AW_cdr_get_file_list(b.array());
        List<MediaModel> models = AllwinnerFileHelper.parseFileData(packet.filelist);
        assertEquals(2, models.size());
        // The video comes first although it is listed last, because the timestamp in its name is
        // the later one.
        MediaModel video = models.get(0), photo = models.get(1);
        assertEquals("http://127.0.0.1:8080/mnt/extsd/video/20240103_100000.mp4", video.getPath());
        assertEquals("http://127.0.0.1:8080/mnt/extsd/video/.thumb/20240103_100000.bmp", video.getThumbUrl());
        assertTrue(video.isVideo());
        // 1048576 bytes is exactly one mebibyte, shown as "1.0M".
        assertEquals("1.0M", video.getSize());
        assertFalse(photo.isVideo());
        assertEquals(photo.getPath(), photo.getThumbUrl());
        assertEquals("2024-01-02", photo.getTime());
    }

    @Test
    public void replyStateAndUid() {
        // A reply whose first int is 1 reports failure, while four zero bytes report success.
        byte[] fail = little(4).putInt(1).array();
        assertFalse(new AllwinnerResponse(1, null, 41019, fail, 4).isSuccess());
        assertTrue(new AllwinnerResponse(1, null, 41019, new byte[4], 4).isSuccess());
        byte[] search = little(64).put("AWCAM-1".getBytes()).array();
        assertEquals("AWCAM-1", new AllwinnerResponse(1, null, 12322, search, 64).getUid());
        // The same bytes give no UID under a type other than 12322, so the UID is read only for
        // that reply type.
        assertNull(new AllwinnerResponse(1, null, 41003, search, 64).getUid());
    }

    /** Records what a request's listener was told. */
    static class Calls extends TimeOutResponseListener<AllwinnerResponse> {
        /**
         * Successes and errors go into one list in arrival order, so a test can check both how
         * many calls came and which came first.
         */
        final List<Object> got = new ArrayList<>();

        @Override
        public void onResponseSuccess(AllwinnerResponse data) {
            got.add(data);
        }

        @Override
        public void onResponseError() {
            got.add("error");
        }
    }

    @Test
    public void aReplyGoesToItsRequestOnceAndALateOneIsAnError() {
        ResponseQueue<AllwinnerResponse> queue = new ResponseQueue<>(1000);
        Calls settings = new Calls(), capacity = new Calls();
        queue.add(40962, settings);
        queue.add(41003, capacity);
        AllwinnerResponse reply = new AllwinnerResponse(1, null, 40962, new byte[4], 4);
        // The reply is sent twice under one key. Only the first finds the waiting listener, so
        // settings must still hold a single entry afterwards.
        queue.response(40962, reply);
        queue.response(40962, reply);
        // At 999 ms the 1000 ms timeout has not run yet, so the unanswered capacity request has
        // heard nothing.
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertEquals(1, settings.got.size());
        assertEquals(reply, settings.got.get(0));
        assertTrue(capacity.got.isEmpty());
        // Two more milliseconds pass the timeout, so capacity gets its error.
        ShadowLooper.idleMainLooper(2, TimeUnit.MILLISECONDS);
        assertEquals("error", capacity.got.get(0));
        // A reply after the timeout finds no waiting listener and must not add a second call.
        queue.response(41003, new AllwinnerResponse(1, null, 41003, new byte[8], 8));
        ShadowLooper.idleMainLooper();
        assertEquals(1, capacity.got.size());
        assertEquals(1, settings.got.size());
    }
}
