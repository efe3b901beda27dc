/*
 * Builds the row lists for three settings screens: battery, riding and general settings. Each
 * builder walks a string array loaded once from resources and takes the row name from it. It fills
 * type, typeSetting and a display value or on/off state from BleUtil getters, and from BleModle
 * for the device name, so each list is a snapshot taken when it is built. Rows past the indexes a
 * switch handles keep only their name and any typeSetting set before the switch.
 */
package com.brirotix.bluetooth.util;

import com.clj.fastble.data.BleDevice;
import com.brirotix.bluetooth.R;
import com.brirotix.bluetooth.application.XbbApplication;
import com.brirotix.bluetooth.bean.SettingItemBean;
import com.brirotix.bluetooth.modle.BleModle;

import java.util.ArrayList;
import java.util.List;

import static com.brirotix.bluetooth.keys.AdapterItemType.*;

public class SettingUtil {
    /**
     * The three arrays are read in the static initializer the first time SettingUtil is used, so
     * XbbApplication.context must already be set by then, and the names are never reloaded
     * afterwards.
     */
    static String[] dianchiName =  XbbApplication.context.getResources().getStringArray(R.array.dianchi_info);
    static String[] qiXingName =  XbbApplication.context.getResources().getStringArray(R.array.qixing_info);
    static String[] settingName =  XbbApplication.context.getResources().getStringArray(R.array.setting_info);
    /**
     * Indexes 0 to 4 become plain COMMON rows whose value is a BleUtil reading plus a unit suffix,
     * and index 5 becomes the lock switch.
     */
    public static List<SettingItemBean> initDianChi(){
      List<SettingItemBean> list =new ArrayList<>();
        for (int i = 0; i <dianchiName.length ; i++) {
            SettingItemBean itemBean =new SettingItemBean();
            itemBean.setTypeSetting(DIAN_CHI);
            itemBean.setName(dianchiName[i]);
            switch (i){
                case 0:
                    itemBean.setType(COMMON);
                    // The cast drops the fraction before the percent sign, so a reading of 87.9
                    // shows as 87%.
                    itemBean.setValue(((int) BleUtil.getDianLiangBaiFenBi())+"%");
                    break;
                case 1:
                    itemBean.setValue(BleUtil.getXiangDuiRongliangBi()+"%");
                    itemBean.setType(COMMON);
                    break;
                case 2:
                    itemBean.setValue(BleUtil.getWenDU()+"℃");
                    itemBean.setType(COMMON);
                    break;
                case 3:
                    itemBean.setValue(""+BleUtil.getXunHuanCiShu());
                    itemBean.setType(COMMON);
                    break;
                case 4:
                    itemBean.setValue(""+BleUtil.getShengyuRongliang()+"maH");
                    itemBean.setType(COMMON);
                    break;
                case 5:
                    itemBean.setDangwei(BleUtil.getDianChiSuoKaiGuan());
                    // The lock row replaces the DIAN_CHI set above with SETTING_LOCK and becomes
                    // ON_OFF.
                    itemBean.setTypeSetting(SETTING_LOCK);
                    itemBean.setType(ON_OFF);
                    itemBean.setDangwei(BleUtil.lockOpenStatus());
                   break;

            }
            list.add(itemBean);
        }
        return list;
    }

    /**
     * Builds one riding row per qixing_info entry. Entries past index 2 get only a name and
     * typeSetting QIXING.
     */
    public static List<SettingItemBean> initQiXing(){
        List<SettingItemBean> list =new ArrayList<>();
        for (int i = 0; i <qiXingName.length ; i++) {
            SettingItemBean itemBean =new SettingItemBean();
            itemBean.setTypeSetting(QIXING);
            itemBean.setName(qiXingName[i]);
            switch (i){
                case 0:
                    itemBean.setType(COMMON);
                    itemBean.setValue(BleUtil.getZhuanJu()+"N/m");
                    break;
                case 1:
                    itemBean.setValue(BleUtil.getPower()+"W");
                    itemBean.setType(COMMON);
                    break;
                case 2:
                    itemBean.setValue(BleUtil.getZHuanSu()+"RPM");
                    itemBean.setType(COMMON);
                    break;
            }
            list.add(itemBean);
        }
        return list;
    }


    /**
     * Rows 0 to 3 are SELECT or ON_OFF rows, and typeSetting is assigned straight to the field.
     * Rows 6 to 8 never assign it, so it keeps whatever value SettingItemBean starts with.
     */
    public static List<SettingItemBean> initSetting(){
        List<SettingItemBean> list =new ArrayList<>();
        for (int i = 0; i <settingName.length ; i++) {
            final SettingItemBean itemBean =new SettingItemBean();
            itemBean.setName(settingName[i]);
            switch(i){
                case 0:
                    itemBean.setType(SELECT);
                    String[] unitData=XbbApplication.context.getResources().getStringArray(R.array.unit_data);
                    itemBean.typeSetting=SETTING_unit;
                    // getUnit is used as an index into unit_data, and anything outside 0..1 falls
                    // back to 0, so a stored 2 or -1 shows unitData[0]. unit_data therefore needs
                    // at least two entries.
                    int index= BleUtil.getUnit();
                    if(index>1||index<0){
                        index=0;
                    }
                    itemBean.setValue(""+unitData[index] );
                    break;
                case 1:
                    itemBean.setType(ON_OFF);
                    itemBean.typeSetting=SETTING_PUSH;
                    itemBean.setDangwei(BleUtil.getPUSH());
                    break;
                case 2:
                    itemBean.setType(SELECT);
                    itemBean.typeSetting=SETTING_Wheel;
                    // The wheel value is the bare number with no unit suffix, unlike the max-speed
                    // row.
                    itemBean.setValue(BleUtil.getWheel()+"");
                    break;
                case 3:
                    itemBean.typeSetting=SETTING_Maxspeed;
                    itemBean.setType(SELECT);
                    itemBean.setValue(BleUtil.getMaxspeed()+"km/h");
                    break;
                case 4:
                    itemBean.typeSetting=SETTING_BLENAME;
                    itemBean.setType(COMMON);
                    // When BleModle holds no device, the row shows the fixed text Name.
                    BleDevice bleDevice= BleModle.getInstance().getBleDevice();
                    if(bleDevice!=null){
                        itemBean.setValue(bleDevice.getName());
                    }else{
                        itemBean.setValue("Name");
                    }
                    break;
                case 5:
                    itemBean.typeSetting=SETTING_SET_PWD;
                    itemBean.setType(COMMON);
                   break;
                case 6:
                    // Row 6 sets type SETTING_TRIP and no value.
                    itemBean.setType(SETTING_TRIP);
                    break;
                case 7:
                    itemBean.setType(COMMON);
                    itemBean.setValue(BleUtil.getAppVer());
                    break;
                case 8:
                    itemBean.setType(COMMON);
                    itemBean.setValue(BleUtil.getSoftwareVersion());
                    break;

            }
            list.add(itemBean);
        }
        return list;
    }
}
