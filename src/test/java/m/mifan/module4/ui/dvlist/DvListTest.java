/*
 * Tests the device list against the signed-in account on CloudServer. It adds a device by typing
 * its name and id in the scan screen's input dialog, and another by picking a QR image from the
 * album. It then renames the second device, makes it the default, and removes the first.
 * Robolectric only records activities started for a result, so each scan screen is built from the
 * recorded intent, and its result is handed back to the list by hand. NATIVE graphics gives real
 * bitmaps, so the QR image drawn in qr() holds actual pixels. Checks read the account's devices
 * list.
 */
package m.mifan.module4.ui.dvlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import m.mifan.module4.CloudTestBase;
import m.mifan.module4.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.CloudServer;

/** The device list: add by typing and by a QR image, rename, set default, remove. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DvListTest extends CloudTestBase {

    /** Opens the scan screen from the list's add menu. */
    private static QRCodeScanActivity scan(DvListActivity list) {
        // The add menu item starts the scan screen for a result. setup() takes the screen built
        // from that intent through create, start and resume, so its views exist.
        shadowOf(list).clickMenuItem(R.id.menu_add);
        Intent i = shadowOf(list).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(QRCodeScanActivity.class, i).setup().get();
    }

    /**
     * Delivers the scan screen's result code and data to the list as if the screen had returned.
     * The intent only names the request being answered.
     */
    private static void back(DvListActivity list, QRCodeScanActivity scan) {
        shadowOf(list).receiveResult(new Intent(list, QRCodeScanActivity.class),
                shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
    }

    /**
     * Encodes text as a 200x200 QR matrix and paints it into a bitmap, black where a module is set
     * and white elsewhere. It saves the bitmap as qr.png in the app's cache, overwriting any
     * earlier file, and returns that file.
     */
    private static File qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void addRenameSetDefaultAndRemoveDevices() throws Exception {
        CloudServer.Account me = signIn("dv@example.com");
        // The scan screen is used with the camera permission already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DvListActivity list = Robolectric.buildActivity(DvListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerView);

        QRCodeScanActivity typed = scan(list);
        typed.findViewById(R.id.inputButton).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editTextDvName)).setText("Front");
        ((EditText) d.findViewById(R.id.editTextDvID)).setText("sjd001");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog's button before the scan screen's result is read.
        shadowOf(Looper.getMainLooper()).idle();
        back(list, typed);
        until(() -> rv.getAdapter().getItemCount() == 1);

        QRCodeScanActivity picked = scan(list);
        picked.findViewById(R.id.actionAlbum).performClick();
        // The album button starts an activity for a result. The test answers it with a file Uri to
        // a QR image holding "sjd002".
        shadowOf(picked).receiveResult(shadowOf(picked).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qr("sjd002"))));
        back(list, picked);
        // Both rows must be laid out as children, because the steps below click them by child
        // index.
        until(() -> rv.getAdapter().getItemCount() == 2 && rv.getChildCount() == 2);
        List<Map<String, Object>> devices = me.devices;
        // A device added from a QR image gets the name "Device", and its mid is the QR text.
        assertEquals("Device", devices.get(1).get("name"));
        assertEquals("sjd002", devices.get(1).get("mid"));

        // Tapping the second row opens the edit panel inside the list screen. The idle lets it
        // appear before its fields are looked up.
        rv.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) list.findViewById(R.id.editTextDvId)).setText("Rear");
        ((Switch) list.findViewById(R.id.switchDefaultDv)).setChecked(true);
        ((Toolbar) list.findViewById(R.id.fragmentHostView).findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.menu_save, 0);
        // The panel is taken to have closed once its remove button can no longer be found.
        until(() -> "Rear".equals(devices.get(1).get("name")) && list.findViewById(R.id.buttonRemoveDv) == null);
        // Saving with the switch on makes the second device the default and clears the first.
        assertEquals(true, devices.get(1).get("default"));
        assertEquals(false, devices.get(0).get("default"));

        rv.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewById(R.id.buttonRemoveDv).performClick();
        until(() -> rv.getAdapter().getItemCount() == 1);
        // With "sjd001" removed, the device added from the QR image moves to index 0.
        assertEquals("sjd002", devices.get(0).get("mid"));
    }
}
