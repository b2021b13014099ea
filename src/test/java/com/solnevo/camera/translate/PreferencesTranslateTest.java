/*
 * Checks two label translators. The camera module's PreferencesTranslate.attach rewrites a setting
 * item's option labels in place. The 4G camera's PreferencesTranslate looks labels up in a JSON
 * table that holds one entry per language.
 */
package com.solnevo.camera.translate;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.solnevo.camera.core.SJCameraSettingItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

/** Option labels that a camera reports are shown in the phone's language. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTranslateTest {

    @Test
    public void cameraLabelsAreTranslated() {
        SJCameraSettingItem item = new SJCameraSettingItem();
        // Three labels have a translation despite their mixed case and spacing, while the
        // resolution label has none and must come back unchanged.
        item.setListValue(Arrays.asList("OFF", "10sec", "3MIN", "1080P 30fps"));
        PreferencesTranslate.attach(RuntimeEnvironment.getApplication(), Collections.singletonList(item));
        assertEquals("Off", item.list.get(0).value);
        assertEquals("10 s", item.list.get(1).value);
        assertEquals("3 min", item.list.get(2).value);
        assertEquals("1080P 30fps", item.list.get(3).value);
    }

    /** The 4G camera's labels: one without the phone's language shows in English, the others still in the phone's. */
    @Test
    public void labelsAfterOneWithoutThePhonesLanguageStayInIt() {
        Locale phone = Locale.getDefault();
        // German becomes the default so that the lookup meets entries lacking that language, and
        // the finally block restores the phone's locale so later tests do not run in German.
        Locale.setDefault(Locale.GERMAN);
        try {
            m.mifan.module4.ui.dv.settings.preferences.PreferencesTranslate t = new m.mifan.module4.ui.dv.settings.preferences.PreferencesTranslate(
                    "{\"off\":{\"en\":\"Off\"},\"on\":{\"en\":\"On\",\"de\":\"Ein\"},\"auto\":{\"en\":\"Auto\"},\"night\":{\"en\":\"Night\",\"de\":\"Nacht\"}}");
            // Keys match regardless of case, so OFF finds off and On finds on. The off and auto
            // entries have only en and fall back to it, while on and night, looked up around them,
            // still get their de text.
            assertEquals(Arrays.asList("Off", "Ein", "Auto", "Nacht"),
                    Arrays.asList(t.getTranslate("OFF"), t.getTranslate("On"), t.getTranslate("auto"), t.getTranslate("Night")));
        } finally {
            Locale.setDefault(phone);
        }
    }
}
