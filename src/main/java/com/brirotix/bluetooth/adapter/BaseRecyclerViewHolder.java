/*
 * A base for item holders that keeps the BaseAdapterEh subclasses use to find their views.
 */
package com.brirotix.bluetooth.adapter;

public abstract class BaseRecyclerViewHolder {

    protected BaseRecyclerAdp.BaseAdapterEh mHolder;

    public BaseRecyclerViewHolder(BaseRecyclerAdp.BaseAdapterEh mHolder, int viewType) {
        this.mHolder = mHolder;

    }
}
