/*
 * Builds the page's popups and hands each one to DialogManager through register, so
 * handleBackPressed can close the newest. Most overloads turn their entity into a PopupInfoEntity
 * and go through create. create inflates the given layout, fills the shared text views, wires the
 * two buttons and, for POPUP_THREE_TIME, adds a progress bar. ExchangePopup and TaskSharePopup are
 * built by their own classes and only registered here. A single instance is created lazily and
 * dropped by release.
 */
package com.jd.lib.JDCashReward.v.popup;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.jd.lib.JDCashReward.R;
import com.jd.lib.JDCashReward.m.entity.CashAndExchangeEntity;
import com.jd.lib.JDCashReward.m.entity.CashExchangePageEntity;
import com.jd.lib.JDCashReward.m.entity.CashSignEntity;
import com.jd.lib.JDCashReward.m.entity.DoTaskListEntity;
import com.jd.lib.JDCashReward.m.entity.HomePageEntity;
import com.jd.lib.JDCashReward.m.entity.PopupInfoEntity;
import com.jd.lib.JDCashReward.m.entity.ShareEntity;
import com.jd.lib.JDCashReward.p.CashRewardManager;
import com.jd.lib.JDCashReward.p.contract.view.CashRewardView;
import com.jd.lib.JDCashReward.p.util.CashUtil;
import com.jd.lib.JDCashReward.p.util.DialogManager;
import com.jd.lib.JDCashReward.p.util.DisplayUtil;
import com.jd.lib.JDCashReward.v.head.HeaderController;
import com.jd.lib.JDCashReward.v.widget.PickProgressBar;

import java.util.List;

/**
 * Builds every popup of the page and registers it with DialogManager. Info popups share one
 * layout: tip, title, subtitle, amount and a left and a right button, each hidden when empty.
 * Type 1's right button exchanges, type 2's scrolls to the products, type 4's turns the sign-in
 * reminder off; every button closes its popup.
 */
public class PopupFactory {

    /**
     * Null until the first getInstance, and null again after release.
     */
    private static PopupFactory instance;

    /**
     * A static synchronized method locks PopupFactory.class, the same monitor release uses, so
     * creating and dropping the instance don't interleave.
     */
    public static synchronized PopupFactory getInstance() {
        if (instance == null) {
            instance = new PopupFactory();
        }
        return instance;
    }

    /** The signed-days popup: the streak, its dates and the cash balance. */
    public Dialog createPopup(Activity activity, HomePageEntity.ResultEntity entity) {
        // Unlike HeaderController.bind, this does not default a missing signedInfo or date list,
        // so both must be non-null. The dates are joined with two spaces, and their count is
        // wrapped in the popup_three_title strings. Type 0 gives the right button no action
        // besides closing.
        List<String> dates = entity.signedInfo.signedDateList;
        return create(activity, R.layout.popup_signed_cash, 0, new PopupInfoEntity("POPUP_SIGNED",
                entity.totalMoney, activity.getString(R.string.popup_three_title_left) + dates.size()
                + activity.getString(R.string.popup_three_title_right), TextUtils.join("  ", dates),
                null, activity.getString(R.string.popup_sign_btn)));
    }

    public Dialog createPopup(Activity activity, CashExchangePageEntity.ResultEntity entity) {
        // The exchange popup sets up its own layout and tabs; only registration is shared with the
        // other popups.
        return register(new ExchangePopup(activity, entity));
    }

    /** The extra reward of a sign-in: streak, sign cash, extra red bag and the next day's tip. */
    public Dialog createPopup(Activity activity, CashSignEntity.ResultBean bean) {
        // bean.extraReward must be non-null, since its times and redPack fill the streak and tip
        // strings.
        return create(activity, R.layout.popup_extra_reward, 0, new PopupInfoEntity("POPUP_EXTRA_REWARD",
                bean.nextDayTip, bean.signCash, bean.extraReward.redPack,
                activity.getString(R.string.popup_three_title_left) + bean.extraReward.times
                        + activity.getString(R.string.popup_three_title_right),
                activity.getString(R.string.popup_extra_tip_left) + bean.extraReward.redPack
                        + activity.getString(R.string.popup_extra_tip_right),
                activity.getString(R.string.popup_extra_right_btn)));
    }

    /** Red bags exchanged into cash together with an extra bonus. */
    public Dialog createAmountPopup(Activity activity, CashAndExchangeEntity.ResultBean bean) {
        // Named apart from the createPopup below because both take a
        // CashAndExchangeEntity.ResultBean. The two differ only in their popupType and strings,
        // and both use type 0.
        return createPopup(activity, new PopupInfoEntity("POPUP_CASH_AND_EXCHANGE", bean.amountYuan,
                activity.getString(R.string.popup_quota_extra_yuan, bean.amountYuan),
                activity.getString(R.string.popup_quota_extra_tip, bean.extraBonusYuan),
                null, activity.getString(R.string.popup_quota_extra_btn)));
    }

