/*
 * A small replacement for the expandable RecyclerView library, written from this app's callers:
 * an adapter that lists each group's row followed, while the group is open, by its children's
 * rows. A tap on a group's row opens or closes it. All groups start closed.
 */
package com.thoughtbot.expandablerecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int GROUP_VIEW_TYPE = 2;
    private static final int CHILD_VIEW_TYPE = 1;

    private List<? extends ExpandableGroup> groups;
    /**
     * The open groups. ExpandableGroup keeps Object's equals, so a group is held by identity.
     */
    private Set<ExpandableGroup> expandedGroups = new HashSet<>();

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);

    @Override
    public int getItemCount() {
        int count = 0;
        for (ExpandableGroup group : groups) {
            count += 1 + visibleChildCount(group);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? GROUP_VIEW_TYPE : CHILD_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != GROUP_VIEW_TYPE) {
            return onCreateChildViewHolder(parent, viewType);
        }
        final GVH holder = onCreateGroupViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    toggleGroup(holder, position);
                }
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] place = locate(position);
        ExpandableGroup group = groups.get(place[0]);
        if (place[1] < 0) {
            GVH groupHolder = (GVH) holder;
            onBindGroupViewHolder(groupHolder, position, group);
            groupHolder.showExpanded(expandedGroups.contains(group));
        } else {
            onBindChildViewHolder((CVH) holder, position, group, place[1]);
        }
    }

    /**
     * Opens or closes the group whose row is at flatPosition and inserts or removes its
     * children's rows right after it.
     */
    private void toggleGroup(GVH holder, int flatPosition) {
        ExpandableGroup group = groups.get(locate(flatPosition)[0]);
        int childCount = group.getList() == null ? 0 : group.getList().size();
        if (expandedGroups.remove(group)) {
            holder.showExpanded(false);
            notifyItemRangeRemoved(flatPosition + 1, childCount);
        } else {
            expandedGroups.add(group);
            holder.showExpanded(true);
            notifyItemRangeInserted(flatPosition + 1, childCount);
        }
    }

    private int visibleChildCount(ExpandableGroup group) {
        if (!expandedGroups.contains(group) || group.getList() == null) {
            return 0;
        }
        return group.getList().size();
    }

    /**
     * Returns the group index of the row at flatPosition and the child index within that group,
     * or -1 as the child index for the group's own row.
     */
    private int[] locate(int flatPosition) {
        int start = 0;
        for (int i = 0; i < groups.size(); i++) {
            int rows = 1 + visibleChildCount(groups.get(i));
            if (flatPosition < start + rows) {
                return new int[]{i, flatPosition - start - 1};
            }
            start += rows;
        }
        throw new IndexOutOfBoundsException("No row at " + flatPosition + " of " + start);
    }
}
