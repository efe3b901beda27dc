/*
 * A small replacement for the expandable RecyclerView library, written from this app's callers:
 * a group and its children.
 */
package com.thoughtbot.expandablerecyclerview.models;

import java.util.List;

public class ExpandableGroup<T> {

    /**
     * The children; getList() returns this same list.
     */
    public List<T> list;

    public List<T> getList() {
        return list;
    }
}
