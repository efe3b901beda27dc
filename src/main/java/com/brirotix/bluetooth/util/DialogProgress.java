/*
 * Wraps a borderless, untitled Dialog that shows a tinted progress spinner and one line of text.
 * The constructor builds the dialog once from R.layout.dialog_progress, and setContent replaces
 * the text. show opens the dialog only when it is not already showing, and dismiss closes it and
 * then requests garbage collection.
 */
package com.brirotix.bluetooth.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brirotix.bluetooth.R;

public class DialogProgress {

    private Dialog mDialog;
    private TextView mTvContent;

    public DialogProgress(Context context) {
        createDialog(context);
    }


    private void createDialog(Context context) {
        mDialog = new Dialog(context, R.style.Dialog_No_Border);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither back presses nor outside touches close the dialog, so callers must call dismiss
        // themselves.
        mDialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        mTvContent = view.findViewById(R.id.dialog_progress_content);
        ContentLoadingProgressBar progressBar = view.findViewById(R.id.progress_bar);
        mDialog.setContentView(view);
        // Tints the spinner's indeterminate drawable with color7 using MULTIPLY.
        progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.color7), PorterDuff.Mode.MULTIPLY);

        mDialog.setCanceledOnTouchOutside(false);

    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        System.gc();
    }

    public void setContent(String s) {
        if (mDialog != null) {
            mTvContent.setText(s);
        }
    }

    public void show() {
        // Returning early when the dialog is already showing makes repeated show calls harmless.
        if (mDialog == null || mDialog.isShowing()) return;
        try {
            // Dialog.show can throw, e.g. when the owning activity's window is gone; here the
            // exception is only printed.
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }
}
