/*
 * Shows a device's settings as rows of SettingItemBean and turns taps into Bluetooth commands sent
 * through the BleModle singleton. onBindViewHolder picks, by the item type, whether a row shows a
 * text value, a checkbox row or a select row, and attaches the matching tap handler. Handlers for
 * the select, checkbox and clear-trip rows first require a connection. The select rows other than
 * unit, and the push toggle, need the second-password login. Until it succeeds, the pending row
 * and holder wait in mSettingItemBean and mChildHolder. The public selectThirdPwdloginSuccess()
 * later runs that pending action, while selectSecondPwdloginSuccess() drops it.
 */
package com.brirotix.bluetooth.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirotix.bluetooth.R;
import com.brirotix.bluetooth.bean.SettingItemBean;
import com.brirotix.bluetooth.modle.BleModle;
import com.brirotix.bluetooth.util.BleUtil;
import com.brirotix.bluetooth.util.DialogPwd;
import com.brirotix.bluetooth.util.DialogXbb;
import com.brirotix.bluetooth.util.PopupWindowUtil;
import com.brirotix.bluetooth.util.SharedXmlUtil;
import com.solrario.ViewMessage;
import com.solrario.SolraRio;

import java.util.ArrayList;
import java.util.List;

import static com.brirotix.bluetooth.keys.ViewKeys.*;
import static com.brirotix.bluetooth.keys.AdapterItemType.*;

/**
 * Adapter whose rows all use one layout, so a row's look comes only from the visibility and
 * listeners set during binding.
 */
public class SettingHorAdapter extends BaseRecyclerAdp<SettingItemBean, SettingHorAdapter.Viewholder> {
    public SettingHorAdapter(Context c) {
        super(c);
    }

    /**
     * Set to -1 before a select row's password prompt and to 1 before the push row's prompt.
     */
    int currentType;
    /**
     * The password dialog last opened by showPwdDialog, kept so the login-success methods can
     * dismiss it.
     */
    DialogPwd dialogPwd;
    /**
     * Row waiting for a successful login; set by showPwdDialog and set back to null by either
     * login-success method.
     */
    SettingItemBean mSettingItemBean;
    /**
     * Holder of the pending row, needed later as the anchor for its picker popup.
     */
    Viewholder mChildHolder;

    @Override
    public void onCreateItemView() {
        // Only item type 0 is registered, so every row inflates item_setting_child_ver.
        addItemView(R.layout.item_setting_child_ver, 0);
    }

