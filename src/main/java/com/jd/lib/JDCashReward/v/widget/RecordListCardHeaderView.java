/*
 * Card header for a cash-out list: it inflates one layout as its only child, caches its child
 * views, and bindEntity restyles and fills them from a ResultEntity. The top area shows either a
 * headline and bubble over a 500-wide progress bar or a plain money count. The bottom shows either
 * an action button (viewType 0) or an exchange card (any other viewType). viewType 0 always uses
 * the progress top. viewType 1 uses it only when the entity has a to-exchange amount and cashNode
 * "-1". calcRatio turns two amount strings into the bar's fill fraction.
 */
package com.jd.lib.JDCashReward.v.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.lib.JDCashReward.R;
import com.jd.lib.JDCashReward.m.entity.CashExchangePageEntity;
import com.jd.lib.JDCashReward.p.util.CashUtil;
import com.jd.lib.JDCashReward.p.util.DisplayUtil;
import com.jd.lib.JDCashReward.p.util.LayoutUtil;
import com.jd.lib.JDCashReward.p.util.ViewStyleUtil;
import com.jingdong.common.utils.JDImageUtils;
import com.jingdong.jdsdk.utils.FontsUtil;
import com.jingdong.remoteimage.RemoteImageManager;

public class RecordListCardHeaderView extends FrameLayout  {
    /**
     * Set in the constructor, cleared on detach and set again on attach; bindEntity hands it to
     * the string and style helpers.
     */
    Context context;

    /**
     * Inflated with attachToRoot false and then added, so it is this frame's one child.
     */
    private View headerView;

    private LinearLayout cardContainer;

    //进度框
    private RelativeLayout progressLayout;
    /**
     * progressBottom is the full 500-wide track, and progressTop is the fill laid over it, whose
     * width bindEntity sets from the ratio.
     */
    private View progressBottom;
    private View progressTop;

    //进度框--有文字控件
    private RelativeLayout topTextLayout;
    //进度框--纯数量控件
    private TextView exchangeCountView;
    //红包icon控件
    private SimpleDraweeView redBagIcon;
    //进度框--控件
    private LinearLayout topLayout;

    //标题控件
    private LinearLayout titleLayout;

    /**
     * Title line of the exchange card; its size and text change with the card's state.
     */
    private TextView titleView;

    private TextView subTitleView;

    private TextView desView;

    /**
     * Hidden together with subTitleView and desView when all exchanges are used.
     */
    private SimpleDraweeView arrowIcon;

    //卡片容器
    private LinearLayout cardLayout;

    //按钮
    private TextView buttonView;

    //可兑换框
    private LinearLayout exchangeCardLayout;

    public RecordListCardHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public RecordListCardHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordListCardHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        headerView = LayoutInflater.from(context).inflate(R.layout.layout_cash_out_exchange_header, this, false);
        addView(headerView);

        // These ids must exist in layout_cash_out_exchange_header; bindEntity uses every view
        // found here without a null check, except topTextLayout.
        cardContainer = headerView.findViewById(R.id.cash_out_card_container);
        topLayout = headerView.findViewById(R.id.ll_top);
        topTextLayout = headerView.findViewById(R.id.rl_top_tv);
        cardLayout = headerView.findViewById(R.id.ll_card);
        progressLayout = headerView.findViewById(R.id.rl_progress);
        progressBottom = headerView.findViewById(R.id.progress_bottom);
        progressTop = headerView.findViewById(R.id.progress_top);
        exchangeCountView = headerView.findViewById(R.id.tv_exchange_count);
        buttonView = headerView.findViewById(R.id.tv_btn);
        exchangeCardLayout = headerView.findViewById(R.id.ll_exchange_card);
        redBagIcon = headerView.findViewById(R.id.icon_red_bag);
        titleLayout = headerView.findViewById(R.id.ll_title);

        titleView = headerView.findViewById(R.id.tv_title);

        subTitleView = headerView.findViewById(R.id.tv_sub_title);

        desView = headerView.findViewById(R.id.tv_des);

