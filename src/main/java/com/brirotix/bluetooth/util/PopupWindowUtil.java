/*
 * Shows the same string list layout as DialogSetting inside a PopupWindow that drops down below an
 * anchor view, and passes item taps on to an OnPopItemClickListener. The constructor builds the
 * popup, list and adapter. setData and setOnItemClickListener configure them before show.
 */
package com.brirotix.bluetooth.util;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.brirotix.bluetooth.R;
import com.brirotix.bluetooth.adapter.BaseRecyclerAdp;
import com.brirotix.bluetooth.adapter.DialogSettingAdapter;

import java.util.Arrays;

public class PopupWindowUtil {

    PopupWindow mDialog;
    Activity mContext;
    DialogSettingAdapter dialogSettingAdapter;
    View viewlayout;

    /**
     * viewlayout is the anchor every show call drops the popup below.
     */
    public PopupWindowUtil(Activity context,View viewlayout) {
        this.mContext = context;
        this.viewlayout=viewlayout;
        mDialog = new PopupWindow(this.mContext);
        // Lets the popup receive touch events that land outside its window.
        mDialog.setOutsideTouchable(true);
        mDialog.setTouchable(true);
        dialogSettingAdapter = new DialogSettingAdapter(mContext);
        View layout = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_setting, null);
        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.ds_RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(dialogSettingAdapter);
        mDialog.setContentView(layout);

    }

    public void setData(String[] strings){
        dialogSettingAdapter.notifyData(Arrays.asList(strings));
    }

    public void setOnItemClickListener(final OnPopItemClickListener clickListener){
        dialogSettingAdapter.setOnItemClcik(new BaseRecyclerAdp.ItemClick<String>() {
            @Override
            public void onItemClick(int position, String s) {
                // Swaps the adapter's (position, value) order into (value, position); a null
                // listener throws here on the first tap rather than when it is set.
                clickListener.onItemClick(s,position);
            }
        });
    }

    public void show() {
        // Anchors the popup's top-left corner at the anchor's bottom-left corner.
        mDialog.showAsDropDown(viewlayout);
    }

    public void dismiss(){
        mDialog.dismiss();
    }

    public interface OnPopItemClickListener{
        void onItemClick(String content, int position);
    }

}
