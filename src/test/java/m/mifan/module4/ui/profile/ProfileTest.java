/*
 * Drives ProfileActivity against the signed-in account. The tests cover editing the nickname
 * through its dialog, signing out, replacing the avatar by a gallery pick followed by uCrop, and
 * how the avatar is drawn. Account fields set before the activity is built are what the screen
 * loads. Results are checked in the views, in the Account, and in the server's stored objects.
 */
package m.mifan.module4.ui.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import m.mifan.module4.CloudTestBase;
import m.mifan.module4.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.yalantis.ucrop.UCropActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import standin.CloudServer;

/** The profile: nickname, avatar and sign out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends CloudTestBase {

    @Test
    public void editNicknameAndSignOut() throws Exception {
        CloudServer.Account me = signIn("pro@example.com");
        // Set before the activity is built, so that "Ann" is what the screen loads.
        me.displayName = "Ann";
        ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TextView nick = a.findViewById(R.id.textViewNickName);
        until(() -> "Ann".equals(nick.getText().toString()));

        a.findViewById(R.id.viewItemNickName).performClick();
        // The dialog's EditText is the first child of appcompat's custom panel.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((android.view.ViewGroup) d.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("Annie");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for both the server's copy and the label, so the change was saved and not only
        // shown.
        until(() -> "Annie".equals(me.displayName) && "Annie".equals(nick.getText().toString()));

        a.findViewById(R.id.buttonSignOut).performClick();
        // Signing out finishes the screen and leaves the token as an empty string.
        assertTrue(a.isFinishing());
        assertEquals("", Api.Companion.getToken());
    }

    @Test
    public void changeTheNicknameThenTheAvatarFromTheGallery() throws Exception {
        CloudServer.Account me = signIn("face@example.com");
        me.displayName = "Ann";
        ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        until(() -> "Ann".equals(((TextView) a.findViewById(R.id.textViewNickName)).getText().toString()));
        a.findViewById(R.id.viewItemNickName).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((android.view.ViewGroup) d.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("Annie");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "Annie".equals(((TextView) a.findViewById(R.id.textViewNickName)).getText().toString()));
        a.findViewById(R.id.imageViewAvatar).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A 60x40 JPEG in the external cache plays the picture picked from the gallery.
        File picture = new File(a.getExternalCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The picked picture leads to a crop request. UCropActivity is built from that request
        // with create() only, and its result is handed back to the profile.
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).create().get();
        shadowOf(a).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        until(() -> !me.avatar.isEmpty());
        assertEquals("Annie", me.displayName); // the avatar's update keeps the new nickname
        // The uploaded avatar is stored under "avatar/<account id>/avatar_cache.jpg".
        byte[] stored = server.objects.get("avatar/" + me.id + "/avatar_cache.jpg");
        Bitmap square = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        // The 60x40 picture comes back as 40x40, a square of its shorter side.
        assertEquals(40, square.getWidth());
        assertEquals(40, square.getHeight());
        // The URL saved on the account serves exactly the uploaded bytes.
        try (InputStream in = new URL(me.avatar).openStream()) {
            assertArrayEquals(stored, in.readAllBytes());
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast()); // no "failed": the view was handed the saved URL
    }

    /** The colour that the view shows at (at, at). */
    private static int pixel(View v, int at) {
        // Draws the view into a bitmap of its own size and reads the pixel on the diagonal.
        Bitmap shown = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(shown));
        return shown.getPixel(at, at);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAvatarIsShownInAnOval() throws Exception {
        CloudServer.Account me = signIn("oval@example.com");
        // A 40x40 blue PNG is stored on the server and made the account's avatar before the screen
        // opens.
        Bitmap square = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        square.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.objects.put("avatars/oval.png", png.toByteArray());
        me.avatar = server.url() + "avatars/oval.png";
        View avatar = Robolectric.buildActivity(ProfileActivity.class).setup().get().findViewById(R.id.imageViewAvatar);
        // A blue centre pixel shows that the image has loaded and been drawn, after layout has
        // given the view a width.
        until(() -> avatar.getWidth() > 0 && Color.BLUE == pixel(avatar, avatar.getWidth() / 2));
        assertEquals(0, Color.alpha(pixel(avatar, 1))); // a corner lies outside the oval
    }
}
