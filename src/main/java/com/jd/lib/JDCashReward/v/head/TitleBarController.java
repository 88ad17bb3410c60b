package com.jd.lib.JDCashReward.v.head;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jd.lib.JDCashReward.R;
import com.jd.lib.JDCashReward.p.util.CashUtil;

/**
 * The page's title bar (title_container): back area, title and the rule entry. With a tinted
 * (transparent) status bar the bar is padded down by the status bar's height.
 */
public class TitleBarController {

    private final View container;
    private final boolean statusBarTint;
    private final Activity activity;

    public TitleBarController(View container, boolean statusBarTint, Activity activity) {
        this.container = container;
        this.statusBarTint = statusBarTint;
        this.activity = activity;
    }

    public void init() {
        TextView titleView = container.findViewById(R.id.title);
        titleView.setText(CashUtil.getString(activity, R.string.demo_app_name));
        if (statusBarTint) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            container.setPadding(container.getPaddingLeft(), height, container.getPaddingRight(), container.getPaddingBottom());
        }
    }

    /** Shows the rule entry, which opens url; without a url the entry stays hidden. */
    public void bindRuleJump(String url) {
        View ruleView = container.findViewById(R.id.action);
        if (!CashUtil.isNotEmpty(url)) {
            ruleView.setVisibility(View.GONE);
            return;
        }
        ruleView.setVisibility(View.VISIBLE);
        ruleView.setOnClickListener(v -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
    }

    public void setCallback(View.OnClickListener listener) {
        container.findViewById(R.id.back_area).setOnClickListener(listener);
    }
}
