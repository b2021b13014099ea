/*
 * Checks that CameraParamPresenter finds a model's parameters by name and turns them into a flat
 * list of setting rows, headers included. A cached copy under the model's key in the
 * "camera_params" shared preferences is read too, and an unreadable one gives way to the asset.
 */
package com.solnevo.camera.core.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.solnevo.camera.core.SJCameraSettingItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A camera model's settings come from its caparams asset. */
@RunWith(RobolectricTestRunner.class)
public class CameraParamPresenterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** "type:title[:cmd=labels]" for each row, headers as "-1:title". */
    private static List<String> rows(List<SJCameraSettingItem> items) {
        List<String> out = new ArrayList<>();
        for (SJCameraSettingItem item : items) {
            // The type is an int, with CATEGORY as -1. Cmd and choices are added only for
            // non-header rows. Each choice prints its command and value run together, so choice 0
            // with "1080P 30fps" reads "01080P 30fps,".
            StringBuilder s = new StringBuilder(item.type + ":" + item.title);
            if (item.type != SJCameraSettingItem.Type.CATEGORY) s.append(":").append(item.cmd).append("=");
            if (item.list != null) for (SJCameraSettingItem.Items i : item.list) s.append(i.command).append(i.value).append(",");
            out.add(s.toString());
        }
        return out;
    }

    @Test
    public void modelAssetGivesItsSettingsList() {
        CameraParamPresenter presenter = new CameraParamPresenter(context);
        CameraParamModel model = presenter.getParams("kaka001");
        assertEquals("kaka001", model.getCameraModel());
        List<String> rows = rows(presenter.parseCameraParams(model));
        assertEquals("-1:Video", rows.get(0));
        // The resolution row offers choices 0 to 2 under key 40961.
        assertEquals("0:Video resolution:40961=01080P 30fps,1720P 60fps,2720P 30fps,", rows.get(1));
        assertEquals("1:Mute:40973=0Off,1On,", rows.get(4));
        assertEquals("-1:System", rows.get(15));
        // System rows such as Wi-Fi and Reset have an empty cmd and no choices, so their text ends
        // at "=".
        assertEquals("4:Wi-Fi:=", rows.get(16));
        assertEquals("6:Reset:=", rows.get(18));
        // Nineteen rows: two headers, at 0 and 15, and seventeen settings.
        assertEquals(19, rows.size());
    }

    @Test
    public void missingModelHasNoSettings() {
        assertNull(new CameraParamPresenter(context).getParams("NO-SUCH-MODEL"));
        // A null name gives null, like an unknown one, rather than throwing.
        assertNull(new CameraParamPresenter(context).getParams(null));
    }

    @Test
    public void unreadableCachedParamsFallBackToTheAsset() {
        // Text that is not JSON under the model's cache key must not stop loading; the asset's
        // three parameters come back instead.
        context.getSharedPreferences("camera_params", 0).edit().putString("ABA12", "{not json").commit();
        CameraParamModel model = new CameraParamPresenter(context).getParams("ABA12");
        assertEquals("ABA12", model.getCameraModel());
        assertEquals(3, model.getParams().size());
    }
}
