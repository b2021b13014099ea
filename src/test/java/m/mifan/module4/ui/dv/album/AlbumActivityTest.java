/*
 * Drives the 4G camera's album. The test camera gets 25 clips of type 0, one each of types 1 and 2
 * and two of type 3, then the album is opened from the live view. The helpers find each tab's list
 * through the fragment whose type matches. The test walks through tabs, paging, thumbnails,
 * download in choose mode, delete and playback. It wraps the repository's DownloadEvent so that
 * progress and completions are recorded and still reach the screen.
 */
package m.mifan.module4.ui.dv.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import m.mifan.module4.Hisi4GTestBase;
import m.mifan.module4.R;
import m.mifan.module4.dv.FileRepository;
import m.mifan.module4.dv.album.AlbumItem;
import m.mifan.module4.player.RemoteVideoPlayerActivity;
import m.mifan.module4.ui.DvViewActivity;
import m.mifan.module4.ui.XViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: the camera album's tabs, pages, thumbnails, download, delete and video player. */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest extends Hisi4GTestBase {

    /**
     * Returns the recycler of the CameraAlbumFragment with this type that has a view, or null
     * while there is none.
     */
    private static RecyclerView list(AlbumActivity a, int type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof CameraAlbumFragment && ((CameraAlbumFragment) f).getType() == type && f.getView() != null) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        return null;
    }

    private static int count(AlbumActivity a, int type) {
        RecyclerView l = list(a, type);
        // Gives -1 while the list or its adapter is missing, so waits on a real count keep going.
        return l == null || l.getAdapter() == null ? -1 : l.getAdapter().getItemCount();
    }

    private static AlbumItemView item(AlbumActivity a, int type, int i) throws Exception {
        // Waits for the row to be bound, since rows off screen have no holder.
        until(() -> list(a, type).findViewHolderForAdapterPosition(i) != null);
        return (AlbumItemView) list(a, type).findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void tabsPagesThumbnailsDownloadDeletePlay() throws Exception {
        // Sizes of 20000 + i give each clip a unique length, so downloads can be told apart by
        // size.
        for (int i = 0; i < 25; i++) camera.add(0, String.format("VID_%02d.MP4", i), new byte[20000 + i]);
        camera.add(1, "EMR_00.MP4", new byte[3000]);
        camera.add(2, "PARK_00.MP4", new byte[3000]);
        camera.add(3, "IMG_00.JPG", new byte[1000]);
        camera.add(3, "IMG_01.JPG", new byte[1000]);
        DvViewActivity dv = openCamera();
        dv.findViewById(R.id.actionAlbumView).performClick();
        AlbumActivity a = next(dv, AlbumActivity.class);
        XViewPager pager = a.findViewById(R.id.viewPager);
        // First-page counts per type: type 0 shows 20 of its 25 clips, and the other types fit in
        // one page.
        int[] firstPage = {20, 1, 1, 2};
        for (int t = 3; t >= 0; t--) {
            int type = t;
            pager.setCurrentItem(t);
            until(() -> count(a, type) == firstPage[type]);
        }

        AlbumItem first = (AlbumItem) item(a, 0, 0).getData();
        assertEquals("0/VID_00.MP4", first.getFileUrl());
        // The size text must match the same formatter applied to 20000 bytes.
        assertEquals(Formatter.formatFileSize(a, 20000), ((TextView) item(a, 0, 0).findViewById(R.id.sizeView)).getText().toString());
        // The cover thumbnail file gets content.
        until(() -> new File(first.getCoverUrl()).length() > 0);
        list(a, 0).scrollToPosition(19);
        // Scrolling to row 19 loads the remaining 5 clips.
        until(() -> count(a, 0) == 25);

        list(a, 0).scrollToPosition(0);
        // A long click starts choose mode with row 0, a click then adds row 1, and the toolbar
        // appears.
        item(a, 0, 0).performLongClick();
        item(a, 0, 1).performClick();
        Toolbar bar = a.findViewById(R.id.actionToolbar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.getMenu().performIdentifierAction(R.id.menu_download, 0);
        FileRepository repo = a.getFileRepository();
        FileRepository.DownloadEvent ui = repo.getDownloadEvent();
        List<String> seen = new ArrayList<>();
        // The wrapper records each progress and completion and forwards all three callbacks to the
        // screen's own listener, so the screen behaves as it would without it.
        repo.setDownloadEvent(new FileRepository.DownloadEvent() {
            public void onDownloadStart(int position, int count) { ui.onDownloadStart(position, count); }

            public void onDownloadProgress(String fileName, int percent) {
                seen.add(fileName + " " + percent + "%");
                ui.onDownloadProgress(fileName, percent);
            }

            public void onDownloadComplete(String filePath, Exception error, boolean last) {
                seen.add(filePath + (error == null ? "" : " " + error.getMessage()));
                ui.onDownloadComplete(filePath, error, last);
            }
        });
        File media = new File(FileRepository.Companion.getMediaPath());
        // The toolbar hides once the download is over.
        until(() -> bar.getVisibility() == View.GONE);
        // Each file has its clip's size: 20000 bytes for VID_00 and 20001 for VID_01.
        assertEquals(20000, new File(media, "VID_00.MP4").length());
        assertEquals(20001, new File(media, "VID_01.MP4").length());
        assertTrue(seen.contains("0/VID_01.MP4 100%"));
        // The last callback is VID_01's completion with no error, since no message was appended.
        assertEquals("0/VID_01.MP4", seen.get(seen.size() - 1));
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertEquals(View.VISIBLE, item(a, 0, 1).findViewById(R.id.downloadDoneView).getVisibility());
        list(a, 0).scrollToPosition(24);
        until(() -> { // the last rows and their thumbnails: the album has nothing left to fetch
            RecyclerView l = list(a, 0);
            for (int i = 0; i < l.getChildCount(); i++) {
                if (new File(((AlbumItem) ((AlbumItemView) l.getChildAt(i)).getData()).getCoverUrl()).length() == 0) return false;
            }
            return l.findViewHolderForAdapterPosition(24) != null;
        });
        item(a, 0, 24).performLongClick(); // choose mode again stays while the list scrolls
        list(a, 0).scrollToPosition(0);
        until(() -> list(a, 0).findViewHolderForAdapterPosition(0) != null);
        // Scrolling back to the top keeps choose mode, so the toolbar is still visible.
        assertEquals(View.VISIBLE, bar.getVisibility());
        a.onBackPressed();

        // On the type 3 tab the first entry is selected and deleted on the camera.
        pager.setCurrentItem(3);
        item(a, 3, 0).performLongClick();
        bar.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        until(() -> camera.media(3).size() == 1 && count(a, 3) == 1);
        // Only IMG_01 is left, so the deleted entry was IMG_00.
        assertEquals("IMG_01.JPG", camera.media(3).get(0).getName());

        pager.setCurrentItem(0);
        // Outside choose mode, a click on clip 2 opens the video player.
        item(a, 0, 2).performClick();
        Activity player = next(a, RemoteVideoPlayerActivity.class);
        until(() -> player.findViewById(R.id.progressView).getVisibility() == View.GONE
                && player.findViewById(R.id.loadingView).getVisibility() == View.GONE); // downloaded, then playing
        // The clip was downloaded in full, 20002 bytes, and no error view shows.
        assertEquals(20002, new File(media, "VID_02.MP4").length());
        assertEquals(View.GONE, player.findViewById(R.id.viewError).getVisibility());
    }
}
