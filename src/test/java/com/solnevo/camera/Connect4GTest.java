/*
 * Signs into a cloud account through the base class and then presses the connect screen's 4G
 * button three times as the account gains devices. With no device the test expects the add-device
 * toast. With one device it expects DvViewActivity to start with that device's id. With two it
 * expects a picker dialog listing both, whose second row opens the second device. Each press
 * builds a new connect activity.
 */
package com.solnevo.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import m.mifan.module4.CloudTestBase;
import m.mifan.module4.ui.DvViewActivity;
import m.mifan.module4.ui.dvlist.DvListViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CloudServer;

/** The connect screen's 4G button lists the account's devices. */
@RunWith(RobolectricTestRunner.class)
public class Connect4GTest extends CloudTestBase {

    /**
     * The device count is taken first and the method waits for it to grow by one, because addDv
     * answers asynchronously and the following press must see the new device.
     */
    private void addDevice(CloudServer.Account me, String mid) throws InterruptedException {
        int n = me.devices.size();
        new DvListViewModel().addDv("Cam", mid, r -> null);
        until(() -> me.devices.size() == n + 1);
    }

    private static CamConnectionActivity press4G() {
        CamConnectionActivity a = Robolectric.buildActivity(CamConnectionActivity.class).setup().get();
        a.findViewById(R.id.btn_connection_4g).performClick();
        return a;
    }

    @Test
    public void noDeviceAsksToAddOneOneOpensItSeveralArePicked() throws Exception {
        CloudServer.Account me = signIn("cam@example.com");
        CamConnectionActivity a = press4G();
        until(() -> a.getString(R.string.add_device).equals(ShadowToast.getTextOfLatestToast()));

        addDevice(me, "sjd001");
        CamConnectionActivity one = press4G();
        until(() -> shadowOf(one).peekNextStartedActivity() != null);
        Intent i = shadowOf(one).getNextStartedActivity();
        assertEquals(DvViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("sjd001", i.getStringExtra("id"));

        addDevice(me, "sjd002");
        CamConnectionActivity several = press4G();
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, d.getListView().getCount());
        // Position 1 is the second row; the assertion below requires it to open the device added
        // second, sjd002.
        d.getListView().performItemClick(null, 1, 1);
        assertEquals("sjd002", shadowOf(several).getNextStartedActivity().getStringExtra("id"));
    }
}
