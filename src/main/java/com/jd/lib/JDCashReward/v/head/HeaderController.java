/*
 * Builds the header view once, fills it from a home page result in bind, and sends its clicks to
 * the presenter. The presenter is looked up through CashRewardManager at each click rather than
 * held. bind must run before createSignPopup can build the task popup, and until then the task
 * button does nothing. The remind switch lives in a local flag that bind sets from the result and
 * updateRemind turns over, so its display follows confirmed requests without a reload. reset
 * clears the bound data, resetState closes the popup, and destroy also drops the references.
 */
package com.jd.lib.JDCashReward.v.head;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.lib.JDCashReward.R;
import com.jd.lib.JDCashReward.m.entity.HomePageEntity;
import com.jd.lib.JDCashReward.p.CashRewardManager;
import com.jd.lib.JDCashReward.p.presenter.CashRewardPresenter;
import com.jd.lib.JDCashReward.p.util.CashUtil;
import com.jd.lib.JDCashReward.v.popup.PopupFactory;
import com.jd.lib.JDCashReward.v.popup.TaskSharePopup;

import java.util.Collections;
import java.util.List;

/**
 * The page's header (sign_and_task_head_container), first item of the list: cash amount (opens
 * the exchange popup), signed days (opens the signed popup), sign and task buttons, the sign
 * remind switch (node 7) and the expandable tips with the signed dates.
 */
public class HeaderController {

    public static final int SIGN_REMIND_NODE = 7;

    /**
     * Copied from the bound result in bind and set to null by reset.
     */
    public String remindTaskId;

    private final Activity activity;
    private final View view;
    private final TextView cashView;
    private final TextView countView;
    private final TextView signButton;
    private final TextView remindView;
    private final ImageView dropdownIcon;
    private final TextView tipsView;

    private HomePageEntity.ResultEntity result;
    private TaskSharePopup signPopup;
    /**
     * Local copy of the remind state: bind takes it from the result, updateRemind flips it, and
     * reset leaves it as it is.
     */
    private boolean remind;
    private boolean expanded;

    public HeaderController(Activity activity) {
        this.activity = activity;
        // Inflated without a parent; the view is handed out through getView for the list to
        // attach.
        view = LayoutInflater.from(activity).inflate(R.layout.sign_and_task_head_container, null);
        cashView = view.findViewById(R.id.tv_cash);
        countView = view.findViewById(R.id.tv_count);
        signButton = view.findViewById(R.id.btn_sign);
        remindView = view.findViewById(R.id.tv_remind);
        dropdownIcon = view.findViewById(R.id.dropdown_icon);
        tipsView = view.findViewById(R.id.hint);
        CashUtil.decorateText(cashView);
        cashView.setOnClickListener(v -> presenter().openExchange());
        countView.setOnClickListener(v -> presenter().showSigned());
        signButton.setOnClickListener(v -> presenter().sign());
        remindView.setOnClickListener(v -> presenter().switchRemind(SIGN_REMIND_NODE));
        view.findViewById(R.id.btn_task).setOnClickListener(v -> {
            // signPopup stays null until createSignPopup runs after bind, so a tap before that
            // does nothing.
            if (signPopup != null) {
                signPopup.show();
            }
        });
        view.findViewById(R.id.ll_tips).setOnClickListener(v -> setExpanded(!expanded));
        // Starts collapsed, so the hidden tips and the dropdown icon match expanded being false.
        setExpanded(false);
    }

    public View getView() {
        return view;
    }

    public void bind(HomePageEntity.ResultEntity result) {
        this.result = result;
        remindTaskId = result.remindTaskId;
        remind = result.remind;
        // A missing signedInfo or date list counts as zero days. With three dates, the count reads
        // progress_hint formatted with 3 and the tips show three lines.
        List<String> dates = result.signedInfo == null || result.signedInfo.signedDateList == null
                ? Collections.emptyList() : result.signedInfo.signedDateList;
        cashView.setText(result.totalMoney + CashUtil.getString(activity, R.string.popup_cash_out_list_tab_card_title_money));
        countView.setText(activity.getString(R.string.progress_hint, dates.size()));
        signButton.setText(result.todaySigned ? R.string.sign_already_hint : R.string.today_text);
        // Once today is signed, the button is disabled and grey, so sign can't be sent again from
        // this button.
        signButton.setEnabled(!result.todaySigned);
        signButton.setBackgroundResource(result.todaySigned ? R.color.cBFBFBF : R.color.cF2270C);
        tipsView.setText(TextUtils.join("\n", dates));
        showRemind();
    }

    /** The task popup of the bound result's tasks, shown by the task button. */
    public TaskSharePopup createSignPopup() {
        // Before bind or after reset there is nothing to build from, so null is returned and the
        // task button keeps any earlier popup.
        if (result == null) {
            return null;
        }
        // Each call builds and registers a new popup and replaces the reference; the older popup
        // is not dismissed here.
        signPopup = (TaskSharePopup) PopupFactory.getInstance().createSharePopup(activity, result.taskList, result.shareInfo);
        return signPopup;
    }

    /** Clears what bind set; the remind switch keeps its last known state. */
    public void reset() {
        // The sign button's enabled state and background colour stay as the last bind set them.
        result = null;
        remindTaskId = null;
        cashView.setText("");
        countView.setText("");
        signButton.setText("");
        tipsView.setText("");
    }

    /** A remind request for the node went through: node 7's switch turns over. */
    public void updateRemind(int nodeIndex) {
        // Other nodes are ignored; the flip relies on one call per confirmed request for node 7.
        if (nodeIndex == SIGN_REMIND_NODE) {
            remind = !remind;
            showRemind();
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        tipsView.setVisibility(expanded ? View.VISIBLE : View.GONE);
        dropdownIcon.setImageResource(expanded ? R.drawable.dropup_icon : R.drawable.dropdown_icon);
    }

    /** Closes the task popup, whose tasks are out of date once the page resets. */
    public void resetState() {
        // The reference is kept, so the task button can still reopen this popup.
        if (signPopup != null) {
            signPopup.dismiss();
        }
    }

    public void destroy() {
        resetState();
        // After destroy, the task button does nothing until bind and createSignPopup run again.
        signPopup = null;
        result = null;
    }

    private void showRemind() {
        // On shows sign_remind_tip on orange; off shows extra_reminder_hint on grey.
        remindView.setText(remind ? R.string.sign_remind_tip : R.string.extra_reminder_hint);
        remindView.setBackgroundResource(remind ? R.color.cFF9500 : R.color.cBFBFBF);
    }

    private CashRewardPresenter presenter() {
        return CashRewardManager.getInstance().getPresenter();
    }
}
