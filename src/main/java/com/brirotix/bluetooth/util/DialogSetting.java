/*
 * Shows a borderless, untitled dialog whose body is a RecyclerView listing strings, laid out from
 * R.layout.dialog_setting. The constructor builds the dialog and its DialogSettingAdapter. setData
 * then gives the adapter a list, and show and dismiss wrap the Dialog. Of ClickListener, only
 * onDismiss is called in this code.
 */
package com.brirotix.bluetooth.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.brirotix.bluetooth.R;
import com.brirotix.bluetooth.adapter.DialogSettingAdapter;

import java.util.Arrays;

public class DialogSetting {

    ClickCancelListener mCancelListener;
    Dialog mDialog;
    Activity mContext;
    ClickListener mClickListener;
    DialogSettingAdapter dialogSettingAdapter;

    public DialogSetting(Context context) {
        // The context must be an Activity; another Context type throws ClassCastException here.
        this.mContext = (Activity) context;
        createDialog();
    }

    public boolean isShow() {
        return mDialog == null ? false
                : mDialog.isShowing();
    }

    public void setCancelable(boolean flag) {
        mDialog.setCancelable(flag);
    }

    public void setOutCanCancleable(boolean flag) {
        mDialog.setCanceledOnTouchOutside(flag);
    }

    public void setCanCancleable(boolean flag) {
        mDialog.setCancelable(flag);
    }

    public void setData(String[] strings){
        // Arrays.asList wraps the array as a fixed-size list backed by it; a null array throws
        // NullPointerException.
        dialogSettingAdapter.notifyData(Arrays.asList(strings));
    }


    private void createDialog() {
        mDialog = new Dialog(mContext, R.style.Dialog_No_Border);
        Window window = mDialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        // Must precede setContentView, since window features cannot be requested once content
        // exists.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSettingAdapter = new DialogSettingAdapter(mContext);
        View layout = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_setting, null);
        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.ds_RecyclerView);
        // LinearLayoutManager defaults to a vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(dialogSettingAdapter);
        mDialog.setContentView(layout);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mClickListener != null) {
                    mClickListener.onDismiss(dialog);
                }
            }
        });
    }

    /**
     * 销毁
     */
    public void dismiss() {
        mDialog.dismiss();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        // Replaces the listener set in createDialog, so ClickListener.onDismiss is no longer
        // called.
        mDialog.setOnDismissListener(dismissListener);
    }

    public void show() {
        mDialog.show();
    }

    public interface ClickListener {
        void onConfirm(View v, String s);

        void onCacel(View v);

        void onDismiss(DialogInterface dialogInterface);
    }

    public interface ClickCancelListener {
        void onCancel(View v);
    }

}
