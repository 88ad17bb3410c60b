/*
 * Click handler for the exchange card: each tap asks the presenter, reached through the
 * CashRewardManager singleton, to exchange. The constructor ignores both of its arguments.
 */
package com.jd.lib.JDCashReward.v.widget;

import android.view.View;

import com.jd.lib.JDCashReward.m.entity.CashExchangePageEntity;
import com.jd.lib.JDCashReward.p.CashRewardManager;

/**
 * The exchange card: exchanges the waiting red bags into cash.
 */
public class ExchangeCardListener implements View.OnClickListener {

    public ExchangeCardListener(RecordListCardHeaderView view, CashExchangePageEntity.ResultEntity entity) {
    }

    @Override
    public void onClick(View v) {
        CashRewardManager.getInstance().getPresenter().exchange();
    }
}
