/*
 * Builds a borderless, untitled message dialog from R.layout.dialog_eh, showing a title and
 * read-only text with either a confirm/cancel pair or a single button. The constructor inflates
 * the views and wires the buttons once. Later setters change the texts and pick the button mode,
 * and the last one called wins. Both pair buttons report to ClickListener and then close the
 * dialog, while the single button reports to ClickCancelListener. show can start a timed
 * auto-close through Duration. No cancel listener is registered, so Back or an outside tap closes
 * the dialog with only onDismiss reported.
 */
package com.brirotix.bluetooth.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirotix.bluetooth.R;

public class DialogXbb {

    private TextView mTitle;
    private TextView mTvSingleCancel;
    private TextView mCancel;
    private TextView mConfirm;
    RelativeLayout mLayout;
    RelativeLayout mRelativeLayout;
    private TextView mTvContent;
    View mLine;
    ClickCancelListener mCancelListener;
    Dialog mDialog;
    Activity mContext;
    ClickListener mClickListener;
    Duration mDuration;
    ValueAnimator mTimer;
    /**
     * Holds the last flag given to setButtomVisible; that method is the only reader.
     */
    private boolean mVisible = true;

    public DialogXbb(Context context) {
        // Callers must pass an Activity, or this cast throws ClassCastException.
        this.mContext = (Activity) context;
        createDialog();
    }

    public boolean isShow() {
        return mDialog == null ? false
                : mDialog.isShowing();
    }

    public void setCancelable(boolean flag) {
        mDialog.setCancelable(flag);
    }

    public void setOutCanCancleable(boolean flag) {
        mDialog.setCanceledOnTouchOutside(flag);
    }

    public void setCanCancleable(boolean flag) {
        mDialog.setCancelable(flag);
    }


