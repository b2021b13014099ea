/*
 * Serves a 4096-byte, zero-filled body from a JDK HttpServer on loopback for any path under
 * /sd/norm/, points the app at it through the camera.hisi4g system properties, and starts
 * PlayerTestActivity. The test polls until the loading view leaves VISIBLE. It then checks that
 * the view is GONE, that the first request asked for the expected MP4 path, and that the error
 * view is not shown.
 */
package com.selnelor.camplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** PlayerTestActivity, started by its intent, plays the camera's video from its HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTestActivityTest {
    private HttpServer camera;

    @After
    public void tearDown() {
        // Stops with no grace delay and removes the properties so later tests do not inherit this
        // port.
        camera.stop(0);
        System.clearProperty("camera.hisi4g.host");
        System.clearProperty("camera.hisi4g.http.port");
    }

    @Test
    public void playsTheCameraVideoByUrl() throws Exception {
        List<String> asked = new ArrayList<>();
        // Port 0 lets the system pick a free port, which getPort() reads back below.
        camera = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        camera.createContext("/sd/norm/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            byte[] video = new byte[4096];
            // The exact length is given, so the body goes out with a Content-Length rather than
            // chunked.
            exchange.sendResponseHeaders(200, video.length);
            exchange.getResponseBody().write(video);
            exchange.close();
        });
        camera.start();
        System.setProperty("camera.hisi4g.host", "127.0.0.1");
        System.setProperty("camera.hisi4g.http.port", "" + camera.getAddress().getPort());
        PlayerTestActivity activity = Robolectric.buildActivity(PlayerTestActivity.class).setup().get();
        View loading = activity.findViewById(m.mifan.ijklibrary.R.id.loadingView);
        // At most 200 rounds of 20 ms, about 4 s. The real sleep lets the server thread answer,
        // and idleMainLooper runs the main-thread tasks queued meanwhile.
        for (int i = 0; i < 200 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals("/sd/norm/201909261115_000144AA.MP4", asked.get(0));
        assertTrue(!activity.findViewById(m.mifan.ijklibrary.R.id.viewError).isShown());
    }
}
