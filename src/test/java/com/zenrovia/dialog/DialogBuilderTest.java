/*
 * Checks the AlertDialog that DialogBuilder builds. Each listener set on the builder is wired to
 * its own button, labelled Cancelar, Más tarde and Aceptar; buttons without a listener are hidden;
 * and a listener receives the dialog itself. Every click goes through the click helper, which
 * first asserts that the button is visible.
 */
package com.zenrovia.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import es.dalrelio.pdr.AppTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DialogBuilderTest extends AppTest {

    /**
     * JUnit makes a new instance per test method, so every test gets its own freshly set-up
     * Activity and an empty clicks list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> clicks = new ArrayList<>();

    @Test
    public void eachButtonCallsItsOwnListener() {
        AlertDialog dialog = DialogBuilder.create(activity).setMessage("¿Seguro?").setCancelable(false)
                .setPositiveListener((d, v) -> clicks.add("positive"))
                .setNegativeListener((d, v) -> clicks.add("negative"))
                .setNeutralListener((d, v) -> clicks.add("neutral"))
                .show();
        assertTrue(dialog.isShowing());
        assertEquals("¿Seguro?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Clicked in the order negative, neutral, positive. The recorded list at the end shows
        // each click reached only its own listener, and only once.
        assertEquals("Cancelar", click(dialog, DialogInterface.BUTTON_NEGATIVE));
        assertEquals("Más tarde", click(dialog, DialogInterface.BUTTON_NEUTRAL));
        assertEquals("Aceptar", click(dialog, DialogInterface.BUTTON_POSITIVE));
        assertEquals("[negative, neutral, positive]", clicks.toString());
        // Once the positive button has been clicked last, the dialog is no longer showing.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void onlyButtonsWithAListenerAreShownAndTheListenerGetsTheDialog() {
        // A one-element array, because a lambda may change the contents of an effectively final
        // variable but may not assign to the variable itself.
        AlertDialog[] got = new AlertDialog[1];
        AlertDialog dialog = DialogBuilder.create(activity).setMessage("Hecho")
                .setPositiveListener((d, v) -> got[0] = (AlertDialog) d).show();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertSame(dialog, got[0]);
    }

    private static String click(AlertDialog dialog, int which) {
        Button button = dialog.getButton(which);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // Runs the work the click posted to the main looper, such as a dismiss, before the caller
        // checks the result.
        shadowOf(Looper.getMainLooper()).idle();
        return button.getText().toString();
    }
}
