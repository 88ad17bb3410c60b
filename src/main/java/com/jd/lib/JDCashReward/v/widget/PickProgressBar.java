/*
 * Draws a row of equal segments, sized by fixed values rather than by the view's bounds, that fill
 * with one colour from the left as progress grows; the first and last segments have rounded outer
 * ends. The segment count comes from the int constructor or the total attribute. onLayout builds
 * the two end shapes from that count, onDraw paints every segment on each pass, and setProgress
 * stores a new count and requests a redraw. Segment i is filled when progress is greater than i.
 */
package com.jd.lib.JDCashReward.v.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.jd.lib.JDCashReward.R;
import com.jd.lib.JDCashReward.p.util.DisplayUtil;

public class PickProgressBar extends View {

    /**
     * Segment count, 5 by default; onLayout and onDraw both read it, so it must be set before the
     * first layout.
     */
    private int total = 5;
    private int progress = 0;

    private int unselectedColor;
    private int selectedColor;

    private Paint unselectedPaint, selectedPaint;

    private int segmentWidth, segmentHeight, segmentGap, cornerRadius;

    private Path leftPath, rightPath;

    /**
     * The count is stored after the attribute constructor has run with no attributes, so it
     * replaces the default 5 before any layout happens.
     */
    public PickProgressBar(Context context, int total) {
        this(context, null);

        this.total = total;
    }

    public PickProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PickProgressBar);
            total = typedArray.getInt(R.styleable.PickProgressBar_total, 5);
            typedArray.recycle();
        }

        unselectedColor = getResources().getColor(R.color.cF2DCC5);
        selectedColor = getResources().getColor(R.color.cFFC519);

        unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unselectedPaint.setColor(unselectedColor);

        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setColor(selectedColor);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Sizes are recomputed on each layout and ignore the bounds passed in; the whole row spans
        // total*segmentWidth plus (total-1)*segmentGap.
        segmentWidth = DisplayUtil.toPx(90);
        segmentHeight = DisplayUtil.toPx(20);
        segmentGap = DisplayUtil.toPx(4);
        cornerRadius = DisplayUtil.toPx(10);

        // left
        leftPath = new Path();
        // Left end: starts at the bottom of the corner circle and sweeps 180 degrees from 90,
        // round the left side to the top, then closes as a rectangle out to segmentWidth; with
        // radius 10 and height 20 the arc box is 20 by 20, a full half-circle.
        leftPath.moveTo(cornerRadius, segmentHeight);
        leftPath.arcTo(new RectF(0, 0, cornerRadius * 2, cornerRadius * 2), 90, 180, false);
        leftPath.lineTo(segmentWidth, 0);
        leftPath.lineTo(segmentWidth, segmentHeight);
        leftPath.lineTo(cornerRadius, segmentHeight);

        // right
        rightPath = new Path();
        // Right end starts at the last segment's left edge; for total 5, before toPx, that is
        // 4*(90+4)=376, and the arc box spans 446 to 466, the row's right edge, sweeping from the
        // top round to the bottom.
        rightPath.moveTo((total - 1) * (segmentWidth + segmentGap), 0);
        rightPath.arcTo(
                new RectF(
                        total * segmentWidth + (total - 1) * segmentGap - cornerRadius * 2,
                        0, total * segmentWidth + (total - 1) * segmentGap, segmentHeight),
                270, 180, false);
        rightPath.lineTo((total - 1) * (segmentWidth + segmentGap), segmentHeight);
        rightPath.lineTo((total - 1) * (segmentWidth + segmentGap), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: total 5 with progress 2 fills segments 0 and 1. With total 1, only the left
        // shape is drawn.
        for (int i = 0; i < total; i++) {
            if (i == 0) {
                canvas.drawPath(leftPath, progress > i ? selectedPaint : unselectedPaint);
            }else if(i == total - 1) {
                canvas.drawPath(rightPath, progress > i ? selectedPaint : unselectedPaint);
            }else{
                canvas.drawRect(
                        (segmentWidth + segmentGap) * i, 0,
                        (segmentWidth + segmentGap) * i + segmentWidth, segmentHeight,
                        progress > i ? selectedPaint : unselectedPaint);
            }
        }
    }

    public final void setProgress(int progress) {
        // A repeated value is ignored, and once the stored progress reaches total, no later call
        // changes it. postInvalidate lets this be called from any thread.
        if (this.progress == progress || this.progress >= total) {
            return;
        }

        this.progress = progress;
        postInvalidate();
    }
}
