package com.jd.lib.JDCashReward.v.activity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.JDCashReward.v.head.SectionTopController;

/**
 * Scrolling of the page's list: the scroll-to-top button shows once the header has scrolled away
 * and hides again when it is back; reaching the list's end loads more products.
 */
public class RecyclerScrollListener extends RecyclerView.OnScrollListener {

    private final CashRewardActivity activity;

    public RecyclerScrollListener(CashRewardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        boolean away = SectionTopController.isHeaderAway(recyclerView);
        if (away != activity.showing) {
            activity.showing = away;
            activity.scrollToTopButton.setVisibility(away ? View.VISIBLE : View.GONE);
        }
        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
            activity.getPresenter().loadMoreProducts();
        }
    }
}
