/*
 * Tests SjdHisiLiveCamera without a network. A pgLibLiveMultiRender subclass records each outgoing
 * message and file request in sent, and a status observer collects everything the camera posts in
 * posted. Commands are checked as the JSON strings they produce. Replies are fed to onMessage and
 * checked as posted statuses, and file events are fed to onEvent while a FileRepository turns them
 * into download callbacks.
 */
package m.mifan.module4.dv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.activity.ComponentActivity;

import com.briletor.android.livemulti.pgLibLiveMultiRender;
import com.renvofen.jlcam.ui.camera.settings.preferences.SwitchPreference;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import m.mifan.module4.dv.status.PreferenceWorkingStatus;
import m.mifan.module4.ui.dv.settings.preferences.Entry;
import m.mifan.module4.ui.dv.settings.preferences.ListPreference;
import m.mifan.module4.ui.dv.settings.preferences.WifiPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The 4G camera's command JSON, reply parsing, and the file transfer events' parsing. */
@RunWith(RobolectricTestRunner.class)
public class SjdHisiLiveCameraTest {
    private final List<String> sent = new ArrayList<>();
    private final List<Object> posted = new ArrayList<>();
    private final SjdHisiLiveCamera camera = new SjdHisiLiveCamera();

    @Before
    public void setUp() {
        // Only the two calls the tests use are overridden; each returns 0 and stores what would
        // have gone to the peer.
        camera.setPgLive(new pgLibLiveMultiRender() {
            @Override public int MessageSend(String peer, String msg) { sent.add(msg); return 0; }

            // Recorded as remote -> local so that the download test can check which file went
            // where.
            @Override public int FileGetRequest(String peer, String local, String remote) { sent.add(remote + " -> " + local); return 0; }
        });
        camera.setCameraId("sjd001");
        // The observer is tied to a created activity and appends every posted status.
        camera.addStatusObserve(Robolectric.buildActivity(ComponentActivity.class).create().get(), s -> { posted.add(s); return null; });
    }

    @Test
    public void commandsCarryIdAndValue() {
        // The expected vals match (type << 16) | value: 2 << 16 | 3 = 131075, and 1 << 16 |
        // 0x10005 = 0x10005 = 65541.
        camera.getMediaList(2, 3);
        camera.getMediaList(1, 0x10005);
        // capture, rec(true) and rec(false) all send setWorkMode, with vals 2, 0 and 1 in that
        // order.
        camera.capture();
        camera.rec(true);
        camera.rec(false);
        // A switch set to true is sent under its key with val 1, and the list preference sends its
        // selected value, 1.
        SwitchPreference on = new SwitchPreference("", "", true);
        on.setKey("AudioRecord");
        camera.setPreference(on);
        ListPreference list = new ListPreference(new Entry[]{new Entry("a", "0"), new Entry("b", "1")}, "1");
        list.setKey("VideoResolution");
        camera.setPreference(list);
        // One wifi preference produces two messages, the account and then the password, each with
        // a string val.
        camera.setPreference(new WifiPreference("MyCamera1", "password9", 8, 8));
        assertEquals(List.of("{\"id\":\"dirVideo\",\"val\":131075}", "{\"id\":\"dirVideo\",\"val\":65541}",
                "{\"id\":\"setWorkMode\",\"val\":2}", "{\"id\":\"setWorkMode\",\"val\":0}", "{\"id\":\"setWorkMode\",\"val\":1}",
                "{\"id\":\"AudioRecord\",\"val\":1}", "{\"id\":\"VideoResolution\",\"val\":1}",
                "{\"id\":\"wifi_account\",\"val\":\"MyCamera1\"}", "{\"id\":\"wifi_pwd\",\"val\":\"password9\"}"), sent);
    }