    private void createDialog() {
        mDialog = new Dialog(mContext, R.style.Dialog_No_Border);
        Window window = mDialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        // Has to come before setContentView, as Android rejects feature requests once content is
        // set.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View layout = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_eh, null);
        mTvContent = (TextView) layout.findViewById(R.id.dialog_eh_content);

        mTitle = (TextView) layout.findViewById(R.id.dialog_eh_title);
        mLine = layout.findViewById(R.id.de_line);
        mLayout = (RelativeLayout) layout.findViewById(R.id.dialog_eh_layout);
        mTvSingleCancel = (TextView) layout.findViewById(R.id.dialog_eh_singlecancel);
        mRelativeLayout = (RelativeLayout) layout
                .findViewById(R.id.dialog_eh_parentlayout);
        // These calls assign mCancel and mConfirm, which the text setters rely on.
        this.clickCancel(layout);
        this.clickOk(layout);
        clickCancelSignle();
        mDialog.setContentView(layout);
        // Runs after every dismissal, whether from a button, the timer or dismiss(), unless
        // setOnDismissListener replaces it.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mClickListener != null) {
                    mClickListener.onDismiss(dialog);
                }
            }
        });
    }

    /**
     * 只显示一个按钮，调用setSingleText方法可设置文字
     *
     * @param listener
     */
    public void setSingleClickListener(ClickCancelListener listener) {
        this.mCancelListener = listener;
        // Switches to single-button mode, hiding the confirm/cancel row.
        this.mLayout.setVisibility(View.GONE);
        this.mTvSingleCancel.setVisibility(View.VISIBLE);
        this.mLine.setVisibility(View.VISIBLE);
    }

    private void clickCancelSignle() {
        this.mTvSingleCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no ClickCancelListener, the single button neither reports nor closes.
                if (mCancelListener != null) {
                    mCancelListener.onCancel(v);
                    mDialog.dismiss();
                }
            }
        });
    }



    private void clickOk(View layout) {
        this.mConfirm = (TextView) layout.findViewById(R.id.dialog_eh_ok);
        this.mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    // Unlike the password dialog, confirm carries no text and always closes the
                    // dialog after the listener returns, even with no listener set.
                    mClickListener.onConfirm(v);
                }
                mDialog.dismiss();
            }
        });
    }

    /**
     * 设置标题
     *
     * @param stringId
     */
    public void setTitle(int stringId) {
        this.mTitle.setText(stringId);
        this.mTitle.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        this.mTitle.setText(title);
        this.mTitle.setVisibility(View.VISIBLE);
    }

    /***
     * 设置确认文字
     *
     * @param textId
     */
    public void setConfirmText(int textId) {
        this.mConfirm.setText(textId);
        // Setting confirm or cancel text returns to two-button mode; for example,
        // setSingleText("OK") then setConfirmText("Yes") leaves the single button hidden.
        this.mLayout.setVisibility(View.VISIBLE);
        this.mTvSingleCancel.setVisibility(View.GONE);
    }

    /**
     * 设置确认文字
     *
     * @param txt
     */
    public void setConfirmText(String txt) {
        this.mConfirm.setText(txt);
        this.mLayout.setVisibility(View.VISIBLE);
        this.mTvSingleCancel.setVisibility(View.GONE);
    }

    /**
     * 单个按钮点击
     *
     * @param textId 显示文字
     */
    public void setSingleText(int textId) {
        this.mTvSingleCancel.setText(textId);
        // Changes only the label and mode; a tap still needs setSingleClickListener.
        this.mLayout.setVisibility(View.GONE);
        this.mTvSingleCancel.setVisibility(View.VISIBLE);
    }

    /**
     * 单个按钮点击
     *
     * @param txt 显示文字
     */
    public void setSingleText(String txt) {
        this.mTvSingleCancel.setText(txt);
        this.mLayout.setVisibility(View.GONE);
        this.mTvSingleCancel.setVisibility(View.VISIBLE);
    }


    /**
     * 设置取消文字
     *
     * @param textId
     */
    public void setCancelText(int textId) {
        this.mCancel.setText(textId);
        this.mLayout.setVisibility(View.VISIBLE);
        this.mTvSingleCancel.setVisibility(View.GONE);
    }

    /**
     * 设置取消文字
     *
     * @param txt
     */
    public void setCancelText(String txt) {
        this.mCancel.setText(txt);
        this.mLayout.setVisibility(View.VISIBLE);
        this.mLayout.setVisibility(View.VISIBLE);
        this.mTvSingleCancel.setVisibility(View.GONE);
    }

    private void clickCancel(View layout) {
        this.mCancel = (TextView) layout.findViewById(R.id.dialog_eh_cancel);
        this.mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onCacel(v);
                }
                // Closes after onCacel, so onDismiss is always reported second.
                mDialog.dismiss();
            }
        });
    }

    public void setDuration(Duration duration) {
        // Only show reads this, so set it before calling show.
        this.mDuration = duration;
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setClickListener(ClickListener listener) {
        // Also forces two-button mode, overriding an earlier setSingleClickListener.
        this.mClickListener = listener;
        this.mLayout.setVisibility(View.VISIBLE);
        this.mTvSingleCancel.setVisibility(View.GONE);
        this.mLine.setVisibility(View.VISIBLE);
    }

    /**
     * 设置底部view是否显示
     *
     * @param flag
     */
    public void setButtomVisible(boolean flag) {
        this.mVisible = flag;
        if (mVisible) {
            // Toggles the container for both button modes without changing which mode is selected.
            this.mRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            this.mRelativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置内容
     *
     * @param txt
     */
    public void setContent(String txt) {
        this.mTvContent.setText(txt);
        this.mTvContent.setVisibility(View.VISIBLE);
    }

    public void setContentHtml(String txt) {
        // Renders the string's HTML markup as styled text.
        this.mTvContent.setText(Html.fromHtml(txt));
        this.mTvContent.setVisibility(View.VISIBLE);
    }

    /**
     * 设置内容
     *
     * @param textId
     */
    public void setContent(int textId) {
        this.mTvContent.setText(textId);
        this.mTvContent.setVisibility(View.VISIBLE);
    }

    public void setContent(String txt, int maxLine) {
        // The line limit and end ellipsis are applied first and stay in effect for any later
        // content.
        this.mTvContent.setMaxLines(maxLine);
        this.mTvContent.setEllipsize(TextUtils.TruncateAt.END); // 设置尾部出现...
        setContent(txt);
    }

    public void setContent(int txt, int maxLine) {
        this.mTvContent.setMaxLines(maxLine);
        this.mTvContent.setEllipsize(TextUtils.TruncateAt.END); // 设置尾部出现...
        setContent(txt);
    }


    /**
     * 设置content居中还是居左
     *
     * @param gravity
     */
    public void setContentGravity(int gravity) {
        // Accepts android.view.Gravity flags such as Gravity.CENTER.
        this.mTvContent.setGravity(gravity);
    }

    /**
     * 销毁
     */
    public void dismiss() {
        // Fires the dismiss listener but not onCacel.
        mDialog.dismiss();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        // Replaces the createDialog listener, which silences ClickListener.onDismiss.
        mDialog.setOnDismissListener(dismissListener);
    }

    public void show() {
        mDialog.show();
        // With a Duration set, the dialog closes itself 2000 ms after show. The animator is only a
        // timer. onFinish runs before dismiss. The delay follows the system animation scale and
        // becomes zero when animations are off. Each show starts another timer and silences the
        // one before.
        if (mDuration != null) {
            if (mTimer != null) {
                mTimer.removeAllListeners();
            }
            // Stored only so a later show can strip its listener; dismiss() does not stop it, so
            // onFinish can fire after a manual close.
            ValueAnimator valueAnim = mTimer = ValueAnimator.ofInt(10);
            valueAnim.setDuration(2000);
            valueAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mDuration.onFinish();
                    mDialog.dismiss();
                }
            });
            valueAnim.start();
        }
    }

    /**
     * onCacel is reached only from the cancel button here, not from Back.
     */
    public interface ClickListener {
        void onConfirm(View v);

        void onCacel(View v);

        void onDismiss(DialogInterface dialogInterface);
    }

    /**
     * onFinish runs right before the automatic dismiss.
     */
    public interface Duration {
        void onFinish();
    }

    /**
     * Serves the single button only.
     */
    public interface ClickCancelListener {
        void onCancel(View v);
    }
}
