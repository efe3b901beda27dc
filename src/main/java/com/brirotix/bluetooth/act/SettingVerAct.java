/*
 * Shows all three setting groups at once in one SettingVer01Adapter. Each group is a
 * SettingVerBean that holds a type key, a header string, an icon resource and its item list. The
 * three beans are built once in onCreateView and kept in verBeanList. A refresh swaps each bean's
 * item list in place and then calls notifyDataSetChanged. The default item animations are switched
 * off, so these full redraws don't animate.
 */
package com.brirotix.bluetooth.act;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirotix.bluetooth.R;
import com.brirotix.bluetooth.adapter.SettingVer01Adapter;
import com.brirotix.bluetooth.bean.SettingVerBean;
import com.brirotix.bluetooth.comm.BleListener;
import com.brirotix.bluetooth.modle.BleModle;
import com.brirotix.bluetooth.util.SettingUtil;
import com.solrario.ViewMessage;
import com.solrario.XbbMainThreadSubscriber;

import java.util.ArrayList;
import java.util.List;

import static com.brirotix.bluetooth.keys.ViewKeys.*;
import static com.brirotix.bluetooth.keys.AdapterItemType.*;

public class SettingVerAct extends BaseAct implements BleListener {

    RecyclerView recyclerView;
    SettingVer01Adapter settingHorAdapter;

    /**
     * The order is fixed: index 0 is DIAN_CHI, 1 is QIXING and 2 is SETTING. initAllView depends
     * on these positions, so a reorder here must be matched there.
     */
    List<SettingVerBean> verBeanList;

    @Override
    protected void onCreateView() {
        recyclerView = findViewById(R.id.recycler_content1);
        verBeanList = new ArrayList<>();
        // Each bean takes its first item list from SettingUtil when it is built, the same source
        // initAllView uses later.
        SettingVerBean verBean01 = new SettingVerBean();
        verBean01.list = SettingUtil.initDianChi();
        verBean01.typeSetting = DIAN_CHI;
        verBean01.name = getResources().getString(R.string.dianchixitong);
        verBean01.srcid = R.mipmap.dianchi;
        verBeanList.add(verBean01);

        SettingVerBean verBean02 = new SettingVerBean();
        verBean02.typeSetting = QIXING;
        verBean02.list = SettingUtil.initQiXing();
        verBean02.name = getResources().getString(R.string.qixing);
        verBean02.srcid = R.mipmap.qixing;
        verBeanList.add(verBean02);

        SettingVerBean verBean03 = new SettingVerBean();
        verBean03.typeSetting = SETTING;
        verBean03.list = SettingUtil.initSetting();
        verBean03.name = getResources().getString(R.string.setting);
        verBean03.srcid = R.drawable.setting_on;
        verBeanList.add(verBean03);


        clicktitle_back();

        // The adapter gets verBeanList itself. initAllView changes the beans in this list and then
        // notifies this adapter.
        settingHorAdapter = new SettingVer01Adapter(verBeanList, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(settingHorAdapter);

        // Must run after recyclerView is assigned at the top of onCreateView, because it calls
        // getItemAnimator on it.
        closeDefaultAnimator();


        BleModle.getInstance().setBleListener(this);
    }

    /**
     * Sets the add, change, move and remove durations to zero and turns off change animations, so
     * a notifyDataSetChanged redraws rows without a cross-fade. The cast needs the RecyclerView to
     * still use a DefaultItemAnimator; any other animator type throws ClassCastException.
     */
    public void closeDefaultAnimator() {
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }


    /**
     * Same events as SettingHorizontalAct plus SET_PWD_SUCCESS, which only toasts. For
     * BLE_NAME_SUCCESS and SET_PWD_SUCCESS, data must be a String or the cast throws.
     */
    @XbbMainThreadSubscriber
    void onSub(ViewMessage message) {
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
            case SET_PWD_SUCCESS:
                toast((String) message.data);
                break;
        }
    }

    @Override
    protected int bindViewId() {
        return R.layout.act_setting_ver;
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
        // Each group gets a newly built list before the single notifyDataSetChanged, so all three
        // refresh in one redraw.
        verBeanList.get(0).setList(SettingUtil.initDianChi());
        verBeanList.get(1).setList(SettingUtil.initQiXing());
        verBeanList.get(2).setList(SettingUtil.initSetting());
        settingHorAdapter.notifyDataSetChanged();
    }


}
