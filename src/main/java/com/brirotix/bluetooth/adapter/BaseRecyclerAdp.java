package com.brirotix.bluetooth.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over mData. A subclass registers its row layout in onCreateItemView(),
 * builds its own holder from each row's BaseAdapterEh in getChildHolder() and binds it in
 * onBindViewHolder(holder, item, position, viewType).
 */
public abstract class BaseRecyclerAdp<T, VH extends BaseRecyclerViewHolder>
        extends RecyclerView.Adapter<BaseRecyclerAdp<T, VH>.BaseAdapterEh<VH>> {

    protected List<T> mData = new ArrayList<>();
    /**
     * The context must be an Activity: the dialogs and pop-ups of the subclasses are built from it.
     */
    protected Activity mContext;

    /**
     * View type to row layout id.
     */
    private SparseIntArray mItemLayouts = new SparseIntArray();
    private ItemClick<T> mItemClick;

    public BaseRecyclerAdp(Context context) {
        this.mContext = (Activity) context;
        onCreateItemView();
    }

    /**
     * Registers the row layouts with addItemView. Runs from the constructor, before the
     * subclass's own fields are set.
     */
    protected abstract void onCreateItemView();

    public abstract VH getChildHolder(BaseAdapterEh<VH> adapter, int viewType);

    public abstract void onBindViewHolder(VH holder, T data, int position, int viewType);

    protected void addItemView(int layoutId) {
        addItemView(layoutId, 0);
    }

    protected void addItemView(int layoutId, int viewType) {
        mItemLayouts.put(viewType, layoutId);
    }

    /**
     * Shows a copy of the given list.
     */
    public void notifyData(List<T> data) {
        mData = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public void setOnItemClcik(ItemClick<T> itemClick) {
        this.mItemClick = itemClick;
    }

    /**
     * Every row uses the first registered layout; an adapter with several row layouts overrides
     * this to pick one per row.
     */
    @Override
    public int getItemViewType(int position) {
        return mItemLayouts.keyAt(0);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public BaseAdapterEh<VH> onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(mContext).inflate(mItemLayouts.get(viewType), parent, false);
        BaseAdapterEh<VH> adapterEh = new BaseAdapterEh<>(layout);
        adapterEh.childHolder = getChildHolder(adapterEh, viewType);
        return adapterEh;
    }

    @Override
    public void onBindViewHolder(final BaseAdapterEh<VH> adapterEh, int position) {
        onBindViewHolder(adapterEh.childHolder, mData.get(position), position, adapterEh.getItemViewType());
        if (mItemClick != null) {
            adapterEh.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row may have moved since it was bound, so the position is read now.
                    int pos = adapterEh.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION && mItemClick != null) {
                        mItemClick.onItemClick(pos, mData.get(pos));
                    }
                }
            });
        }
    }

    /**
     * The RecyclerView holder of one row: its view and the subclass's holder built from it.
     */
    public class BaseAdapterEh<V> extends RecyclerView.ViewHolder {

        public View layout;
        private V childHolder;

        public BaseAdapterEh(View layout) {
            super(layout);
            this.layout = layout;
        }

        public View findView(int id) {
            return layout.findViewById(id);
        }
    }

    public interface ItemClick<T> {
        void onItemClick(int position, T data);
    }
}
