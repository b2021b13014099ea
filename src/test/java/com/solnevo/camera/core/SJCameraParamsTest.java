/*
 * Checks that SJCamera loads a model's settings from its asset and serves the resolution menu for
 * the current mode. The stored setting value is a choice index, and syncCamMode decides which list
 * that index is read from.
 */
package com.solnevo.camera.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.solnevo.camera.hisi.HiSiCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A camera takes its settings from its model's asset; the quick settings give the resolution menu. */
@RunWith(RobolectricTestRunner.class)
public class SJCameraParamsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static CameraInfoModel model(String name) {
        CameraInfoModel model = new CameraInfoModel();
        model.setCameraModel(name);
        return model;
    }

    @Test
    public void resolutionMenuFollowsTheCameraMode() {
        SJCamera camera = new HiSiCamera();
        // ABA12 gives eight setting items, three of which are commands.
        assertEquals(8, camera.setCameraParams(context, model("ABA12"), null).size());
        assertEquals(3, camera.getAllCommands().size());
        // Choice 1 of video_resolution reads "1080P 30fps" out of three choices in record mode.
        // The same index gives "12M" in capture mode and "1080P" in timelapse.
        camera.syncSettingDefaultValue("video_resolution", "1");
        camera.syncCamMode(SJCamera.CamMode.RECORD);
        assertEquals("1080P 30fps", camera.getCurrentResolutionValue());
        assertEquals(3, camera.getResolution().size());
        camera.syncCamMode(SJCamera.CamMode.CAPTURE);
        assertEquals("12M", camera.getCurrentResolutionValue());
        camera.syncCamMode(SJCamera.CamMode.RECORD_TIMELAPSE);
        assertEquals("1080P", camera.getCurrentResolutionValue());
    }

    @Test
    public void missingModelGivesNoSettings() {
        SJCamera camera = new HiSiCamera();
        assertNull(camera.setCameraParams(context, model("NO-SUCH-MODEL"), null));
        // An empty model name is treated like an unknown one: no settings and no commands.
        assertNull(camera.setCameraParams(context, model(""), null));
        assertEquals(0, camera.getAllCommands().size());
    }
}
