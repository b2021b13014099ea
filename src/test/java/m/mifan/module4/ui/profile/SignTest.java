/*
 * Tests the sign-up and sign-in pages against the cloud server, and the connect screen's add
 * button. That button opens SignActivity while no token is saved, and the device list once one is.
 * The pages are fragments in a ViewPager, found with page(). The token is read back from the
 * "Camera4GManager" preferences.
 */
package m.mifan.module4.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.solnevo.camera.CamConnectionActivity;

import m.mifan.module4.CloudTestBase;
import m.mifan.module4.R;
import m.mifan.module4.ui.dvlist.DvListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Sign up and sign in against the stand-in cloud server; the connect screen's sign-in gate. */
@RunWith(RobolectricTestRunner.class)
public class SignTest extends CloudTestBase {

    /**
     * Returns the view of the first fragment of the given type. requireView throws if that page
     * was never created, which is why the sign-up test selects page 1 first.
     */
    private static View page(SignActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.requireView();
        }
        throw new AssertionError(type);
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * Gives "" when no token has been saved.
     */
    private static String savedToken() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Camera4GManager", Context.MODE_PRIVATE)
                .getString("token", "");
    }

    @Test
    public void signUpChecksThePasswordsThenSignsIn() throws Exception {
        SignActivity a = Robolectric.buildActivity(SignActivity.class).setup().get();
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(1);
        View up = page(a, SignUpFragment.class);
        type(up, R.id.editTextEmail, "ann@example.com");
        type(up, R.id.editTextPassword, "secret");
        // The passwords differ only in case. The test expects the mismatch toast, and no account
        // on the server, because the check runs before any request.
        type(up, R.id.editTextPassword2, "secreT");
        up.findViewById(R.id.buttonSignUp).performClick();
        assertEquals(a.getString(R.string.inconsistent_passwords), ShadowToast.getTextOfLatestToast());
        assertTrue(server.accounts.isEmpty());

        type(up, R.id.editTextPassword2, "secret");
        up.findViewById(R.id.buttonSignUp).performClick();
        // A successful sign-up finishes the screen and saves a token.
        until(a::isFinishing);
        assertEquals("secret", server.accounts.get("ann@example.com").password);
        assertFalse(savedToken().isEmpty());
    }

    @Test
    public void signInFailsOnAWrongPasswordThenPassesTheConnectScreenGate() throws Exception {
        server.newAccount("bob@example.com", "pw");
        CamConnectionActivity connect = Robolectric.buildActivity(CamConnectionActivity.class).setup().get();
        // Without a saved token, the add button starts SignActivity.
        connect.findViewById(com.solnevo.camera.R.id.buttonDvAdd).performClick();
        assertEquals(SignActivity.class.getName(),
                shadowOf(connect).getNextStartedActivity().getComponent().getClassName());

        SignActivity a = Robolectric.buildActivity(SignActivity.class).setup().get();
        // The sign-in page needs no page change; it is the one shown first.
        View in = page(a, SignInFragment.class);
        type(in, R.id.editTextEmail, "bob@example.com");
        type(in, R.id.editTextPassword, "wrong");
        in.findViewById(R.id.buttonSignIn).performClick();
        // A wrong password gives the tips_no_success toast and the screen stays open.
        until(() -> a.getString(R.string.tips_no_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        type(in, R.id.editTextPassword, "pw");
        in.findViewById(R.id.buttonSignIn).performClick();
        until(a::isFinishing);
        assertFalse(savedToken().isEmpty());
        // With the token now saved, the same button opens the device list.
        connect.findViewById(com.solnevo.camera.R.id.buttonDvAdd).performClick();
        assertEquals(DvListActivity.class.getName(),
                shadowOf(connect).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thirdPartyButtonsAskTheirOwnPlatformWhichIsUnavailable() {
        SignActivity a = Robolectric.buildActivity(SignActivity.class).setup().get();
        View in = page(a, SignInFragment.class);
        // The platforms' errors are expected on System.err, so it is captured here and restored in
        // finally, even if a click throws.
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream old = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            in.findViewById(R.id.login_share_facebook).performClick();
            in.findViewById(R.id.login_share_sina).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setErr(old);
        }
        // The toast reads "error" after both buttons have failed.
        assertEquals("error", ShadowToast.getTextOfLatestToast());
        assertTrue(err.toString().contains("Facebook is not available"));
        assertTrue(err.toString().contains("SinaWeibo is not available"));
    }
}
