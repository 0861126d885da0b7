/*
 * Shows a LoadingDialog in a test activity with a cancel listener that records each call, presses
 * back once, and checks that the listener heard one cancel from this dialog and that the dialog is
 * no longer showing.
 */
package com.tencent.wecarflow.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    /** Back cancels a loading dialog that has a cancel listener, and the listener hears it once. */
    @Test
    public void backCancelsADialogWithACancelListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity);
        List<DialogInterface> heard = new ArrayList<>();
        dialog.setOnCancelListener(heard::add);
        dialog.show();

        dialog.onBackPressed();

        // Comparing with a one-item list fails on a second cancel as well as on none.
        assertEquals(List.of(dialog), heard);
        assertFalse(dialog.isShowing());
    }
}
