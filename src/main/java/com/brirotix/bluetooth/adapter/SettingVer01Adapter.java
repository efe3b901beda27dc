/*
 * Binds a two-level settings list in which group rows show an icon and a title and child rows show
 * one setting each, drawn as a switch, plain text, a selector or a clear-trip row according to the
 * item's type. Every child tap is ignored unless the shared BleModle singleton reports a
 * connection; otherwise it opens a dialog or popup list whose choice is sent straight to BleModle.
 * Push toggling and every selector except the unit first need a second password: the tapped holder
 * and item are parked in adapter fields and a password dialog is shown. The public
 * selectThirdPwdloginSuccess() and selectSecondPwdloginSuccess() then either replay that parked
 * action or drop it, and only one parked request exists at a time.
 */
package com.brirotix.bluetooth.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;
import com.brirotix.bluetooth.R;
import com.brirotix.bluetooth.bean.SettingItemBean;
import com.brirotix.bluetooth.bean.SettingVerBean;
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
 * 设置界面的适配器
 */
public class SettingVer01Adapter extends ExpandableRecyclerViewAdapter<SettingVer01Adapter.GroupItemParentHolder, SettingVer01Adapter.ChildHolder> {

    /**
     * Held as an Activity, not a plain Context, because the dialogs and popups built from it need
     * a window; it also supplies the strings, string arrays and colours.
     */
    private Activity mContext;

    /**
     * The groups list goes to the library base class, which flattens groups and children into
     * positions and keeps their expanded state.
     */
    public SettingVer01Adapter(List<? extends ExpandableGroup> groups, Activity mContext) {
        super(groups);
        this.mContext = mContext;
    }

