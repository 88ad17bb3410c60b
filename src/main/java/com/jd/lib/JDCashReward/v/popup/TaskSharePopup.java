/*
 * Shows a task list in pages of three inside a dialog. The current page is kept in the static
 * TaskSettings.pageIndex, so a new popup opens on the page last shown. bind stores the list and
 * share and shows a page, and showPage rebuilds the rows, wrapping to the first page when asked
 * for one past the end. update refreshes the tip, tasks and share from a new home page result. A
 * task button closes the popup before the presenter does the task, and the share button sends the
 * share title and url through the system chooser.
 */
package com.jd.lib.JDCashReward.v.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.lib.JDCashReward.R;
import com.jd.lib.JDCashReward.m.entity.DoTaskListEntity;
import com.jd.lib.JDCashReward.m.entity.HomePageEntity;
import com.jd.lib.JDCashReward.m.entity.ShareEntity;
import com.jd.lib.JDCashReward.p.CashRewardManager;
import com.jd.lib.JDCashReward.p.adapter.TaskSettings;
import com.jd.lib.JDCashReward.p.util.CashUtil;
import com.jd.lib.JDCashReward.p.util.ViewStyleUtil;

import java.util.List;

/**
 * The task popup: the tasks three a page (the "more" row turns the page), each row's button
 * does its task, and the share button shares the page's share title and url.
 */
public class TaskSharePopup extends Dialog {

    private static final int PAGE_SIZE = 3;

    private final TextView titleView;
    private final LinearLayout rowsLayout;
    private final TextView moreView;
    private final TextView shareView;

    /**
     * The caller's list, held as given. It must be non-null, since bind and showPage read its
     * size.
     */
    private List<DoTaskListEntity> tasks;
    private ShareEntity share;

    public TaskSharePopup(Activity activity, List<DoTaskListEntity> tasks, ShareEntity share) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_task_list);
        titleView = findViewById(R.id.task_title);
        rowsLayout = findViewById(R.id.task_layout);
        moreView = findViewById(R.id.task_more_title);
        shareView = findViewById(R.id.tv_btn);
        moreView.setOnClickListener(v -> showPage(TaskSettings.pageIndex + 1));
        shareView.setOnClickListener(v -> share());
        // A negative stored page is raised to 0, and a page past the end is wrapped to 0 by
        // showPage.
        bind(tasks, share, Math.max(TaskSettings.pageIndex, 0));
    }

    /** Shows the result's tip, tasks and share on the given page. */
    public void update(HomePageEntity.ResultEntity result, int page) {
        titleView.setText(result.taskTip);
        titleView.setVisibility(CashUtil.isNotEmpty(result.taskTip) ? View.VISIBLE : View.GONE);
        bind(result.taskList, result.shareInfo, page);
    }

    private void bind(List<DoTaskListEntity> tasks, ShareEntity share, int page) {
        this.tasks = tasks;
        this.share = share;
        // The more row shows only when there is a second page. The share button is hidden without
        // a share, so share() is not reached with null.
        moreView.setVisibility(tasks.size() > PAGE_SIZE ? View.VISIBLE : View.GONE);
        shareView.setVisibility(share == null ? View.GONE : View.VISIBLE);
        showPage(page);
    }

    /** A page past the last one starts again at the first. */
    private void showPage(int page) {
        // With 7 tasks, page 2 starts at 6, which is below 7, and shows the seventh task alone.
        // Page 3 starts at 9, not below 7, and falls back to 0. An empty list always gives page 0
        // and no rows.
        TaskSettings.pageIndex = page * PAGE_SIZE < tasks.size() ? page : 0;
        rowsLayout.removeAllViews();
        int start = TaskSettings.pageIndex * PAGE_SIZE;
        // The end is clamped to the list size, so the last page may hold fewer than three rows.
        for (DoTaskListEntity task : tasks.subList(start, Math.min(start + PAGE_SIZE, tasks.size()))) {
            View row = getLayoutInflater().inflate(R.layout.popup_task, rowsLayout, false);
            ((TextView) row.findViewById(R.id.do_task_name)).setText(task.taskName);
            TextView button = row.findViewById(R.id.do_task_btn);
            boolean todo = task.status == 0;
            button.setText(todo ? R.string.popup_coupon_list_item_title_left : R.string.popup_coupon_list_item_title_right);
            ViewStyleUtil.setRoundBackground(getContext(), button,
                    getContext().getColor(todo ? R.color.cF2270C : R.color.cBFBFBF),
                    new int[]{28, 28, 28, 28}, new int[]{24, 8, 24, 8});
            button.setEnabled(todo);
            button.setOnClickListener(v -> {
                // The popup closes before doTask runs; reopening a popup shows the same page,
                // since pageIndex is static.
                dismiss();
                CashRewardManager.getInstance().getPresenter().doTask(task);
            });
            rowsLayout.addView(row);
        }
    }

    private void share() {
        // The subject carries the title, the text carries the title and url joined by a space, and
        // the chooser is titled with the title too.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, share.title)
                .putExtra(Intent.EXTRA_TEXT, share.title + " " + share.url);
        getContext().startActivity(Intent.createChooser(send, share.title));
    }
}
