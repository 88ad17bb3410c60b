package com.jd.lib.JDCashReward.v.popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.jd.lib.JDCashReward.R;
import com.jd.lib.JDCashReward.m.entity.CashExchangePageEntity;
import com.jd.lib.JDCashReward.p.CashRewardManager;
import com.jd.lib.JDCashReward.p.adapter.TaskSettings;
import com.jd.lib.JDCashReward.v.widget.RecordListCardHeaderView;

/**
 * The cash-out popup: tab 0 shows the cash-out progress and button, tab 1 the red bag exchange
 * card. A tab asks the presenter for its page; the tab already shown does nothing.
 */
public class ExchangePopup extends Dialog {

    private final TextView[] tabs;
    private final RecordListCardHeaderView cardView;

    public ExchangePopup(Activity activity, CashExchangePageEntity.ResultEntity entity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_cash_out);
        cardView = findViewById(R.id.fl_cash_out_list_container);
        tabs = new TextView[]{findViewById(R.id.tv_1), findViewById(R.id.tv_2)};
        for (int i = 0; i < tabs.length; i++) {
            final int tab = i;
            tabs[i].setOnClickListener(v -> {
                if (tab != TaskSettings.tabIndex) {
                    CashRewardManager.getInstance().getPresenter().switchExchange(tab);
                }
            });
        }
        update(entity, 0);
    }

    /** Shows tab pageSign with the card bound as that view type. */
    public void update(CashExchangePageEntity.ResultEntity entity, int pageSign) {
        TaskSettings.tabIndex = pageSign;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getContext().getColor(i == pageSign ? R.color.cF2270C : R.color.c997A5B));
        }
        cardView.bindEntity(pageSign, entity);
    }
}
