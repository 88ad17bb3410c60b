package com.jd.lib.JDCashReward.v.widget;

import android.view.View;

import com.jd.lib.JDCashReward.m.entity.CashExchangePageEntity;
import com.jd.lib.JDCashReward.p.CashRewardManager;

/**
 * The cash-out card's button: cashes out, or for status "2" (not enough yet) turns on the
 * reminder of the card's cash node.
 */
public class CashOutButtonListener implements View.OnClickListener {

    private final CashExchangePageEntity.ResultEntity entity;

    public CashOutButtonListener(RecordListCardHeaderView view, CashExchangePageEntity.ResultEntity entity) {
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        if ("2".equals(entity.cashOutStatus)) {
            CashRewardManager.getInstance().getPresenter().switchRemind(Integer.parseInt(entity.cashNode));
        } else {
            CashRewardManager.getInstance().getPresenter().cashOut();
        }
    }
}
