/*
 * Wraps an AlertDialog.Builder so callers can chain a message, a cancelable flag and up to three
 * button listeners, then call show to build and display the dialog. setMessage and setCancelable
 * write straight into the wrapped builder. Listeners are only stored, and become buttons inside
 * buildDialog, so they must be set before show. A button is added only when its listener is
 * non-null, with its text resource or a default string as the label. Each click passes the dialog
 * and the view field to the matching listener.
 */
package com.zenrovia.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

public class DialogBuilder {

    private Activity activity;
    private View view;
    private AlertDialog dialog;
    private AlertDialog.Builder builder;

    private PositiveListener positiveListener;
    private NegativeListener negativeListener;
    private NeutralListener neutralListener;

    /**
     * Label resource ids. When one is zero, the int default, buildDialog falls back to
     * R.string.ok, R.string.cancel or R.string.neutral.
     */
    private int positiveTextRes;
    private int negativeTextRes;
    private int neutralTextRes;

    /**
     * Creating the builder here lets setMessage and setCancelable write into it before show.
     */
    protected DialogBuilder(Activity activity) {
        this.activity = activity;
        this.builder = new AlertDialog.Builder(activity);
    }

    public static DialogBuilder create(Activity activity) {
        return new DialogBuilder(activity);
    }

    private void buildDialog() {

        if (positiveListener != null) {
            // For example, with positiveTextRes left at 0 the button shows R.string.ok.
            int positiveText = positiveTextRes != 0 ? positiveTextRes : R.string.ok;
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The view field is read when the button is clicked, not when the dialog is
                    // built.
                    positiveListener.onButtonClick(dialog, view);
                }
            });
        }

        if (negativeListener != null) {
            int negativeText = negativeTextRes != 0 ? negativeTextRes : R.string.cancel;
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    negativeListener.onButtonClick(dialog, view);
                }
            });
        }

        if (neutralListener != null) {
            int neutralText = neutralTextRes != 0 ? neutralTextRes : R.string.neutral;
            builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    neutralListener.onButtonClick(dialog, view);
                }
            });
        }

        // create uses the builder's state at this moment. Calling show again re-adds the buttons
        // and replaces the dialog field with a new dialog.
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Al llamar al show se construye el objeto con el builder
     */
    public AlertDialog show() {
        // Each call builds and shows a fresh dialog from the same builder.
        buildDialog();
        return dialog;
    }

    public DialogBuilder setPositiveListener(PositiveListener positiveListener) {
        this.positiveListener = positiveListener;
        return this;
    }

    public DialogBuilder setNegativeListener(NegativeListener negativeListener) {
        this.negativeListener = negativeListener;
        return this;
    }

    public DialogBuilder setNeutralListener(NeutralListener neutralListener) {
        this.neutralListener = neutralListener;
        return this;
    }

    public DialogBuilder setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public DialogBuilder setCancelable(boolean value) {
        builder.setCancelable(value);
        return this;
    }

    //LISTENERS
    public interface PositiveListener extends ButtonListener {
    }

    public interface NegativeListener extends ButtonListener {
    }

    public interface NeutralListener extends ButtonListener {
    }

    /**
     * Private supertype of the three public listener interfaces, so buildDialog calls
     * onButtonClick on each of them the same way.
     */
    private interface ButtonListener {
        void onButtonClick(DialogInterface dialog, View aView);
    }
}
