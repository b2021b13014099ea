package com.solnevo.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnevo.camera.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The home screen: the album and "me" tabs and the connect icon. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The texts of the shown TextViews under the view. */
    static List<String> texts(View view, List<String> out) {
        if (view.isShown() && view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    private static void put(String name) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(FileUtils.getMediaPath(), name))) {
            out.write(new byte[]{1, 2, 3});
        }
    }

    /** Runs the background scan and what it posts back. */
    private static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void homeShowsBothTabsAndTheConnectIcon() {
        MainActivity activity = open();
        List<String> texts = texts(activity.findViewById(R.id.tab), new ArrayList<String>());
        assertEquals("[Album, Me]", texts.toString());
        assertTrue(activity.findViewById(R.id.tab_album).isSelected());
        assertTrue(activity.findViewById(R.id.iv_connect).isShown());
    }

    @Test
    public void connectIconOpensTheConnectScreen() {
        MainActivity activity = open();
        activity.findViewById(R.id.iv_connect).performClick();
        assertEquals(CamConnectionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void albumListsPhotosAndVideosOfTheMediaFolder() throws Exception {
        put("a.jpg");
        put("b.mp4");
        put("notes.txt");
        MainActivity activity = open();
        settle();
        RecyclerView photos = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.vpager)).getChildAt(0);
        assertEquals(2, photos.getAdapter().getItemCount()); // the date header and a.jpg
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.vpager)).setCurrentItem(1);
        settle();
        RecyclerView videos = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.vpager)).getChildAt(1);
        assertEquals(2, videos.getAdapter().getItemCount()); // the date header and b.mp4
    }

    @Test
    public void mePageShowsTheAppVersion() {
        MainActivity activity = open();
        ((View) activity.findViewById(R.id.tab_me).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Version:1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
    }
}
