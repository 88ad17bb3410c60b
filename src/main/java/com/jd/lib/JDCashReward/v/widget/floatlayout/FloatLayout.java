/*
 * Builds a floating 140×140 icon entry that sits at the bottom right of a RelativeLayout parent
 * and stays hidden until setData receives an entity with a non-empty icon. setData loads the icon
 * through JDImageUtils and, when a jump link is present, makes a tap start an ACTION_VIEW activity
 * for that link. release drops the click listener and the image controller.
 */
package com.jd.lib.JDCashReward.v.widget.floatlayout;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.lib.JDCashReward.R;
import com.jd.lib.JDCashReward.m.entity.HomePageEntity;
import com.jd.lib.JDCashReward.p.util.CashUtil;
import com.jd.lib.JDCashReward.p.util.DisplayUtil;
import com.jd.lib.JDCashReward.p.util.ViewStyleUtil;
import com.jingdong.common.utils.JDImageUtils;

/**
 * Floating entry at the bottom right of the page's root: the server's icon, a click opens its
 * jump.
 */
public class FloatLayout extends FrameLayout {

    private final SimpleDraweeView iconView;

    public FloatLayout(Context context) {
        super(context);
        // The size and margins are converted with DisplayUtil.toPx. The alignment rules apply
        // because the params are RelativeLayout ones, so the entry must be added to a
        // RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.toPx(140), DisplayUtil.toPx(140));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, 0, DisplayUtil.toPx(24), DisplayUtil.toPx(240));
        setLayoutParams(params);
        iconView = new SimpleDraweeView(context);
        // The fixed id lets callers find the icon and reach this entry as the icon's parent, as
        // PageViewsTest does.
        iconView.setId(R.id.float_icon);
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
    }

    public void setData(HomePageEntity.HomeFloatingEntity entity) {
        // A null entity or an empty icon hides the entry. An empty jump still shows the icon, but
        // the listener is set to null, so a tap does nothing.
        if (entity == null || !CashUtil.isNotEmpty(entity.icon)) {
            setVisibility(GONE);
            return;
        }
        JDImageUtils.displayImage(entity.icon, iconView, ViewStyleUtil.displayOptions);
        setOnClickListener(CashUtil.isNotEmpty(entity.jump)
                ? v -> getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entity.jump))) : null);
        setVisibility(VISIBLE);
    }

    public void release() {
        setOnClickListener(null);
        iconView.setController(null);
    }
}
