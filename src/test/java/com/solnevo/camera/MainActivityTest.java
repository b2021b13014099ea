/*
 * Robolectric tests of the home screen that write files into the app's media directory, build
 * MainActivity and let its album scan finish. They then tap through the album lists into the
 * preview, edit and video player screens, and across to the "me" tab. Helpers lay out lists and
 * pagers at fixed sizes so that cells exist to tap. They read the next started activity's intent
 * to check which screen a tap opens and which files it hands on.
 */
package com.solnevo.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solnevo.camera.ImageEditLib.ImageEditActivity;
import com.solnevo.camera.model.AlbumItemModel;

import com.solnevo.camera.utils.FileUtils;

import cn.renvofen.gps.map.GpsVideoPlayerActivity;
import cn.renvofen.gps.map.GpsVideoPlayerActivityTest;

import m.mifan.module4.ui.dv.MonitorEventActivity;
import m.mifan.module4.ui.dvlist.DvListActivity;
import m.mifan.module4.ui.profile.Api;
import m.mifan.module4.ui.profile.ProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.android.util.concurrent.InlineExecutorService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The home screen: the album and "me" tabs and the connect icon. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The album's scan tasks run in turn, so a screen shows its pictures once the main looper is idle. */
    @Before
    public void runTasksInTurn() {
        // InlineExecutorService runs each submitted task on the calling thread, so AsyncTask work
        // does not wait on a pool thread.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    /**
     * setup() takes the activity through create, start, post-create, resume and visible, so its
     * views are attached and shown when it is returned.
     */
    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The texts of the shown TextViews under the view. */
    static List<String> texts(View view, List<String> out) {
        // Only shown TextViews are collected, and the walk is depth first in child order, so the
        // list follows layout order, as "[Album, Me]" in the first test; children of a hidden
        // group are still visited but fail isShown.
        if (view.isShown() && view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /**
     * The file gets three bytes so it is not empty, and it is returned so a caller can set its
     * modified time afterwards, which fixes its place in the newest-first order.
     */
    static File put(String name) throws Exception {
        File file = new File(FileUtils.getMediaPath(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    /** Clicks like a user: ButterKnife lets the next click through once the main looper has run. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the background scan and what it posts back. */
    private static void settle() throws Exception {
        // Each of the twenty rounds sleeps 50 ms of real time and then runs whatever was posted to
        // the main looper meanwhile, giving background work about a second to finish and post its
        // results.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void homeShowsBothTabsAndTheConnectIcon() {
        MainActivity activity = open();
        List<String> texts = texts(activity.findViewById(R.id.tab), new ArrayList<String>());
        // The string match needs exactly these two shown labels under R.id.tab, in this order.
        assertEquals("[Album, Me]", texts.toString());
        assertTrue(activity.findViewById(R.id.tab_album).isSelected());
        assertTrue(activity.findViewById(R.id.iv_connect).isShown());
    }

    @Test
    public void connectIconOpensTheConnectScreen() {
        MainActivity activity = open();
        // click() idles the looper after the click, so the started activity is read after any
        // posted work has run.
        click(activity.findViewById(R.id.iv_connect));
        assertEquals(CamConnectionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void albumListsPhotosAndVideosNewestFirstAndAFileWrittenMeanwhileOnReturn() throws Exception {
        long now = System.currentTimeMillis();
        // a.jpg is two seconds old and c.jpg one second old, while b.mp4 keeps its write time, so
        // newest first puts c before a; notes.txt must appear in neither list.
        put("a.jpg").setLastModified(now - 2000);
        put("c.jpg").setLastModified(now - 1000);
        put("b.mp4");
        put("notes.txt");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        settle();
        ViewPager pager = activity.findViewById(R.id.vpager);
        RecyclerView photos = (RecyclerView) pager.getChildAt(0);
        assertEquals(3, photos.getAdapter().getItemCount()); // the date header, c.jpg, a.jpg
        // Position 1 is the first photo cell after the date header; the intent's list carries both
        // photos in display order, not just the tapped one.
        assertEquals("[c.jpg, a.jpg]", names(tap(photos, 1)).toString());
        put("d.jpg"); // written while the album shows, as a 4G snapshot is
        // d.jpg must be picked up by leaving the screen and returning through stop and restart;
        // without a rescan on return the list would stay [c.jpg, a.jpg].
        controller.pause().stop().restart().start().resume();
        settle();
        // d.jpg has the newest modified time, so it leads.
        assertEquals("[d.jpg, c.jpg, a.jpg]", names(tap(photos, 1)).toString());
        pager.setCurrentItem(1);
        settle();
        // After the switch and settle(), the pager's second child is the videos list, holding only
        // the header and b.mp4.
        RecyclerView videos = (RecyclerView) pager.getChildAt(1);
        assertEquals(2, videos.getAdapter().getItemCount()); // the date header and b.mp4
    }

    /** Taps the cell at the adapter position; returns the preview screen's intent. */
    static Intent tap(RecyclerView list, int position) {
        // Measuring and laying out at 480 by 1600 makes the RecyclerView bind its visible cells;
        // without that pass findViewHolderForAdapterPosition finds no holder and the call throws
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.container).performClick();
        // The start is read from the application's shadow, so the caller need not hold the
        // activity that started the preview.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static List<String> names(Intent preview) {
        List<String> names = new ArrayList<>();
        // Each AlbumItemModel path in the "list" extra is cut down to its file name, keeping the
        // extra's order.
        for (Parcelable item : preview.getParcelableArrayListExtra("list")) {
            names.add(new File(((AlbumItemModel) item).getPath()).getName());
        }
        return names;
    }

    @Test
    public void previewSwipesDeletesTheCurrentFileAndEditsAPhoto() throws Exception {
        File a = put("a.jpg"), c = put("c.jpg");
        // a.jpg is made a second older than c.jpg, so the preview list is [c.jpg, a.jpg] and page
        // 0 shows c.jpg.
        a.setLastModified(System.currentTimeMillis() - 1000);
        open();
        settle();
        Intent intent = tap((RecyclerView) ((ViewGroup) open().findViewById(R.id.vpager)).getChildAt(0), 1);
        AlbumPreviewActivity preview = Robolectric.buildActivity(AlbumPreviewActivity.class, intent).setup().get();
        Toolbar toolbar = preview.findViewById(R.id.toolbar);
        // The title is the current page plus one, over the list size.
        assertEquals("1/2", toolbar.getTitle().toString());
        ((ViewPager) preview.findViewById(R.id.vpager)).setCurrentItem(1);
        assertEquals("2/2", toolbar.getTitle().toString());
        // Deleting on page 2 must remove a.jpg, the file on screen, keep c.jpg, and shrink the
        // title to 1/1.
        click(preview.findViewById(R.id.iv_delete));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(a.exists());
        assertTrue(c.exists());
        assertEquals("1/1", toolbar.getTitle().toString());
        click(preview.findViewById(R.id.iv_edit));
        Intent edit = shadowOf(preview).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), edit.getComponent().getClassName());
        // Editing passes the remaining file's absolute path under "imagepath".
        assertEquals(c.getAbsolutePath(), edit.getStringExtra("imagepath"));
    }

    @Test
    public void albumVideoPlaysOnATapAndOneWithAGpsTrackOffersTheGpsPlayer() throws Exception {
        File plain = put("b.mp4");
        plain.setLastModified(System.currentTimeMillis() - 1000);
        // g.mp4 keeps its write time and b.mp4 is a second older, so g.mp4 is page 0 and b.mp4 is
        // page 1 in the preview.
        File gps = GpsVideoPlayerActivityTest.gpsVideo(new File(FileUtils.getMediaPath(), "g.mp4"));
        ViewPager pager = open().findViewById(R.id.vpager);
        pager.setCurrentItem(1);
        settle();
        AlbumPreviewActivity preview = Robolectric.buildActivity(AlbumPreviewActivity.class, tap((RecyclerView) pager.getChildAt(1), 1)).setup().get();
        ViewPager pages = preview.findViewById(R.id.vpager);
        // Tapping the video with the GPS track first shows a dialog; its positive button starts a
        // screen given the file's path under GpsVideoPlayerActivity.PATH.
        click(shownPage(pages));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(gps.getPath(), shadowOf(preview).getNextStartedActivity().getStringExtra(GpsVideoPlayerActivity.PATH));
        pages.setCurrentItem(1);
        // The plain video starts WebVideoPlayActivity straight away, with its path under "path"
        // and no dialog.
        click(shownPage(pages));
        Intent play = shadowOf(preview).getNextStartedActivity();
        assertEquals(WebVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(plain.getPath(), play.getStringExtra("path"));
    }

    /** The preview's page on screen. */
    private static View shownPage(ViewPager pages) {
        pages.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 480, 800);
        for (int i = 0; i < pages.getChildCount(); i++) {
            // ViewPager places page i at a left edge of i times its width, so after a 480-wide
            // layout the child whose left is currentItem times 480 is on screen, whatever its
            // child index; null when no child sits there.
            if (pages.getChildAt(i).getLeft() == pages.getCurrentItem() * 480) return pages.getChildAt(i);
        }
        return null;
    }

    private static MainActivity openMe() {
        MainActivity activity = open();
        ((View) activity.findViewById(R.id.tab_me).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void mePageShowsTheVersionAndClearsTheCacheAfterItsConfirm() throws Exception {
        MainActivity activity = openMe();
        assertEquals("Version:1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        // With no token set, the account row is GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.myAccountItemView).getVisibility());
        click(activity.findViewById(R.id.sub_use));
        // Clearing the cache asks for confirmation; after the positive button and settle(), the
        // success message must be the latest toast.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        settle();
        assertEquals(activity.getString(R.string.success_clean_cache), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mePageRowsShowWhenSignedInAndOpenTheirScreens() {
        // The token is static state that decides whether the signed-in rows show, so it is set
        // before the activity is built and restored in finally, even when an assertion fails.
        Api.Companion.setToken("token");
        try {
            MainActivity activity = openMe();
            int[] rows = {R.id.myAccountItemView, R.id.myDvListItemView, R.id.myDvEventItemView};
            Class<?>[] screens = {ProfileActivity.class, DvListActivity.class, MonitorEventActivity.class};
            // rows and screens are paired by index: each row must be shown, and its click must
            // start the screen at the same index.
            for (int i = 0; i < rows.length; i++) {
                assertTrue(activity.findViewById(rows[i]).isShown());
                activity.findViewById(rows[i]).performClick();
                assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            }
        } finally {
            Api.Companion.setToken("");
        }
    }
}
