package com.brirotix.bluetooth.bean;

/**
 * One settings row. type picks how the row shows its value: COMMON text, ON_OFF switch (dangwei),
 * SELECT, SETTING_TRIP clear trip (AdapterItemType). typeSetting says which setting the row is.
 */
public class SettingItemBean {

    public int typeSetting;
    private String name;
    private String value;
    private int type;
    private boolean dangwei;

    public void setTypeSetting(int typeSetting) {
        this.typeSetting = typeSetting;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getDangwei() {
        return dangwei;
    }

    public void setDangwei(boolean dangwei) {
        this.dangwei = dangwei;
    }
}