    @Override
    public SettingVer01Adapter.GroupItemParentHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_setting_parent, parent, false);
        return new SettingVer01Adapter.GroupItemParentHolder(view);
    }

    @Override
    public ChildHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_setting_child_ver, parent, false);
        return new ChildHolder(view);
    }

    @Override
    public void onBindChildViewHolder(ChildHolder holder, int flatPosition, final ExpandableGroup group, int childIndex) {
        // childIndex counts within this group's list, and every child is cast to SettingItemBean,
        // so a group holding any other item type fails here with a ClassCastException.
        final SettingItemBean data = (SettingItemBean) group.getList().get(childIndex);

        holder.name.setText(data.getName());
        // Row kinds are ON_OFF switch, COMMON text, SELECT and SETTING_TRIP clear trip. Each
        // branch sets the visibility of all three value views because holders are reused between
        // rows, and the taps of the row a holder showed before are dropped here for the same
        // reason.
        holder.value.setOnClickListener(null);
        holder.name_layout.setOnClickListener(null);
        holder.isc_dangwei_layout.setOnClickListener(null);
        holder.isc_select_layout.setOnClickListener(null);
        // A type matching none of these cases leaves the views as the reused holder last showed
        // them, apart from the listeners cleared above.
        switch (data.getType()) {
            case ON_OFF:
                // 开关
                holder.value.setVisibility(View.GONE);
                holder.isc_select_layout.setVisibility(View.GONE);
                holder.isc_dangwei_layout.setVisibility(View.VISIBLE);
                // The checked state is read from the item on every bind, since the holder may
                // still show the state of another row.
                holder.dangwei.setChecked(data.getDangwei());
                // The listener captures this final copy so that a tap can record which holder to
                // reuse once the password login succeeds.
                final ChildHolder finalHolder1 = holder;
                holder.isc_dangwei_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a connection the tap is dropped silently, with no message.
                        if (!BleModle.getInstance().isConnected()) return;
                        // Push (SETTING_PUSH) is password-protected. Lock (SETTING_LOCK) flips
                        // between open and closed based on the current lock status.
                        if (data.typeSetting == SETTING_PUSH) {
                            // 点击消息推送
                            if (!BleModle.getInstance().pwdSuccess) {
                                // currentType records which kind of protected tap is pending: 1
                                // for push here, -1 for a selector below.
                                currentType = 1;
                                // Storing the holder overwrites any request still waiting for a
                                // password, so only the latest tap is replayed after login.
                                mChildHolder = finalHolder1;
                                showPwdDialog(data);
                            } else {
                                // 密码登录成功
                                setPush();
                            }
                        } else if (data.typeSetting == SETTING_LOCK) {
                            // 解锁的话
                            if (BleUtil.lockOpenStatus()) {
                                BleModle.getInstance().closeLock();
                            } else {
                                BleModle.getInstance().openLock();
                            }
                        }
                    }
                });
                break;
            case COMMON:
                // 文本
                holder.value.setVisibility(View.VISIBLE);
                holder.isc_dangwei_layout.setVisibility(View.GONE);
                holder.isc_select_layout.setVisibility(View.GONE);
                holder.value.setText(data.getValue());
                // For the password row the select layout is shown next to the text, yet it gets no
                // listener in this case; only the value text reacts to taps.
                if (data.typeSetting == SETTING_SET_PWD) {
                    // 修改密码
                    holder.isc_select_layout.setVisibility(View.VISIBLE);
                }
                // Other COMMON rows only display their value; their text view keeps the null
                // listener set above.
                if (data.typeSetting == SETTING_BLENAME || data.typeSetting == SETTING_SET_PWD) {
                    // 修改蓝牙名称或密码
                    holder.value.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if (!BleModle.getInstance().isConnected()) return;
                            if (data.typeSetting == SETTING_BLENAME) {
                                // 修改蓝牙名称
                                final DialogPwd dialogPwd = new DialogPwd(mContext);
                                dialogPwd.setTitle(R.string.blename);
                                // The current device name is only a hint, so the input starts
                                // empty and must be typed in full.
                                dialogPwd.setContentHint(BleModle.getInstance().getBleDevice().getName());
                                dialogPwd.setClickListener(new DialogPwd.ClickListener() {
                                    @Override
                                    public void onConfirm(View view, String pwd) {
                                        // Only an empty name is rejected; any other text, of any
                                        // length, is passed unchanged to modifyBleName and the
                                        // dialog closes without waiting for a reply.
                                        if (TextUtils.isEmpty(pwd)) {
                                            String message = mContext.getResources().getString(R.string.Formaterror);
                                            // The error is posted on the SolraRio default bus as a
                                            // TOAST ViewMessage rather than shown here, and the
                                            // dialog stays open for another try.
                                            SolraRio.getDefaut().post(new ViewMessage(TOAST, message));
                                        } else {
                                            BleModle.getInstance().modifyBleName(pwd);
                                            dialogPwd.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onCacel(View view) {

                                    }

                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {

                                    }
                                });
                                dialogPwd.show();
                            } else if (data.typeSetting == SETTING_SET_PWD) {
                                // 修改登录密码
                                final DialogPwd dialogPwd = new DialogPwd(mContext);
                                dialogPwd.setTitle(R.string.modify_pwd);
                                dialogPwd.setClickListener(new DialogPwd.ClickListener() {
                                    @Override
                                    public void onConfirm(View view, String pwd) {
                                        // A new login password must be exactly 6 characters. Any
                                        // other length posts the format error (code TOAST) and keeps
                                        // the dialog open.
                                        if (TextUtils.isEmpty(pwd) || pwd.length() != 6) {
                                            String message = mContext.getResources().getString(R.string.Formaterror);
                                            SolraRio.getDefaut().post(new ViewMessage(TOAST, message));
                                        } else {
                                            // For example "123456" reaches modifyPWD, while
                                            // "12345" or "1234567" takes the error branch above.
                                            BleModle.getInstance().modifyPWD(pwd);
                                            dialogPwd.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onCacel(View view) {
                                    }

                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {

                                    }
                                });
                                dialogPwd.show();
                            }
                        }
                    });
                }
                break;
            case SELECT:
                // 选择
                holder.value.setVisibility(View.GONE);
                holder.isc_dangwei_layout.setVisibility(View.GONE);
                holder.isc_select_layout.setVisibility(View.VISIBLE);
                // The selector's label shows the item's current value, and the plain value view
                // stays hidden for this row kind.
                holder.selectText.setText(data.getValue());
                final ChildHolder finalHolder = holder;
                holder.isc_select_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (!BleModle.getInstance().isConnected()) return;
                        // The unit is the only selector that is open without the second password.
                        if (data.typeSetting == SETTING_unit) {
                            // 点击单位
                            final PopupWindowUtil util = new PopupWindowUtil(mContext, finalHolder.isc_select_layout);
                            String[] stringArray = mContext.getResources().getStringArray(R.array.unit_data);
                            util.setData(stringArray);
                            util.setOnItemClickListener(new PopupWindowUtil.OnPopItemClickListener() {
                                @Override
                                public void onItemClick(String text, int position) {
                                    // The position within unit_data is sent, not the text, so
                                    // reordering that array changes the value written for each
                                    // label.
                                    BleModle.getInstance().setUnit((byte) position);
                                    util.dismiss();
                                }
                            });
                            util.show();
                        } else {
                            if (!BleModle.getInstance().pwdSuccess) {
                                // The parked holder and item are replayed by
                                // selectThirdPwdloginSuccess() once the login succeeds.
                                currentType = -1;
                                mChildHolder = finalHolder;
                                showPwdDialog(data);
                            } else {
                                // 密码登录成功
                                selectThirdPwdloginSuccess(finalHolder, data);
                            }
                        }
                    }
                });
                break;
            case SETTING_TRIP:
                // 清除里程
                holder.value.setVisibility(View.VISIBLE);
                holder.isc_dangwei_layout.setVisibility(View.GONE);
                // The trip row shows both its value and the select layout, but the tap is taken on
                // name_layout, so any touch on the row's name area opens the confirmation.
                holder.isc_select_layout.setVisibility(View.VISIBLE);
                holder.value.setText(data.getValue());
                holder.name_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!BleModle.getInstance().isConnected()) return;
                        // 点击了清除里程
                        DialogXbb dialogXbb = new DialogXbb(mContext);
                        dialogXbb.setTitle(R.string.cleartrip);
                        dialogXbb.setClickListener(new DialogXbb.ClickListener() {
                            @Override
                            public void onConfirm(View view) {
                                // 清除里程
                                BleModle.getInstance().clearTrip();
                            }

                            @Override
                            public void onCacel(View view) {

                            }

                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {

                            }
                        });
                        dialogXbb.show();
                    }
                });
                break;
        }
    }

    /**
     * 设置推送
     */
    private void setPush() {
        // The switch flips from the stored push state rather than from the checkbox: when
        // getPUSH() is true closePush is sent, otherwise openPush.
        if (BleUtil.getPUSH()) {
            BleModle.getInstance().closePush();
        } else {
            BleModle.getInstance().openPush();
        }
    }

    @Override
    public void onBindGroupViewHolder(GroupItemParentHolder holder, int flatPosition, ExpandableGroup group) {
        // A group that is not a SettingVerBean keeps the icon and title that the reused holder
        // showed before.
        if (group instanceof SettingVerBean) {
            final SettingVerBean settingBean = (SettingVerBean) group;
            holder.icon.setImageResource(settingBean.srcid);
            holder.isp_name.setText(settingBean.name);
        }
    }

    /**
     * Holds the group title, its icon and the "more" arrow, whose image follows the expanded
     * state.
     */
    public class GroupItemParentHolder extends GroupViewHolder {
        TextView isp_name;
        ImageView more;
        ImageView icon;

        public GroupItemParentHolder(View itemView) {
            super(itemView);
            isp_name = (TextView) itemView.findViewById(R.id.isp_name);
            icon = (ImageView) itemView.findViewById(R.id.ic_icon);
            more = (ImageView) itemView.findViewById(R.id.ic_more);
        }

        /**
         * expand and collapse do nothing; the arrow image is swapped only in animateExpand1 and
         * animateCollapse1.
         */
        @Override
        public void expand() {
        }

        @Override
        public void collapse() {
        }

        @Override
        protected void animateExpand1() {
            // The down arrow marks an expanded group, and collapsing restores the plain image.
            more.setImageResource(R.mipmap.moredown);
        }

        @Override
        protected void animateCollapse1() {
            more.setImageResource(R.mipmap.more);
        }
    }

    /**
     * Looks up each view of a child row once, when the holder is created, so binding only fills in
     * values and listeners.
     */
    public class ChildHolder extends ChildViewHolder {
        TextView name;
        TextView value;
        CheckBox dangwei;
        ImageView iscv_down;
        View isc_dangwei_layout;
        View isc_select_layout;
        TextView selectText;
        View name_layout;

        public ChildHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.isc_name);
            value = (TextView) itemView.findViewById(R.id.isc_value);
            dangwei = (CheckBox) itemView.findViewById(R.id.isc_dangwei);
            isc_dangwei_layout = itemView.findViewById(R.id.isc_dangwei_layout);
            isc_select_layout = itemView.findViewById(R.id.isc_select_layout);
            selectText = (TextView) itemView.findViewById(R.id.isc_select_content);
            iscv_down = (ImageView) itemView.findViewById(R.id.iscv_down);
            name_layout = itemView.findViewById(R.id.name_layout);
            // The text colours are set once per holder, not on every bind, because every row uses
            // the same white.
            name.setTextColor(mContext.getResources().getColor(R.color.white));
            value.setTextColor(mContext.getResources().getColor(R.color.white));
            selectText.setTextColor(mContext.getResources().getColor(R.color.white));
        }
    }

    /**
     * Pending-request state is shared between the click listeners made at bind time and the public
     * login-result methods, and only one request can wait at a time.
     */
    int currentType;
    ChildHolder mChildHolder;
    DialogPwd dialogPwd;
    SettingItemBean mSettingItemBean;

    /**
     * The dialog is kept in a field rather than a local so that the login-result methods can close
     * it later.
     */
    private void showPwdDialog(SettingItemBean data) {
        mSettingItemBean = data;
        dialogPwd = new DialogPwd(mContext);
        dialogPwd.setTitle(R.string.inputpassword);
        dialogPwd.setClickListener(new DialogPwd.ClickListener() {
            @Override
            public void onConfirm(View view, String pwd) {
                // Confirming does not close the dialog or check the input: even an empty password
                // is stored and sent for login, and the dialog stays up until a success method
                // dismisses it.
                BleModle.getInstance().setPwdSecond(pwd);
                BleModle.getInstance().loginSecondPwd(pwd);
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
     * 二次密码登录成功
     */
    public void selectSecondPwdloginSuccess() {
        // Second-password success closes the dialog, clears the third-password data in BleModle
        // and everything in SharedXmlUtil, then drops the parked request without running it.
        if (null != dialogPwd)
            dialogPwd.dismiss();
        // 兼容只是第二次密码的时候, 清楚三次密码
        BleModle.getInstance().clearPwdThird();
        // 还要把密码清除
        SharedXmlUtil util = new SharedXmlUtil(mContext);
        util.clear();
        mChildHolder = null;
        mSettingItemBean = null;
    }

    /**
     * 三次密码登录成功
     */
    public void selectThirdPwdloginSuccess() {
        // 做标识
        BleModle.getInstance().pwdSecondSuccess(true);
        // The success flag is set on BleModle before the parked action is replayed, so a tap made
        // after this goes straight to the action instead of the dialog.
        if (null != dialogPwd)
            dialogPwd.dismiss();
        // The replay needs both fields set; for example, tapping the Wheel row while logged out
        // parks that row, and this call then opens its size list.
        if (null != mChildHolder && null != mSettingItemBean) {
            selectThirdPwdloginSuccess(mChildHolder, mSettingItemBean);
        }
        // The fields are cleared after the replay so that a repeated success call does not run the
        // same action twice.
        mChildHolder = null;
        mSettingItemBean = null;
    }

    /**
     * Runs the protected action for an item once its password check has passed; push toggles the
     * push state, Wheel and Maxspeed open a value list, and any other setting type does nothing.
     */
    private void selectThirdPwdloginSuccess(final ChildHolder holder, final SettingItemBean data) {
        switch (data.typeSetting) {
            case SETTING_PUSH:
                setPush();
                break;
            case SETTING_Wheel:
                // 轮径
                final PopupWindowUtil util = new PopupWindowUtil(mContext, holder.isc_select_layout);
                // The array holds 30 sizes, from i = 6 at index 0 to i = 35 at index 29, so each
                // index is i - 6.
                String[] stringArray = new String[30];
                for (int i = 6; i < 36; i++) {
                    stringArray[i - 6] = i + "";
                }
                util.setData(stringArray);
                util.setOnItemClickListener(new PopupWindowUtil.OnPopItemClickListener() {
                    @Override
                    public void onItemClick(String text, int position) {
                        // Unlike the unit list, the label text is parsed and sent, and every value
                        // up to 35 fits in a byte.
                        BleModle.getInstance().setWheel(Byte.parseByte(text));
                        util.dismiss();
                    }
                });
                util.show();
                break;
            case SETTING_Maxspeed:
                // 最高速度
                final PopupWindowUtil util1 = new PopupWindowUtil(mContext, holder.isc_select_layout);
                List<String> spdata = new ArrayList<>();
                // The loop adds 10, 15, 20, 25, 30, 35 and 40, seven entries in all; 45 fails the
                // bound.
                for (int i = 10; i < 45; i += 5) {
                    spdata.add(i + "");
                }
                // The array is sized to the list, so toArray fills it in place and returns that
                // same array.
                String[] spdataS = new String[spdata.size()];
                util1.setData(spdata.toArray(spdataS));
                util1.setOnItemClickListener(new PopupWindowUtil.OnPopItemClickListener() {
                    @Override
                    public void onItemClick(String text, int position) {
                        // As with the wheel, the chosen label is parsed and sent as a byte, and 40
                        // at most fits.
                        BleModle.getInstance().setMaxSpeed(Byte.parseByte(text));
                        util1.dismiss();
                    }
                });
                util1.show();
                break;
        }
    }
}
