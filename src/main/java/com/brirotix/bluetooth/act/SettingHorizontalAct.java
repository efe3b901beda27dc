/*
 * Shows one of three setting lists in a single RecyclerView, picked by tapping one of three header
 * views. currentType remembers which list is showing so that every later refresh rebuilds that
 * same list. A refresh always builds a fresh list from SettingUtil and hands it to
 * SettingHorAdapter. Bus events arrive in onSub, and BleModle holds this activity as its
 * BleListener; initAllView is the refresh that both of them share.
 */
package com.brirotix.bluetooth.act;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirotix.bluetooth.R;
import com.brirotix.bluetooth.adapter.SettingHorAdapter;
import com.brirotix.bluetooth.comm.BleListener;
import com.brirotix.bluetooth.modle.BleModle;
import com.brirotix.bluetooth.util.SettingUtil;
import com.solrario.ViewMessage;
import com.solrario.XbbMainThreadSubscriber;

import static com.brirotix.bluetooth.keys.ViewKeys.*;

public class SettingHorizontalAct extends BaseAct implements BleListener {

    RecyclerView recyclerView;
    SettingHorAdapter settingHorAdapter;

    /**
     * Holds 0 for the DianChi list, 1 for QiXing and 2 for the setting list. The click handlers
     * write it and initAllView reads it; any other value makes initAllView do nothing.
     */
    int currentType = 0;

    String[] dianchiName;
    String[] qiXingName;
    String[] settingName;

    @Override
    protected void onCreateView() {
        recyclerView = findViewById(R.id.recycler_content);
        clickDianChi();
        clickQiXing();
        clickSetting();
        clicktitle_back();

        // The click listeners registered above use settingHorAdapter only when tapped, so it is
        // enough to create it here.
        settingHorAdapter = new SettingHorAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(settingHorAdapter);

        dianchiName = getResources().getStringArray(R.array.dianchi_info);
        qiXingName = getResources().getStringArray(R.array.qixing_info);
        settingName = getResources().getStringArray(R.array.setting_info);

        // This first list matches the default currentType of 0, so a refresh before any tap
        // reloads the same DianChi list.
        settingHorAdapter.notifyData(SettingUtil.initDianChi());


        // Registers this activity with the BleModle singleton as its BleListener.
        BleModle.getInstance().setBleListener(this);
    }


    /**
     * Events DISCONNECT, NOTIFY_DATA_CHANGE and BLE_NAME_SUCCESS rebuild the visible list.
     * BLE_NAME_SUCCESS must carry a String in data, or the cast throws before the refresh.
     */
    @XbbMainThreadSubscriber
    void onSub(ViewMessage message) {
        // The two password events only tell the adapter that the step succeeded and leave the list
        // as it is. An event not listed here is ignored.
        switch (message.event) {
            case PWD_SUCCESS_SECOND:
                settingHorAdapter.selectSecondPwdloginSuccess();
                break;
            case PWD_SUCCESS_THRID:
                settingHorAdapter.selectThirdPwdloginSuccess();
                break;
            case DISCONNECT:
                initAllView();
                break;
            case NOTIFY_DATA_CHANGE:
                initAllView();
                break;
            case BLE_NAME_SUCCESS:
                toast((String) message.data);
                initAllView();
                break;
        }
    }

    @Override
    protected int bindViewId() {
        return R.layout.act_setting_horizontal;
    }


    private void clickDianChi() {
        findViewById(R.id.dianchi_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentType is set before the list loads, so a later DISCONNECT or
                // NOTIFY_DATA_CHANGE reloads this list and not the previous one.
                currentType = 0;
                settingHorAdapter.notifyData(SettingUtil.initDianChi());
            }
        });
    }

    private void clickQiXing() {
        findViewById(R.id.qixing_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentType = 1;
                settingHorAdapter.notifyData(SettingUtil.initQiXing());
            }
        });
    }

    private void clickSetting() {
        findViewById(R.id.setting_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentType = 2;
                settingHorAdapter.notifyData(SettingUtil.initSetting());
            }
        });
    }

    private void clicktitle_back() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initAllView() {
        // For example, after a tap on qixing_layout currentType is 1, so a NOTIFY_DATA_CHANGE
        // calls SettingUtil.initQiXing() again and the adapter gets that newly built list.
        switch (currentType) {
            case 0:
                settingHorAdapter.notifyData(SettingUtil.initDianChi());
                break;
            case 1:
                settingHorAdapter.notifyData(SettingUtil.initQiXing());
                break;
            case 2:
                settingHorAdapter.notifyData(SettingUtil.initSetting());
                break;
        }
    }


}
