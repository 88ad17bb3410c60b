package com.jd.lib.JDCashReward.v.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jd.lib.JDCashReward.m.entity.MtaEntity;
import com.jd.lib.JDCashReward.p.util.StatisticsUtil;

/**
 * Prompt shown when the page was opened from someone's share: a button back to where the user
 * came from. Hidden until show(); while shown, the first back press only hides it.
 */
public class BackPromptView extends TextView {

    private String pageId;
    private String actionId;
    private View.OnClickListener promptListener;

    public BackPromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        setOnClickListener(v -> {
            StatisticsUtil.sendMta(getContext(), new MtaEntity(actionId, "", pageId));
            if (promptListener != null) {
                promptListener.onClick(v);
            }
        });
    }

    public void show(String pageId, String actionId) {
        this.pageId = pageId;
        this.actionId = actionId;
        setVisibility(VISIBLE);
    }

    /** False while the prompt is shown, which it then hides; true when the page may close. */
    public boolean canClose() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            return false;
        }
        return true;
    }

    public void setOnPromptListener(View.OnClickListener listener) {
        promptListener = listener;
    }
}
