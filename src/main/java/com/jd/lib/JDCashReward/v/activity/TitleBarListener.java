package com.jd.lib.JDCashReward.v.activity;

import android.view.View;

/**
 * Click on the title bar's back area: goes back as the system back key does.
 */
public class TitleBarListener implements View.OnClickListener {

    private final CashRewardActivity activity;

    public TitleBarListener(CashRewardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