        arrowIcon = headerView.findViewById(R.id.icon_arrow);
    }

    /**
     * A null entity leaves the view as it was last bound. Branches whose conditions fail reset
     * nothing, so their visibilities and text carry over from the previous entity.
     */
    public final void bindEntity(int viewType, final CashExchangePageEntity.ResultEntity entity) {
        if (entity == null) return;

        // Styles that do not depend on the entity are reapplied on every bind.
        ViewStyleUtil.setRoundBackground(
                context, cardContainer, Color.WHITE, new int[4], new int[4]);

        LayoutUtil.setLayoutParams(
                cardLayout,
                702,
                360,
                new int[]{0, 0, 0, 12});

        // The inner card is 702 by 360 with a bottom margin of 12, and has a light fill with all
        // four corner values at 24.
        ViewStyleUtil.setRoundBackground(context, cardLayout, Color.parseColor("#FFF0E0"),
                new int[]{24, 24, 24, 24}, new int[4]);

        // Progress mode: always for viewType 0; for viewType 1 only when toExchangeRedbagAmount
        // has a value and cashNode is exactly "-1". Every other case, including viewType 1 without
        // those fields, goes to the count branch.
        if (viewType == 0 || (viewType == 1
                && CashUtil.hasValue(entity.toExchangeRedbagAmount) && "-1".equals(entity.cashNode))) {
            topLayout.setVisibility(View.VISIBLE);
            exchangeCountView.setVisibility(View.GONE);

            // topLayout is 500 wide, matching the progress track below it.
            LayoutUtil.setLayoutParams(topLayout, 500, LinearLayout.LayoutParams.WRAP_CONTENT, new int[]{0, 42});
            if (topTextLayout != null && entity != null) {
                // Each bind adds fresh views to topTextLayout, so those from the previous bind are
                // removed first.
                topTextLayout.removeAllViews();

                // Sizes are converted once with toPx and then applied as raw pixels through
                // COMPLEX_UNIT_PX.
                int topTextSize = DisplayUtil.toPx(30);
                int bubbleTextSize = DisplayUtil.toPx(24);
                // viewType 1: a headline of the amount plus two strings, an optional tip bubble,
                // and a red gradient fill measured as totalMoney against toExchangeRedbagAmount.
                if (viewType == 1) {
                    // The headline area is 70 tall here, against 76 for viewType 0.
                    LayoutUtil.setLayoutParams(topTextLayout, RelativeLayout.LayoutParams.MATCH_PARENT, 70, new int[]{});

                    TextView topTextView = new TextView(getContext());
                    topTextView.setEllipsize(TextUtils.TruncateAt.END);
                    topTextView.setSingleLine();
                    topTextView.setGravity(Gravity.LEFT);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // The headline sits at the bottom-left and the tip bubble at the bottom-right,
                    // so both share the bottom line.
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    topTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, topTextSize);
                    topTextView.setTextColor(getResources().getColor(R.color.c804C19));
                    topTextLayout.addView(topTextView, layoutParams);

                    String content = entity.toExchangeRedbagAmount
                            + CashUtil.getString(context, R.string.popup_cash_out_list_tab_card_title_yuan)
                            + CashUtil.getString(context, R.string.popup_cash_out_list_tab_card_title_2);

                    SpannableString spannableString = new SpannableString(content);
                    // The span covers only the amount's characters: for "12.5", characters 0 to 3
                    // are drawn at twice the size set above.
                    spannableString.setSpan(new RelativeSizeSpan(2f), 0, entity.toExchangeRedbagAmount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    topTextView.setText(spannableString);

                    CashUtil.decorateText(topTextView);

                    double ratio = calcRatio(entity.totalMoney, entity.toExchangeRedbagAmount);
                    // The tip bubble appears from half the target upward, and only when
                    // exchangeStatusTip is non-empty; inside this branch the ratio is capped at 1.
                    if (ratio >= 0.5 && !TextUtils.isEmpty(entity.exchangeStatusTip)) {
                        if (ratio >= 1) {
                            ratio = 1;
                        }

                        final int bubbleDefWidth = 150;

                        // Right margin is half of the unfilled width minus the 150 bubble width:
                        // ratio 0.6 gives (200 - 150) / 2 = 25; ratio 0.8 gives (100 - 150) / 2 =
                        // -25, which is clamped to 0 so the bubble sits at the right edge.
                        int marginRight = (int) ((500 * (1 - ratio) - bubbleDefWidth) / 2);
                        if (marginRight < 0) {
                            marginRight = 0;
                        }
                        TextView bubbleText = new TextView(getContext());
                        bubbleText.setEllipsize(TextUtils.TruncateAt.END);
                        bubbleText.setSingleLine();
                        bubbleText.setGravity(Gravity.CENTER_HORIZONTAL);
                        bubbleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bubbleTextSize);
                        bubbleText.setTextColor(getResources().getColor(R.color.cFFFFFF));
                        RelativeLayout.LayoutParams bubbleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        bubbleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        bubbleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        bubbleParams.rightMargin = DisplayUtil.toPx(marginRight);
                        bubbleText.setBackgroundResource(R.drawable.icon_bubble);
                        topTextLayout.addView(bubbleText, bubbleParams);

                        bubbleText.setText(entity.exchangeStatusTip);
                    }

                    // The track is 500 wide, and the fill below takes ratio*500 of it; for
                    // example, ratio 0.3 gives 150.
                    LayoutUtil.setLayoutParams(progressLayout,
                            500,
                            24,
                            new int[]{0, 12});

                    //底部进度框
                    LayoutUtil.setLayoutParams(progressBottom,
                            500,
                            24,
                            new int[]{});
                    ViewStyleUtil.setRoundBackground(context, progressBottom, Color.parseColor("#E6CFB8"),
                            new int[]{12, 12, 12, 12}, new int[4]);

                    //上层进度
                    // The fill is never narrower than 5% of the track: (int) (0.05 * 500) = 25.
                    // Even a zero ratio shows a 25-wide stub, just over the two 12 corner radii.
                    final double minRatio = 0.05;
                    if (ratio < minRatio) {
                        LayoutUtil.setLayoutParams(progressTop,
                                (int) (minRatio * 500),
                                24,
                                new int[]{});
                    } else {
                        LayoutUtil.setLayoutParams(progressTop,
                                (int) (ratio * 500),
                                24,
                                new int[]{});
                    }
                    ViewStyleUtil.setGradientBackground(context, progressTop,
                            new int[]{Color.parseColor("#FF9880"), Color.parseColor("#FF4128")},
                            new int[]{12, 12, 12, 12}, new int[4]);
                } else if (viewType == 0) {
                    // viewType 0: the target is cashNodeAmount. A full ratio shows one centred
                    // text; otherwise it shows a bubble holding the amount, a divider and a status
                    // tip, over a yellow-to-orange fill.
                    int firstLineTextSize = DisplayUtil.toPx(50);
                    int secondLineTextSize = DisplayUtil.toPx(28);
                    int splitLineHeight = DisplayUtil.toPx(2);
                    int thirdLineTextSize = DisplayUtil.toPx(32);
                    int subLayoutWidth = DisplayUtil.toPx(37 + 100 + 100);
                    int cardHeight = DisplayUtil.toPx(76);
                    int splitBottomHeight = DisplayUtil.toPx(12);
                    //展现为左右结构

                    LayoutUtil.setLayoutParams(topTextLayout, RelativeLayout.LayoutParams.MATCH_PARENT, 76, new int[]{});
                    //额度补齐状态
                    double ratio = calcRatio(entity.totalMoney, entity.cashNodeAmount);
                    // Example: totalMoney "80" against cashNodeAmount "80" gives a ratio of 1 and
                    // takes this branch, while "40" against "80" takes the bubble branch.
                    if (ratio >= 1) {
                        //进度100%
                        TextView topTextView = new TextView(getContext());
                        topTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, thirdLineTextSize);
                        topTextView.setSingleLine();
                        topTextView.setGravity(Gravity.CENTER);
                        topTextView.setEllipsize(TextUtils.TruncateAt.END);
                        topTextView.setTextColor(getResources().getColor(R.color.cFFFFFF));
                        topTextView.setPadding(0, 0, 0, splitBottomHeight);
                        FontsUtil.changeTextFont(topTextView, FontsUtil.AMOUNT_FONT);
                        // Text is the full-offset string, then cashNodeAmount, then the yuan
                        // string, in the amount font.
                        topTextView.setText(CashUtil.getString(getContext(), R.string.cash_out_offset_full) + entity.cashNodeAmount +
                                CashUtil.getString(context, R.string.popup_cash_out_list_tab_card_title_yuan));
                        RelativeLayout.LayoutParams topTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        topTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        topTextLayout.addView(topTextView, topTextParams);
                        topTextView.setBackgroundResource(R.drawable.cash_out_bubble_red);
                    } else {
                        //进入额度补齐状态
                        LinearLayout bubbleLayout = new LinearLayout(getContext());
                        bubbleLayout.setOrientation(LinearLayout.HORIZONTAL);
                        bubbleLayout.setPadding(0, 0, 0, splitBottomHeight);
                        bubbleLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                        // bubbleLayout, cardHeight tall, becomes the only child of the cleared
                        // topTextLayout, with the same bottom padding as the full-state text.
                        topTextLayout.addView(bubbleLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardHeight));

                        LinearLayout amountLayout = new LinearLayout(getContext());
                        amountLayout.setOrientation(LinearLayout.HORIZONTAL);
                        amountLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                        // amountLayout and thirdTextView are both subLayoutWidth (toPx of 237)
                        // wide, so the divider has equal space on either side.
                        bubbleLayout.addView(amountLayout, new LinearLayout.LayoutParams(subLayoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

                        //第一段文本
                        TextView firstTextView = new TextView(getContext());
                        firstTextView.setGravity(Gravity.CENTER);
                        firstTextView.setTextColor(getResources().getColor(R.color.cFFFFFF));
                        firstTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, firstLineTextSize);
                        // The amount is shown as given, with no formatting, in the largest of the
                        // three sizes.
                        firstTextView.setText(entity.cashNodeAmount);
                        firstTextView.setSingleLine();
                        FontsUtil.changeTextFont(firstTextView, FontsUtil.AMOUNT_FONT);
                        amountLayout.addView(firstTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        //第二段文本
                        TextView secondTextView = new TextView(getContext());
                        secondTextView.setSingleLine();
                        secondTextView.setEllipsize(TextUtils.TruncateAt.END);
                        secondTextView.setGravity(Gravity.CENTER);
                        secondTextView.setTextColor(getResources().getColor(R.color.cFFFFFF));
                        secondTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondLineTextSize);
                        secondTextView.setText(CashUtil.getString(context, R.string.popup_cash_out_list_tab_card_title_yuan) + " " +
                                CashUtil.getString(context, R.string.popup_cash_out_list_tab_card_title_1));
                        amountLayout.addView(secondTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        //分割线
                        final int splitLineMargin = 12;
                        View splitLine = new View(getContext());
                        splitLine.setBackgroundColor(getResources().getColor(R.color.cFFFFFF));
                        // The split line takes topTextSize (30 after toPx) as its height.
                        LinearLayout.LayoutParams splitLineParams = new LinearLayout.LayoutParams(splitLineHeight, topTextSize);
                        splitLineParams.rightMargin = DisplayUtil.toPx(splitLineMargin);
                        splitLineParams.leftMargin = DisplayUtil.toPx(splitLineMargin);
                        bubbleLayout.addView(splitLine, splitLineParams);

                        //第三段文本
                        TextView thirdTextView = new TextView(getContext());
                        thirdTextView.setGravity(Gravity.CENTER);
                        thirdTextView.setTextColor(getResources().getColor(R.color.cFFFFFF));
                        thirdTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondLineTextSize);
                        thirdTextView.setSingleLine();
                        thirdTextView.setEllipsize(TextUtils.TruncateAt.END);
                        // An empty cashOutStatusTip falls back to the cash_out_offset_fail string.
                        thirdTextView.setText(TextUtils.isEmpty(entity.cashOutStatusTip) ? getResources().getString(R.string.cash_out_offset_fail) : entity.cashOutStatusTip);
                        bubbleLayout.addView(thirdTextView, new LinearLayout.LayoutParams(subLayoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

                        //气泡背景
                        if (ratio < 0.5) {
                            bubbleLayout.setBackgroundResource(R.drawable.cash_out_bubble_yellow);
                        } else {
                            bubbleLayout.setBackgroundResource(R.drawable.cash_out_bubble_red);
                        }
                    }

                    LayoutUtil.setLayoutParams(progressLayout,
                            500,
                            24,
                            new int[]{0, 12});

                    //底部进度框
                    LayoutUtil.setLayoutParams(progressBottom,
                            500,
                            24,
                            new int[]{});
                    ViewStyleUtil.setRoundBackground(context, progressBottom, Color.parseColor("#E6CFB8"),
                            new int[]{12, 12, 12, 12}, new int[4]);

                    //上层进度
                    if (ratio >= 1) {
                        ratio = 1;
                    }
                    final double minRatio = 0.05;
                    if (ratio < minRatio) {
                        LayoutUtil.setLayoutParams(progressTop,
                                (int) (minRatio * 500),
                                24,
                                new int[]{});
                    } else {
                        LayoutUtil.setLayoutParams(progressTop,
                                (int) (ratio * 500),
                                24,
                                new int[]{});
                    }
                    ViewStyleUtil.setGradientBackground(context, progressTop,
                            new int[]{Color.parseColor("#FFCC33"), Color.parseColor("#FF9500")},
                            new int[]{12, 12, 12, 12}, new int[4]);
                }
            }
        }else{
            // Count mode shows totalMoney followed by the money string, with the number at double
            // size; for example, "200" makes characters 0 to 2 twice as large.
            if(!TextUtils.isEmpty(entity.totalMoney)){
                topLayout.setVisibility(View.GONE);
                exchangeCountView.setVisibility(View.VISIBLE);

                LayoutUtil.setLayoutParams(exchangeCountView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, new int[]{0, 42});

                // Size, colour and an empty text are set first; the spanned text below then
                // replaces the empty text.
                LayoutUtil.setTextStyle(exchangeCountView, 30, Color.parseColor("#804C19"), "");

                String totalMoney = entity.totalMoney;
                if (totalMoney != null) {
                    String content = totalMoney + CashUtil.getString(context, R.string.popup_cash_out_list_tab_card_title_money);

                    SpannableString spannableString = new SpannableString(content);
                    spannableString.setSpan(new RelativeSizeSpan(2f), 0, totalMoney.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    exchangeCountView.setText(spannableString);

                    CashUtil.decorateText(exchangeCountView);
                }
            }
        }

        // viewType 0 shows the button and hides the exchange card; any other viewType does the
        // reverse.
        if (viewType == 0) {
            buttonView.setVisibility(View.VISIBLE);
            exchangeCardLayout.setVisibility(View.GONE);

            LayoutUtil.setLayoutParams(buttonView, 400, 90, new int[]{0, 52});

            String btnText;
            // cashOutStatus must be non-null here, because a switch on a null String throws
            // NullPointerException. Statuses "1" to "4" each pick their own label, and any other
            // value uses the status-3 label.
            switch (entity.cashOutStatus) {
                case "1":
                    btnText = CashUtil.getString(context, R.string.popup_cash_out_list_tab_card_btn_1);
                    break;
                case "2":
                    btnText = CashUtil.getString(context, R.string.popup_cash_out_list_tab_card_btn_2);
                    break;
                case "3":
                    btnText = CashUtil.getString(context, R.string.popup_cash_out_list_tab_card_btn_3);
                    break;
                case "4":
                    btnText = CashUtil.getString(context, R.string.popup_cash_out_list_tab_card_btn_4);
                    break;
                default:
                    btnText = CashUtil.getString(context, R.string.popup_cash_out_list_tab_card_btn_3);
            }

            LayoutUtil.setTextStyle(buttonView, 32, Color.parseColor("#FFFFFF"), btnText);

            // Every status except "4" gets the gradient and a click handler built from this view
            // and the entity; "4" gets a flat fill and is marked not clickable.
            if (!"4".equals(entity.cashOutStatus)) {
                ViewStyleUtil.setGradientBackground(context, buttonView,
                        new int[]{Color.parseColor("#FF8733"), Color.parseColor("#F2270C")},
                        new int[]{45, 45, 45, 45},
                        new int[4]);

                CashUtil.setClickListener(buttonView, new CashOutButtonListener(this, entity));
            } else {
                ViewStyleUtil.setRoundBackground(context, buttonView, Color.parseColor("#FFECD0B5"),
                        new int[]{45, 45, 45, 45}, new int[4]);
                buttonView.setClickable(false);
            }
        } else {
            buttonView.setVisibility(View.GONE);
            exchangeCardLayout.setVisibility(View.VISIBLE);
            LayoutUtil.setLayoutParams(exchangeCardLayout, 630, 140, new int[]{0, 46});
            // The card uses the same red gradient as the viewType 1 progress fill.
            ViewStyleUtil.setGradientBackground(context, exchangeCardLayout, new int[]{Color.parseColor("#FF9880"), Color.parseColor("#FF4128")}, new int[]{12, 12, 12, 12},
                    new int[4]);

            LayoutUtil.setLayoutParams(redBagIcon, 80, 80, new int[]{23});
            // The red-bag icon is loaded again by remote image id, at 2x, on every bind.
            JDImageUtils.displayImage(RemoteImageManager.getImageUrlById("74_1075", "2x"), redBagIcon,
                    ViewStyleUtil.displayOptions);

            LayoutUtil.setLayoutParams(titleLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, new int[]{15});

            // The exchange card takes taps only when this entity sets its listener below.
            exchangeCardLayout.setOnClickListener(null);
            // All exchanges used: totalMoney is non-empty, and canExchangeTimes has a value and
            // equals hadExchangeTimes as a string, so only the title stays; both "3" give the left
            // string + "3/3" + the right string. The comparison is textual, so "3" and "03"
            // differ.
            if(!TextUtils.isEmpty(entity.totalMoney) && CashUtil.hasValue(entity.canExchangeTimes) && entity.canExchangeTimes.equals(entity.hadExchangeTimes)){
                subTitleView.setVisibility(View.GONE);
                desView.setVisibility(View.GONE);
                arrowIcon.setVisibility(View.GONE);

                LayoutUtil.setTextStyle(titleView, 32, Color.parseColor("#FFFFFF"),
                        CashUtil.getString(context, R.string.popup_cash_out_list_tab_card2_subtitle_left)
                                + entity.hadExchangeTimes + "/" + entity.canExchangeTimes
                                + CashUtil.getString(context, R.string.popup_cash_out_list_tab_card2_subtitle_right));
            }else if(CashUtil.hasValue(entity.toExchangeRedbagAmount)){
                subTitleView.setVisibility(View.VISIBLE);
                desView.setVisibility(View.VISIBLE);
                arrowIcon.setVisibility(View.VISIBLE);

                LayoutUtil.setTextStyle(titleView, 28, Color.parseColor("#FFFFFF"), entity.toExchangeRedbagAmount + CashUtil.getString(context, R.string.popup_cash_out_list_tab_card2_title));
                LayoutUtil.setLayoutParams(subTitleView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, new int[]{0, 12});
                LayoutUtil.setTextStyle(subTitleView, 22, Color.parseColor("#FFFFFF"), (CashUtil.hasValue(entity.bagExpiryDate) ? CashUtil.getString(context, R.string.popup_cash_out_list_tab_card2_time_left) + entity.bagExpiryDate + CashUtil.getString(context, R.string.popup_cash_out_list_tab_card2_time_right) : CashUtil.getString(context, R.string.popup_cash_out_list_tab_card2_limit)));
                LayoutUtil.setLayoutParams(desView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, new int[]{});
                LayoutUtil.setTextStyle(desView, 32, Color.parseColor("#FFFFFF"), entity.toExchangeRedbagAmount + CashUtil.getString(context, R.string.popup_cash_out_list_tab_card2_des));

                LayoutUtil.setLayoutParams(arrowIcon, 12, 20, new int[]{11, 0, 35});
                arrowIcon.setBackgroundResource(R.drawable.icon_arrow_right);

                // A listener is attached only for a non-empty amount.
                if(!TextUtils.isEmpty(entity.toExchangeRedbagAmount)){
                    CashUtil.setClickListener(exchangeCardLayout, new ExchangeCardListener(this, entity));
                }
            }
        }
    }

    // ratio of totalMoney to limitMoney, 0 when either value is not a positive number
    private static double calcRatio(String totalMoney, String limitMoney) {
        // Each string is parsed twice, once for the positivity test and once for the division, and
        // a non-positive quotient is turned into 0, so callers always get 0 or more.
        double ratio = 0;
        if (!(CashUtil.isNumeric(totalMoney)
                && CashUtil.isNumeric(limitMoney)
                && Double.parseDouble(totalMoney) > 0
                && Double.parseDouble(limitMoney) > 0)) {
            return ratio;
        }

        ratio = CashUtil.divide(Double.parseDouble(totalMoney), Double.parseDouble(limitMoney));

        return ratio > 0 ? ratio : 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        CashUtil.log(this, "onAttachedToWindow");

        // Restores the field cleared on detach, taking the view's own context.
        context = getContext();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        CashUtil.log(this, "onDetachedFromWindow");

        // onAttachedToWindow sets the field again, so a bind after a reattach has its context.
        context = null;
    }
}
