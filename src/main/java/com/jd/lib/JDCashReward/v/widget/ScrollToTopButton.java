package com.jd.lib.JDCashReward.v.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Button at the bottom right of the page that brings the list back to its top. Hidden until the
 * list has scrolled away (see RecyclerScrollListener).
 */
public class ScrollToTopButton extends TextView {

    public ScrollToTopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setOnScrollToTopListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }
}