    @Test
    public void repliesBecomeStatuses() {
        // The reply's val 131072 is 2 << 16, so the media list comes back as type 2 and each file
        // url is prefixed with 2/.
        camera.onMessage("{\"id\":\"dirVideo\",\"val\":\"131072\",\"ErrorMsg\":\"\",\"List\":[{\"file\":\"P1.MP4\",\"size\":42}]}");
        MediaListState media = (MediaListState) posted.get(0);
        assertEquals(2, media.getType());
        assertEquals("2/P1.MP4", media.getList().get(0).getFileUrl());
        assertEquals(42L, media.getList().get(0).getSize());

        // A getRecState reply with val 2 is read as recording.
        camera.onMessage("{\"id\":\"getRecState\",\"val\":\"2\",\"ErrorMsg\":\"\"}");
        assertTrue(((RecStatus) posted.get(1)).getRec());
        assertEquals(2, posted.size());

        // An AudioRecord reply with no matching setPreference posts nothing; after one is sent, a
        // reply with a non-empty ErrorMsg posts a failed PreferenceWorkingStatus.
        camera.onMessage("{\"id\":\"AudioRecord\",\"val\":\"1\",\"ErrorMsg\":\"\"}");
        assertEquals(2, posted.size());
        SwitchPreference on = new SwitchPreference("", "", true);
        on.setKey("AudioRecord");
        camera.setPreference(on);
        camera.onMessage("{\"id\":\"AudioRecord\",\"val\":\"1\",\"ErrorMsg\":\"busy\"}");
        assertFalse(((PreferenceWorkingStatus) posted.get(2)).getSuccess());

        camera.rec(true);
        // Clearing drops the setWorkMode command, so only what the reply triggers is compared.
        sent.clear();
        // The setWorkMode reply posts a successful WorkModeStatus and makes the camera ask for
        // getRecState.
        camera.onMessage("{\"id\":\"setWorkMode\",\"val\":\"0\",\"ErrorMsg\":\"\"}");
        assertTrue(((WorkModeStatus) posted.get(3)).getSuccess());
        assertEquals(List.of("{\"id\":\"getRecState\",\"val\":0}"), sent);
        // Text that is not JSON is ignored, and no status is posted.
        camera.onMessage("not json");
        assertEquals(4, posted.size());
    }

    @Test
    public void fileEventsGiveProgressFinishAndRetry() throws Exception {
        File dir = Files.createTempDirectory("files").toFile();
        String path = dir.getPath() + "/";
        // The repository downloads into the temp directory through this camera, whose
        // FileGetRequest is captured above.
        FileRepository repo = new FileRepository(camera, path, path);
        List<String> events = new ArrayList<>();
        repo.setDownloadEvent(new FileRepository.DownloadEvent() {
            public void onDownloadStart(int position, int count) { }

            public void onDownloadProgress(String name, int percent) { events.add(name + " " + percent); }

            public void onDownloadComplete(String filePath, Exception error, boolean last) { events.add(filePath + " done " + last); }
        });
        repo.getFile(List.of("0/A.MP4", "0/B.MP4"));
        // 512 of 2048 bytes gives 25%, while the .thm progress for the same file is not reported,
        // as the events list shows.
        camera.onEvent("FileProgress", "path=" + path + "A.MP4&total=2048&position=512");
        camera.onEvent("FileProgress", "path=" + path + "A.MP4.thm&total=2048&position=512");
        File partial = new File(path, "A.MP4");
        // A 10-byte partial file is written so that its deletion can be checked.
        Files.write(partial.toPath(), new byte[10]);
        // A finish at position 10 of 2048 is short: the partial file is removed, and A still
        // completes with last false.
        camera.onEvent("FileFinish", "path=" + path + "A.MP4&total=2048&position=10");
        assertFalse(partial.exists());
        camera.onEvent("FileFinish", "path=" + path + "B.MP4&total=2048&position=2048");
        // Only B's finish is the last, and each file was requested once, in list order.
        assertEquals(List.of("0/A.MP4 25", "0/A.MP4 done false", "0/B.MP4 done true"), events);
        assertEquals(List.of("0/A.MP4 -> " + path + "A.MP4", "0/B.MP4 -> " + path + "B.MP4"), sent);
    }
}
