/*
 * Checks the main screen's Receive button. With enough space, it opens the receiving screen as a
 * receiver and disables the send button. With storage reading no free space, it first shows a
 * low-space warning whose confirm button still opens that screen.
 */
package com.telrevan.xender.filetransfer;

import android.Manifest;
import android.content.Intent;

import com.telrevan.xender.filetransfer.Activities.ActualReceiving_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's Receive button. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = P2pRadio.class)
public class ReceiveButtonTest {
    private Main_Activity main;

    @Before
    public void setUp() {
        Peer.start();
        // Storage permissions are granted alongside the location one from Peer.start, before the
        // main screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(Main_Activity.class).setup().get();
    }

    /** The receiving screen the button opened, shown. */
    private ActualReceiving_Activity opened() {
        // The started intent must name the receiving screen and carry isSender false; the default
        // of true makes a missing extra fail.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActualReceiving_Activity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.getBooleanExtra("isSender", true));
        // Built from that same intent so its title can be read, then destroyed before returning.
        ActivityController<ActualReceiving_Activity> controller = Robolectric.buildActivity(ActualReceiving_Activity.class, intent).setup();
        ActualReceiving_Activity receiver = controller.get();
        assertEquals("Waiting For ShareAll", Peer.text(receiver, R.id.main_title));
        controller.pause().stop().destroy();
        return receiver;
    }

    @Test
    public void receiveOpensTheReceivingScreen() {
        main.findViewById(R.id.receive_button_main).performClick();
        opened();
        assertFalse(main.transferButton.isEnabled());
    }

    @Test
    public void withTooLittleFreeSpaceWarnsBeforeOpening() throws Exception {
        Peer.noFreeSpace();
        main.findViewById(R.id.receive_button_main).performClick();

        SweetAlertDialog warning = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Low Space... ", warning.getTitleText());
        // Peer.noFreeSpace makes the free space read 0, which the message shows as "0 B".
        assertEquals("Available Memory = 0 B  Kindly Relase Your Memory!", warning.getContentText());
        // Nothing starts until the warning is confirmed.
        assertNull(shadowOf(main).getNextStartedActivity());
        warning.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        opened();
    }
}
