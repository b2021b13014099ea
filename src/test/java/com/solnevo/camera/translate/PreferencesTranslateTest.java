package com.solnevo.camera.translate;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.solnevo.camera.core.SJCameraSettingItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** Option labels that a camera reports are shown in the phone's language. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTranslateTest {

    @Test
    public void cameraLabelsAreTranslated() {
        SJCameraSettingItem item = new SJCameraSettingItem();
        item.setListValue(Arrays.asList("OFF", "10sec", "3MIN", "1080P 30fps"));
        PreferencesTranslate.attach(RuntimeEnvironment.getApplication(), Collections.singletonList(item));
        assertEquals("Off", item.list.get(0).value);
        assertEquals("10 s", item.list.get(1).value);
        assertEquals("3 min", item.list.get(2).value);
        assertEquals("1080P 30fps", item.list.get(3).value);
    }
}