    @Override
    public void onBindViewHolder(Viewholder holder, final SettingItemBean data, int position, int itemType) {
        holder.name.setText(data.getName());
        // The item type decides which of the value text, the checkbox row and the select row is
        // visible. Each branch sets all three because holders are reused across types, and the
        // taps of the row a holder showed before are dropped here for the same reason.
        holder.value.setOnClickListener(null);
        holder.name_layout.setOnClickListener(null);
        holder.isc_dangwei_layout.setOnClickListener(null);
        holder.isc_select_layout.setOnClickListener(null);
        // A type that matches no case leaves the visibility from the holder's previous use, with
        // no tap handlers attached.
        switch (data.getType()) {
            case SELECT: //选择
                holder.value.setVisibility(View.GONE);
                holder.isc_dangwei_layout.setVisibility(View.GONE);
                holder.isc_select_layout.setVisibility(View.VISIBLE);
                holder.selectText.setText(data.getValue());
                holder.isc_select_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps while disconnected are ignored without any message.
                        if (!BleModle.getInstance().isConnected()) {
                            return;
                        }
                        // Only the unit row (SETTING_unit) opens its picker without a password.
                        // Every other select row must pass the second-password login first.
                        if (data.typeSetting != SETTING_unit) {
                            if (!BleModle.getInstance().pwdSuccess) {
                                currentType = -1;
                                // The holder is kept so the picker can be anchored to this row
                                // once the login succeeds.
                                mChildHolder = holder;
                                showPwdDialog(data);

                            } else {
                                selectThirdPwdloginSuccess(holder, data);
                            }
                        } else {
                            // The popup is anchored to the select row that was tapped.
                            PopupWindowUtil popupWindowUtil = new PopupWindowUtil(mContext, holder.isc_select_layout);
                            String[] idata = mContext.getResources().getStringArray(R.array.unit_data);
                            popupWindowUtil.setData(idata);
                            popupWindowUtil.setOnItemClickListener(new PopupWindowUtil.OnPopItemClickListener() {
                                @Override
                                public void onItemClick(String data, int position) {
                                    // The tapped index, not its text, is sent as the unit byte, so
                                    // the second entry of unit_data sends 1.
                                    BleModle.getInstance().setUnit((byte) position);
                                    popupWindowUtil.dismiss();
                                }
                            });
                            popupWindowUtil.show();
                        }

                    }
                });
                break;
            case COMMON:  //给文本赋值
                holder.value.setVisibility(View.VISIBLE);
                holder.isc_dangwei_layout.setVisibility(View.GONE);
                holder.isc_select_layout.setVisibility(View.GONE);
                holder.value.setText(data.getValue());
                // Only the name and password rows get a tap handler; other COMMON rows only
                // display their value.
                if (data.typeSetting == SETTING_BLENAME || data.typeSetting == SETTING_SET_PWD) {
                    holder.value.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (data.typeSetting == SETTING_BLENAME) {  //修改蓝牙名称

                                // Renaming needs a connection; the password branch below opens its
                                // dialog without checking one.
                                if (BleModle.getInstance().isConnected()) {
                                    final DialogPwd dialog = new DialogPwd(mContext);
                                    dialog.setTitle(R.string.blename);
                                    // The current device name is shown as the hint in the input
                                    // field.
                                    dialog.setContentHint(BleModle.getInstance().getBleDevice().getName());
                                    dialog.setClickListener(new DialogPwd.ClickListener() {
                                        @Override
                                        public void onConfirm(View view, String content) {
                                            // An empty name is rejected with view message TOAST, and
                                            // the dialog stays open for another try.
                                            if (TextUtils.isEmpty(content)) {
                                                SolraRio.getDefaut().post(new ViewMessage(TOAST, mContext.getResources().getString(R.string.Formaterror)));
                                                return;
                                            }
                                            BleModle.getInstance().modifyBleName(content);
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCacel(View view) {

                                        }

                                        @Override
                                        public void onDismiss(DialogInterface dialog) {

                                        }
                                    });
                                    dialog.show();
                                }
                            } else if (data.typeSetting == SETTING_SET_PWD) { //密码
                                final DialogPwd dialog = new DialogPwd(mContext);
                                dialog.setTitle(R.string.modify_pwd);
                                dialog.setClickListener(new DialogPwd.ClickListener() {
                                    @Override
                                    public void onConfirm(View view, String content) {
                                        // The new password must be exactly six characters: "12345"
                                        // or "1234567" gets the format toast and the dialog stays
                                        // open.
                                        if (TextUtils.isEmpty(content) || content.length() != 6) {
                                            SolraRio.getDefaut().post(new ViewMessage(TOAST, mContext.getResources().getString(R.string.Formaterror)));
                                            return;
                                        }
                                        BleModle.getInstance().modifyPWD(content);
                                        dialog.dismiss();


                                    }

                                    @Override
                                    public void onCacel(View view) {

                                    }

                                    @Override
                                    public void onDismiss(DialogInterface dialog) {

                                    }
                                });
                                dialog.show();
                            }
                        }
                    });
                }
                break;


            case ON_OFF: //复选框
                holder.value.setVisibility(View.GONE);
                holder.isc_select_layout.setVisibility(View.GONE);
                holder.isc_dangwei_layout.setVisibility(View.VISIBLE);
                // The checkbox only mirrors the bean at bind time; the tap handler sends a command
                // and never sets it, so it changes when the row is bound again with new data.
                holder.dangwei.setChecked(data.getDangwei());
                holder.isc_dangwei_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!BleModle.getInstance().isConnected()) {
                            return;
                        }
                        // Push (SETTING_PUSH) needs the second password. The lock (SETTING_LOCK)
                        // toggles without one, based on the lock state BleUtil currently reports.
                        if (data.typeSetting == SETTING_PUSH) {
                            if (!BleModle.getInstance().pwdSuccess) {
                                currentType = 1;
                                mChildHolder = holder;
                                showPwdDialog(data);
                            } else {
                                setPush();
                            }

                        } else if (data.typeSetting == SETTING_LOCK) {
                            // The current state comes from BleUtil, not from the checkbox, so an
                            // open lock is closed and a closed one opened.
                            if (BleUtil.lockOpenStatus()) {
                                BleModle.getInstance().closeLock();
                            } else {
                                BleModle.getInstance().openLock();
                            }
                        }


                    }
                });
                break;

            // Here the handler goes on name_layout, not on the value text as for COMMON rows.
            case SETTING_TRIP: // clear trip
                holder.value.setVisibility(View.VISIBLE);
                holder.isc_dangwei_layout.setVisibility(View.GONE);
                holder.isc_select_layout.setVisibility(View.GONE);
                holder.value.setText(data.getValue());
                holder.name_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!BleModle.getInstance().isConnected()) {
                            return;
                        }
                        DialogXbb dialog = new DialogXbb(mContext);
                        dialog.setTitle(R.string.cleartrip);
                        dialog.setClickListener(new DialogXbb.ClickListener() {
                            @Override
                            public void onConfirm(View view) {
                                // The trip is cleared only on confirm; cancel and dismiss do
                                // nothing.
                                BleModle.getInstance().clearTrip();
                            }

                            @Override
                            public void onCacel(View view) {

                            }

                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }
                        });
                        dialog.show();
                    }
                });
                break;

        }



    }



    /**
     * Flips push from the state BleUtil reports: if push is on, closePush is sent, otherwise
     * openPush.
     */
    private void setPush() {
        if (BleUtil.getPUSH()) {
            BleModle.getInstance().closePush();
        } else {
            BleModle.getInstance().openPush();
        }
    }

    @Override
    public Viewholder getChildHolder(BaseAdapterEh itemview, int itemType) {
        // Every item type gets the same holder class, which finds all views of the shared layout.
        return new Viewholder(itemview, itemType);
    }

    /**
     * Looks up the row's views once and fixes the arrow image and the text colors, which binding
     * never changes.
     */
    public class Viewholder extends BaseRecyclerViewHolder {
        View layout;
        TextView name, value;
        ImageView iscv_down;
        View isc_dangwei_layout, isc_select_layout, name_layout;
        CheckBox dangwei;
        TextView selectText;


        public Viewholder(BaseRecyclerAdp<SettingItemBean, Viewholder>.BaseAdapterEh<Viewholder> view, int type) {
            super(view, type);
            layout = view.layout;
            name_layout = (View) view.findView(R.id.name_layout);
            name = (TextView) view.findView(R.id.isc_name);
            value = (TextView) view.findView(R.id.isc_value);
            dangwei = (CheckBox) view.findView(R.id.isc_dangwei);
            iscv_down = (ImageView) view.findView(R.id.iscv_down);
            iscv_down.setImageResource(R.mipmap.moredown_black);
            isc_dangwei_layout = (View) view.findView(R.id.isc_dangwei_layout);
            isc_select_layout = (View) view.findView(R.id.isc_select_layout);
            selectText = (TextView) view.findView(R.id.isc_select_content);
            name.setTextColor(mContext.getResources().getColor(R.color.color_01_text));
            value.setTextColor(mContext.getResources().getColor(R.color.color_01_text));
            selectText.setTextColor(mContext.getResources().getColor(R.color.color_01_text));

        }


    }

    /**
     * Saves the row as pending and asks for the second password. On confirm the password is stored
     * with setPwdSecond before loginSecondPwd is called, and the dialog is not dismissed here. It
     * stays open until a login-success method closes it, and empty input is passed on unchecked.
     */
    private void showPwdDialog(SettingItemBean data) {
        mSettingItemBean = data;
        dialogPwd = new DialogPwd(mContext);
        dialogPwd.setTitle(R.string.inputpassword);
        dialogPwd.setClickListener(new DialogPwd.ClickListener() {
            @Override
            public void onConfirm(View view, String content) {
                BleModle.getInstance().setPwdSecond(content);
                BleModle.getInstance().loginSecondPwd(content);

            }

            @Override
            public void onCacel(View view) {

            }

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialogPwd.show();
    }

    /**
     * Toggles push or lock for the given row from the state BleUtil reports, just as the tap
     * handlers do; other setting types do nothing.
     */
    private void onOffSuccess(SettingItemBean data) {
        if (data.typeSetting == SETTING_PUSH) {
            if (BleUtil.getPUSH()) {
                BleModle.getInstance().closePush();
            } else {
                BleModle.getInstance().openPush();
            }
        } else if (data.typeSetting == SETTING_LOCK) {

            if (BleUtil.lockOpenStatus()) {
                BleModle.getInstance().closeLock();
            } else {
                BleModle.getInstance().openLock();
            }

        }
    }

    /**
     * Closes the password dialog, clears the third password in BleModle and the SharedXmlUtil
     * store, then drops the pending row without running its action.
     */
    public void selectSecondPwdloginSuccess() {
        if (dialogPwd != null) {
            dialogPwd.dismiss();
        }
        BleModle.getInstance().clearPwdThird();
        new SharedXmlUtil(mContext).clear();
        mChildHolder = null;
        mSettingItemBean = null;

    }

    /**
     * Runs the pending row's action only when both the holder and the bean are set. Both are
     * cleared afterwards, so a second call only dismisses the dialog.
     */
    public void selectThirdPwdloginSuccess() {
        if (dialogPwd != null) {
            dialogPwd.dismiss();
        }
        if (mChildHolder != null && mSettingItemBean != null) {
            selectThirdPwdloginSuccess(mChildHolder, mSettingItemBean);
        }
        mChildHolder = null;
        mSettingItemBean = null;


    }

    /**
     * Builds the picker that matches typeSetting. Push (SETTING_PUSH) toggles directly and shows
     * nothing. For any typeSetting other than SETTING_PUSH, SETTING_Wheel or SETTING_Maxspeed, the
     * popup is created but never shown.
     */
    private void selectThirdPwdloginSuccess(Viewholder holder, SettingItemBean data) {
        final PopupWindowUtil popupWindowUtil = new PopupWindowUtil(mContext, holder.isc_select_layout);
        String[] idata = null;
        switch (data.typeSetting) {
            case SETTING_Wheel: //轮径
                // Wheel sizes 6 to 35, 30 entries: index 0 is "6" and index 29 is "35".
                idata = new String[30];
                for (int i = 6; i < 36; i++) {
                    idata[i - 6] = i + "";
                }
                popupWindowUtil.setData(idata);
                popupWindowUtil.setOnItemClickListener(new PopupWindowUtil.OnPopItemClickListener() {
                    @Override
                    public void onItemClick(String data, int position) {
                        // The tapped text is parsed back to a number, and every entry fits in a
                        // byte.
                        BleModle.getInstance().setWheel(Byte.parseByte(data));
                        popupWindowUtil.dismiss();

                    }
                });
                popupWindowUtil.show();
                break;
            case SETTING_Maxspeed:  //限速
                List<String> speedList = new ArrayList<>();
                // Speeds 10, 15 ... 110 in steps of 5, giving 21 entries; 110 still fits in a
                // signed byte (max 127).
                for (int i = 10; i < 115; i += 5) {
                    speedList.add(i + "");
                }
                idata = speedList.toArray(new String[speedList.size()]);
                popupWindowUtil.setData(idata);
                popupWindowUtil.setOnItemClickListener(new PopupWindowUtil.OnPopItemClickListener() {
                    @Override
                    public void onItemClick(String data, int position) {
                        BleModle.getInstance().setMaxSpeed(Byte.parseByte(data));
                        popupWindowUtil.dismiss();
                    }
                });
                popupWindowUtil.show();

                break;
            case SETTING_PUSH:
                // For push, the popup built above is left unused and the toggle is sent at once.
                setPush();
                break;


        }
    }
}
