package com.jd.lib.JDCashReward.v.head;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.JDCashReward.R;
import com.jd.lib.JDCashReward.m.entity.HomePageEntity;
import com.jd.lib.JDCashReward.p.util.CashUtil;

/**
 * The section top (head_section_top): a short form of the header pinned at the top of the list
 * while the header itself has scrolled away. It shows only once bound and until hidden.
 */
public class SectionTopController {

    private final Activity activity;
    private final RelativeLayout container;
    private final RecyclerView recyclerView;
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            update();
        }
    };
    private View view;
    private boolean bound;

    public SectionTopController(Activity activity, RelativeLayout container, RecyclerView recyclerView) {
        this.activity = activity;
        this.container = container;
        this.recyclerView = recyclerView;
    }

    /** Puts the section top in its container and follows the list's scrolling. */
    public void show() {
        view = LayoutInflater.from(activity).inflate(R.layout.head_section_top, container, false);
        view.setVisibility(View.GONE);
        container.addView(view);
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void bind(HomePageEntity.ResultEntity result) {
        if (view == null) {
            return;
        }
        int days = result.signedInfo == null || result.signedInfo.signedDateList == null
                ? 0 : result.signedInfo.signedDateList.size();
        TextView cashView = view.findViewById(R.id.tv_cash);
        cashView.setText(result.totalMoney + CashUtil.getString(activity, R.string.popup_cash_out_list_tab_card_title_money));
        CashUtil.decorateText(cashView);
        ((TextView) view.findViewById(R.id.tv_count)).setText(activity.getString(R.string.progress_hint, days));
        bound = true;
        update();
    }

    /** Hides the section top until the next bind. */
    public void hide() {
        bound = false;
        reset();
    }

    /** Hides the section top until the header scrolls away again. */
    public void reset() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void release() {
        recyclerView.removeOnScrollListener(scrollListener);
        if (view != null) {
            container.removeView(view);
            view = null;
        }
    }

    /** True once the list's first item, the header, has scrolled out of view. */
    public static boolean isHeaderAway(RecyclerView recyclerView) {
        View first = recyclerView.getChildAt(0);
        return first != null && recyclerView.getChildAdapterPosition(first) > 0;
    }

    private void update() {
        view.setVisibility(bound && isHeaderAway(recyclerView) ? View.VISIBLE : View.GONE);
    }
}
