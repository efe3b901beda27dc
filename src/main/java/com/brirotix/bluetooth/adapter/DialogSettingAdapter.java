/*
 * Shows a list of plain strings, one row each, bound into the ids_name TextView of the
 * item_dialog_setting layout.
 */
package com.brirotix.bluetooth.adapter;

import android.content.Context;
import android.widget.TextView;

import com.brirotix.bluetooth.R;

public class DialogSettingAdapter extends BaseRecyclerAdp<String, DialogSettingAdapter.ViewHolder> {


    public DialogSettingAdapter(Context context) {
        super(context);
    }

    public class ViewHolder extends BaseRecyclerViewHolder {

        TextView textView;

        public ViewHolder(BaseAdapterEh adapter, int viewType) {
            super(adapter, viewType);
            textView = (TextView) adapter.findView(R.id.ids_name);
        }
    }

    @Override
    public void onCreateItemView() {
        addItemView(R.layout.item_dialog_setting);
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, String s, int pos, int viewType) {

        // Each string is shown exactly as stored in mData, with no formatting.
        viewHolder.textView.setText(s);

    }

    @Override
    public ViewHolder getChildHolder(BaseAdapterEh adapter, int viewType) {
        return new ViewHolder(adapter, viewType);
    }

}
