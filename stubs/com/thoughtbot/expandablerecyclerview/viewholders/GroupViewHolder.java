/*
 * A small replacement for the expandable RecyclerView library, written from this app's callers:
 * the holder of a group row, told by the adapter whether its group is open.
 */
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class GroupViewHolder extends RecyclerView.ViewHolder {

    public GroupViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Called by the adapter when a tap opens or closes the group, and when it binds the row, so a
     * reused holder shows the state of the group it now holds.
     */
    public void showExpanded(boolean expanded) {
        if (expanded) {
            expand();
            animateExpand1();
        } else {
            collapse();
            animateCollapse1();
        }
    }

    public void expand() {
    }

    public void collapse() {
    }

    protected void animateExpand1() {
    }

    protected void animateCollapse1() {
    }
}
