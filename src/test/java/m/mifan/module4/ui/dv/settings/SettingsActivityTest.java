/*
 * Drives the camera settings screen through Robolectric. It opens the screen from the DV view's
 * settings button, finds each preference row by its key in the RecyclerView, and acts on the row
 * through the dialog it opens. The single test runs its steps in order on one SettingsActivity:
 * change a list value, toggle a switch, format the memory card, reset to factory values, then set
 * the Wi-Fi name and password. Later checks rest on earlier ones; for example, the reset expects
 * to undo the values changed before it. Each effect is checked in the camera's stored values and
 * media, or in the latest toast.
 */
package m.mifan.module4.ui.dv.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.renvofen.jlcam.ui.camera.settings.preferences.PreferenceView;

import m.mifan.module4.Hisi4GTestBase;
import m.mifan.module4.R;
import m.mifan.module4.ui.DvViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: the camera's settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends Hisi4GTestBase {

    /**
     * Walks the adapter positions in order, scrolling each into view, because RecyclerView only
     * has holders for positions it has laid out. Returns the first row whose preference key equals
     * key, and throws an AssertionError naming the key if none matches.
     */
    private static PreferenceView row(SettingsActivity s, String key) throws InterruptedException {
        RecyclerView list = s.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            int at = i;
            list.scrollToPosition(at);
            // Without this wait, findViewHolderForAdapterPosition can give null for a row just
            // scrolled to, and the cast on the next line would fail.
            until(() -> list.findViewHolderForAdapterPosition(at) != null);
            PreferenceView v = (PreferenceView) list.findViewHolderForAdapterPosition(at).itemView;
            if (v.getPreference().getKey().equals(key)) return v;
        }
        throw new AssertionError(key);
    }

    /**
     * Clicks the settings action and takes the SettingsActivity that dv starts next. It waits
     * until the adapter reports six rows, so that row() never scans a partly filled list.
     */
    private SettingsActivity open(DvViewActivity dv) throws Exception {
        dv.findViewById(R.id.actionSettingView).performClick();
        SettingsActivity s = next(dv, SettingsActivity.class);
        RecyclerView list = s.findViewById(R.id.recyclerView);
        until(() -> list.getAdapter().getItemCount() == 6);
        return s;
    }

    /**
     * Each step reads the dialog right after the click that opened it, so the latest dialog is the
     * one that step needs.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Fills the latest dialog's name and password fields and presses OK. The caller reads the
     * outcome from the toast or from the camera's values.
     */
    private static void wifi(String ssid, String pwd) {
        AlertDialog d = dialog();
        ((EditText) d.findViewById(R.id.wifiNameValueView)).setText(ssid);
        ((EditText) d.findViewById(R.id.passwordValueView)).setText(pwd);
        d.findViewById(R.id.okButton).performClick();
    }

    @Test
    public void listSwitchFormatResetAndWifi() throws Exception {
        camera.add(0, "VID_00.MP4", new byte[100]);
        DvViewActivity dv = openCamera();
        SettingsActivity s = open(dv);

        row(s, "VideoResolution").performClick();
        // Picking the third entry (position 2) is expected to store "2" on the camera, then show
        // the success toast.
        dialog().getListView().performItemClick(null, 2, 2);
        until(() -> camera.value("VideoResolution").equals("2"));
        until(() -> s.getString(R.string.hint_excute_success).equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(((Switch) row(s, "AudioRecord").findViewById(R.id.switchView)).isChecked());
        row(s, "AudioRecord").performClick();
        until(() -> camera.value("AudioRecord").equals("0"));
        // Reopening the screen checks that the switch state was read back from the camera, not
        // only flipped in the old view.
        assertFalse(((Switch) row(open(dv), "AudioRecord").findViewById(R.id.switchView)).isChecked());

        row(s, "FormatMemCard").performClick();
        // The row click alone only asks for confirmation, so the file is still there until the
        // positive button is pressed.
        assertEquals(1, camera.media(0).size());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> camera.media(0).isEmpty());
        row(s, "FactoryReset").performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reset must bring back "1" for both values changed above, which were "2" and "0".
        until(() -> camera.value("VideoResolution").equals("1") && camera.value("AudioRecord").equals("1"));

        row(s, "WifiSetting").performClick();
        wifi("abc", "password9");
        // "abc" is shorter than 8, while "password9" has 9 characters, so only the name fails and
        // its tip is shown.
        assertEquals(String.format(s.getString(R.string.preference_wifi_ssid_min_length_tip), 8), ShadowToast.getTextOfLatestToast());
        row(s, "WifiSetting").performClick();
        wifi("MyCamera1", "short");
        // "MyCamera1" has 9 characters, so only the 5-character password fails.
        assertEquals(String.format(s.getString(R.string.preference_wifi_password_min_length_tip), 8), ShadowToast.getTextOfLatestToast());
        row(s, "WifiSetting").performClick();
        wifi("MyCamera1", "password9");
        until(() -> camera.value("wifi_account").equals("MyCamera1") && camera.value("wifi_pwd").equals("password9"));
        // After valid input the dialog has been dismissed.
        assertFalse(dialog().isShowing());
    }
}