    /** The amount an invitation brought. */
    public Dialog createPopup(Activity activity, CashAndExchangeEntity.ResultBean bean) {
        return createPopup(activity, new PopupInfoEntity("POPUP_AMOUNT", bean.amountYuan,
                activity.getString(R.string.popup_quota_up_yuan, bean.amountYuan), null,
                null, activity.getString(R.string.popup_quota_up_btn)));
    }

    public Dialog createPopup(Activity activity, int type, PopupInfoEntity info) {
        // type chooses the right button's action in create; 0, or any value other than 1, 2 and 4,
        // gives none.
        return create(activity, R.layout.popup_remind_info, type, info);
    }

    public Dialog createPopup(Activity activity, PopupInfoEntity info) {
        return createPopup(activity, 0, info);
    }

    public Dialog createSharePopup(Activity activity, List<DoTaskListEntity> tasks, ShareEntity share) {
        return register(new TaskSharePopup(activity, tasks, share));
    }

    /** Closes the newest open popup; true when there was one. */
    public boolean handleBackPressed(Activity activity) {
        // Returns what DialogManager.dismissNewest reports; false means no popup was open and the
        // back press is left to the caller.
        return DialogManager.getInstance().dismissNewest();
    }

    public void release() {
        synchronized (PopupFactory.class) {
            // Popups already registered stay with DialogManager, and the next getInstance builds a
            // fresh factory.
            instance = null;
        }
    }

    private Dialog create(Activity activity, int layout, int type, PopupInfoEntity info) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // show skips views missing from the given layout, so one method serves layouts that lack
        // some of the fields.
        show(dialog, R.id.tv_tip, info.tip);
        show(dialog, R.id.tv_title, info.title);
        show(dialog, R.id.tv_sub_title, info.subTitle);
        show(dialog, R.id.tv_cash, info.amount);
        CashUtil.decorateText(dialog.findViewById(R.id.tv_cash));
        // The action is built before any click. For type 2 the activity is cast to CashRewardView
        // right here, so an activity that isn't one fails when the popup is built, not when the
        // button is tapped.
        Runnable action = type == 1 ? () -> CashRewardManager.getInstance().getPresenter().exchange()
                : type == 2 ? ((CashRewardView) activity)::scrollToProduct
                : type == 4 ? () -> CashRewardManager.getInstance().getPresenter().cancelRemind(HeaderController.SIGN_REMIND_NODE) : null;
        // The left button only closes the popup.
        button(dialog, R.id.tv_btn_left, info.leftBtn, null);
        button(dialog, R.id.tv_btn_right, info.rightBtn, action);
        if ("POPUP_THREE_TIME".equals(info.popupType)) {
            // Needs info.resultBean to be non-null. The count falls back to 3 when extraReward is
            // missing or its times is 0 or less: times 5 gives 5, times 0 gives 3. The bar is
            // built with that count and its progress is set to the same value.
            int times = info.resultBean.extraReward != null && info.resultBean.extraReward.times > 0 ? info.resultBean.extraReward.times : 3;
            PickProgressBar bar = new PickProgressBar(activity, times);
            bar.setProgress(times);
            ViewGroup container = dialog.findViewById(R.id.container);
            // The bar fills the width at a height of 20 converted by DisplayUtil.toPx, and the
            // container, hidden until now, is shown.
            container.addView(bar, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.toPx(20));
            container.setVisibility(View.VISIBLE);
        }
        return register(dialog);
    }

    private static Dialog register(Dialog dialog) {
        DialogManager.getInstance().register(dialog);
        return dialog;
    }

    private static void show(Dialog dialog, int id, String text) {
        TextView view = dialog.findViewById(id);
        if (view != null) {
            view.setText(text);
            // The view hides whenever CashUtil.isNotEmpty rejects the text, so an info entry left
            // empty removes its line.
            view.setVisibility(CashUtil.isNotEmpty(text) ? View.VISIBLE : View.GONE);
        }
    }

    private static void button(Dialog dialog, int id, String text, Runnable action) {
        show(dialog, id, text);
        CashUtil.setClickListener(dialog.findViewById(id), v -> {
            // Closing comes first, then the action. A hidden button still gets this listener but
            // can't be tapped.
            dialog.dismiss();
            if (action != null) {
                action.run();
            }
        });
    }
}
