/*
 * Fills a list with plain strings, one per row, each shown in the pop_content text of the item_pop
 * layout.
 */
package com.brirotix.bluetooth.adapter;

import android.content.Context;
import android.widget.TextView;

import com.brirotix.bluetooth.R;

public class SettingItemAdapter extends BaseRecyclerAdp<String, SettingItemAdapter.ViewHolder> {
    public SettingItemAdapter(Context c) {
        super(c);



    }

    @Override
    public void onCreateItemView() {
        // Registers item_pop as the single row layout.
        addItemView(R.layout.item_pop);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, String data, int position, int itemType) {
        // The string itself is the row's text, and the row gets no tap handling here.
        holder.content.setText(data);

    }

    @Override
    public ViewHolder getChildHolder(BaseAdapterEh itemview, int itemType) {
        return new ViewHolder(itemview, itemType);
    }

    public class ViewHolder extends BaseRecyclerViewHolder {
        TextView content;

        public ViewHolder(BaseRecyclerAdp<String, ViewHolder>.BaseAdapterEh<ViewHolder> view, int type) {
            super(view, type);
            // The text view is looked up once per holder and reused on each bind.
            content = (TextView)view.findView(R.id.pop_content);
        }


    }
}
