/*
 * Process-wide singleton holding the registered activity, so code without a reference to it can
 * still reach the page's presenter. getPresenter returns null before register and after release.
 */
package com.jd.lib.JDCashReward.p;

import com.jd.lib.JDCashReward.p.presenter.CashRewardPresenter;
import com.jd.lib.JDCashReward.v.activity.CashRewardActivity;

/**
 * Holds the open cash reward page so that views and popups outside the activity reach its
 * presenter.
 */
public class CashRewardManager {

    private static CashRewardManager instance;

    private CashRewardActivity activity;

    public static synchronized CashRewardManager getInstance() {
        if (instance == null) {
            instance = new CashRewardManager();
        }
        return instance;
    }

    public void register(CashRewardActivity activity) {
        this.activity = activity;
    }

    public CashRewardPresenter getPresenter() {
        return activity == null ? null : activity.getPresenter();
    }

    /**
     * Also drops the singleton, so the next getInstance builds a fresh manager with no activity.
     */
    public void release() {
        activity = null;
        synchronized (CashRewardManager.class) {
            instance = null;
        }
    }
}
