/*
 * Shows a full-screen translucent busy dialog with a spinning progress bar and, when a message is
 * given, white text under it, and keeps the latest one in the static dialog field. show() closes
 * whatever that field holds before it builds, shows and stores a new dialog. dismissDialog()
 * closes the stored dialog if it is still showing and clears the field.
 */
package com.draleto.jameshelpt.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The busy indicator shown while a request runs: one at a time, shown with show() and closed
 * with dismissDialog().
 */
public class ProgressHUD extends Dialog {

    public static Dialog dialog;

    public ProgressHUD(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public static Dialog show(Context ctx, CharSequence message, boolean indeterminate, boolean cancelable,
                              DialogInterface.OnCancelListener cancelListener) {
        // Without this, a second show() would overwrite the field and leave the earlier dialog on
        // screen with nothing to close it.
        dismissDialog();
        ProgressHUD hud = new ProgressHUD(ctx);
        LinearLayout content = new LinearLayout(ctx);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        ProgressBar bar = new ProgressBar(ctx);
        bar.setIndeterminate(true);
        content.addView(bar);
        // A null or empty message adds no TextView, so only the spinner shows.
        if (message != null && message.length() > 0) {
            TextView text = new TextView(ctx);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            content.addView(text);
        }
        hud.setContentView(content);
        hud.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        hud.setCancelable(cancelable);
        hud.setOnCancelListener(cancelListener);
        hud.show();
        dialog = hud;
        return hud;
    }

    public static void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The field is cleared even when dismiss() threw, so the next show() starts with an empty
        // field.
        dialog = null;
    }
}
