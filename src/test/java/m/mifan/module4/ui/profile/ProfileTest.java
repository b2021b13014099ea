package m.mifan.module4.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import m.mifan.module4.CloudTestBase;
import m.mifan.module4.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.CloudServer;

/** The profile: nickname and sign out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends CloudTestBase {

    @Test
    public void editNicknameAndSignOut() throws Exception {
        CloudServer.Account me = signIn("pro@example.com");
        me.displayName = "Ann";
        ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TextView nick = a.findViewById(R.id.textViewNickName);
        until(() -> "Ann".equals(nick.getText().toString()));

        a.findViewById(R.id.viewItemNickName).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((android.view.ViewGroup) d.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("Annie");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "Annie".equals(me.displayName) && "Annie".equals(nick.getText().toString()));

        a.findViewById(R.id.buttonSignOut).performClick();
        assertTrue(a.isFinishing());
        assertEquals("", Api.Companion.getToken());
    }
}
