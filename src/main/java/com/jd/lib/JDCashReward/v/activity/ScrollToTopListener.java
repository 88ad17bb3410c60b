package com.jd.lib.JDCashReward.v.activity;

import android.view.View;

/**
 * Click on the scroll-to-top button: scrolls the page's list back to its first item.
 */
public class ScrollToTopListener implements View.OnClickListener {

    private final CashRewardActivity activity;

    public ScrollToTopListener(CashRewardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.recyclerView != null) {
            activity.recyclerView.smoothScrollToPosition(0);
        }
    }
}
