package com.jd.lib.JDCashReward.v.activity;

import android.view.View;

/**
 * Click on the back prompt: closes the page, back to where the user came from.
 */
public class BackPromptListener implements View.OnClickListener {

    private final CashRewardActivity activity;

    public BackPromptListener(CashRewardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
