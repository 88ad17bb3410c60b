/*
 * Shows the tasks of a home page result as rows that are rebuilt on every render, and each row's
 * button sends its task to the presenter's doTask. bind copies the tasks into a local list, which
 * updateTask then edits by task id. loadingMore together with expanded decides whether the rows
 * are cut to three behind the more row. A tap on the more row sets expanded, which stays set until
 * clear resets it; bind does not reset it.
 */
package com.jd.lib.JDCashReward.v.head;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jd.lib.JDCashReward.R;
import com.jd.lib.JDCashReward.m.entity.DoTaskListEntity;
import com.jd.lib.JDCashReward.m.entity.HomePageEntity;
import com.jd.lib.JDCashReward.m.entity.MtaEntity;
import com.jd.lib.JDCashReward.p.CashRewardManager;
import com.jd.lib.JDCashReward.p.util.CashUtil;
import com.jd.lib.JDCashReward.p.util.StatisticsUtil;
import com.jd.lib.JDCashReward.p.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The task floor (task_list), second item of the list: the floor text and one row per task
 * (head_task_item_view) whose button does the task. With more than three tasks only three show
 * until the "more" row is tapped.
 */
public class TaskFloor extends FrameLayout {

    private static final int COLLAPSED_COUNT = 3;

    private final TextView floorTextView;
    private final LinearLayout rowsLayout;
    private final View moreView;
    /**
     * A local copy, so updateTask's replacements never touch the result's own taskList.
     */
    private final List<DoTaskListEntity> tasks = new ArrayList<>();
    /**
     * Together with expanded, this chooses the collapsed form in render; bind and setLoadingMore
     * set it.
     */
    private boolean loadingMore;
    private boolean expanded;

    public TaskFloor(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.task_list, this, true);
        floorTextView = findViewById(R.id.task_title);
        rowsLayout = findViewById(R.id.task_layout);
        moreView = findViewById(R.id.task_more_title);
        moreView.setOnClickListener(v -> {
            expanded = true;
            render();
        });
    }

    /** Shows the result's tasks; the first load also reports the floor's exposure. */
    public void bind(boolean loadingMore, HomePageEntity.ResultEntity result, boolean firstLoad) {
        this.loadingMore = loadingMore;
        tasks.clear();
        // A null task list leaves the floor with no rows.
        if (result.taskList != null) {
            tasks.addAll(result.taskList);
        }
        render();
        if (firstLoad) {
            StatisticsUtil.sendMta(getContext(), new MtaEntity("CollectCash_TaskFloorExpo", "", "CollectCash_Main"));
        }
    }

    /** Collapses the floor to its first three tasks. */
    public void clear() {
        // The floor only actually collapses when loadingMore is also true.
        expanded = false;
        render();
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
        render();
    }

    /** Replaces the task of the same id with taskJson; notify shows the task_finish toast. */
    public void updateTask(String taskJson, boolean notify) {
        // Every task with the parsed task's id is replaced, duplicates included. With no match the
        // list is unchanged, yet the floor still re-renders and the toast still shows when notify
        // is set.
        DoTaskListEntity task = JSON.parseObject(taskJson, DoTaskListEntity.class);
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).taskId.equals(task.taskId)) {
                tasks.set(i, task);
            }
        }
        render();
        if (notify) {
            ToastUtil.show(getContext(), CashUtil.getString(getContext(), R.string.task_finish));
        }
    }

    public void setFloorText(String text) {
        floorTextView.setText(text);
    }

    private void render() {
        // The cut depends on loadingMore, not on the task count. With loadingMore, not expanded
        // and five tasks, three rows and the more row show. With two tasks, both rows show and the
        // more row is still visible.
        boolean collapsed = loadingMore && !expanded;
        moreView.setVisibility(collapsed ? VISIBLE : GONE);
        rowsLayout.removeAllViews();
        int count = collapsed ? Math.min(COLLAPSED_COUNT, tasks.size()) : tasks.size();
        for (DoTaskListEntity task : tasks.subList(0, count)) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.head_task_item_view, rowsLayout, false);
            ((TextView) row.findViewById(R.id.do_task_name)).setText(task.taskName);
            TextView button = row.findViewById(R.id.do_task_btn);
            // Status 0 means the task is still to do: red and enabled. Any other status is grey
            // and disabled.
            boolean todo = task.status == 0;
            button.setText(todo ? R.string.popup_coupon_list_item_title_left : R.string.popup_coupon_list_item_title_right);
            button.setBackgroundResource(todo ? R.color.cF2270C : R.color.cBFBFBF);
            button.setEnabled(todo);
            button.setOnClickListener(v -> CashRewardManager.getInstance().getPresenter().doTask(task));
            rowsLayout.addView(row);
        }
    }
}
