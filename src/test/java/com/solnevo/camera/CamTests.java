package com.solnevo.camera;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Test helpers for the Wi-Fi camera screens: joining a camera's network and waiting on the main looper. */
public final class CamTests {
    private CamTests() { }

    /** Joins a Wi-Fi network whose DHCP server has the given address. */
    static void join(String ip) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo info = new DhcpInfo();
        String[] p = ip.split("\\.");
        for (int i = 3; i >= 0; i--) info.serverAddress = (info.serverAddress << 8) | Integer.parseInt(p[i]);
        shadowOf(wifi).setDhcpInfo(info);
        wifi.setWifiEnabled(true);
        // the shutter sounds (res/raw) play for 100 ms
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Taps the view and runs what the tap posts. ButterKnife's click debouncing is static and re-enabled by a
     *  post that an earlier test's reset looper may have dropped, so it is re-enabled first. */
    static void click(android.view.View v) {
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper, its clock going with real time, until the condition holds (at most 15 s); returns whether it did. */
    public static boolean until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    static void write(java.io.File f, String text) throws java.io.IOException {
        f.getParentFile().mkdirs();
        java.nio.file.Files.write(f.toPath(), text.getBytes());
    }

    /** Opens the media list from the control screen. */
    public static android.app.Activity openMediaList(android.app.Activity control) {
        click(control.findViewById(R.id.iv_medialib));
        return org.robolectric.Robolectric.buildActivity(com.solnevo.camera.medialib.medialist.MediaListActivity.class,
                shadowOf(control).getNextStartedActivity()).setup().get();
    }

    /** The media list's current page (tab). */
    public static android.view.View page(android.app.Activity a) {
        androidx.viewpager.widget.ViewPager pager = a.findViewById(R.id.viewpager);
        if (pager.getAdapter() == null) return null;
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** The current page's file grid, laid out. */
    static androidx.recyclerview.widget.RecyclerView shownList(android.app.Activity a) {
        androidx.recyclerview.widget.RecyclerView list = page(a) == null ? null : page(a).findViewById(R.id.recyclerview);
        if (list != null) {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
        }
        return list;
    }

    /** Pulls the shown media list down to refresh it. */
    static void pullToRefresh(android.app.Activity a) {
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) shownList(a).getParent();
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) org.robolectric.util.ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    /** How many files (not date headers) the shown media list holds. */
    public static int listed(android.app.Activity a) {
        androidx.recyclerview.widget.RecyclerView list = shownList(a);
        int n = 0;
        for (int i = 0; list != null && i < list.getAdapter().getItemCount(); i++) if (list.getAdapter().getItemViewType(i) == 1) n++;
        return n;
    }

    /** Turns on the media list's choose mode (its toolbar menu) and ticks each file shown. */
    public static void tickAll(android.app.Activity a) {
        ((androidx.appcompat.widget.Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_edit, 0);
        androidx.recyclerview.widget.RecyclerView list = shownList(a);
        for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i).hasOnClickListeners()) list.getChildAt(i).performClick();
    }

    /** Taps the n-th file shown in the media list; returns the screen that it starts. */
    static android.content.Intent tap(android.app.Activity a, int n) {
        androidx.recyclerview.widget.RecyclerView list = shownList(a);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).hasOnClickListeners() && n-- == 0) list.getChildAt(i).performClick();
        }
        return shadowOf(a).getNextStartedActivity();
    }

    /** Taps a button of the media list's bottom bar (download, delete) on the shown page. */
    public static void bottomBar(android.app.Activity a, int id) {
        click(page(a).findViewById(id));
    }
}
