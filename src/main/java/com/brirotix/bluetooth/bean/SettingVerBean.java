package com.brirotix.bluetooth.bean;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

/**
 * One group of the portrait settings list: its name and icon, and its rows in the inherited list.
 */
public class SettingVerBean extends ExpandableGroup<SettingItemBean> {

    public String name;
    /**
     * Icon resource id.
     */
    public int srcid;
    public int typeSetting;

    public void setList(List<SettingItemBean> list) {
        this.list = list;
    }
}
