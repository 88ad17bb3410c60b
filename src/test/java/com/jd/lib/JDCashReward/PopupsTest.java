/*
 * Shows each popup the page can show, checks its visible texts and closes it. It also drives the
 * exchange popup, the task popup, the segmented progress bar and the exchange card directly. Texts
 * are gathered with textsOn and joined by "|" in layout order, so an expected string lists every
 * shown non-empty TextView from top to bottom. Native graphics mode lets segments draw a
 * PickProgressBar into a bitmap and read one pixel per segment slot. Popups are found as
 * ShadowDialog's latest dialog, so each check must come right after the popup it targets is shown.
 */
package com.jd.lib.JDCashReward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.jd.lib.JDCashReward.m.entity.CashAndExchangeEntity;
import com.jd.lib.JDCashReward.m.entity.CashExchangePageEntity;
import com.jd.lib.JDCashReward.m.entity.CashSignEntity;
import com.jd.lib.JDCashReward.m.entity.DoTaskListEntity;
import com.jd.lib.JDCashReward.m.entity.HomePageEntity;
import com.jd.lib.JDCashReward.p.util.DisplayUtil;
import com.jd.lib.JDCashReward.v.activity.CashRewardActivity;
import com.jd.lib.JDCashReward.v.popup.ExchangePopup;
import com.jd.lib.JDCashReward.v.widget.PickProgressBar;
import com.jd.lib.JDCashReward.v.widget.RecordListCardHeaderView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** The page's popups as a user meets them, the exchange popup's card and the segment bar. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PopupsTest extends PageTestSupport {

    /**
     * Pairs of calls show how optional inputs change a popup. An empty next-exchange amount swaps
     * the "next from" line for "No more exchanges today". An empty tip drops the tomorrow line. A
     * continue text of POPUP_EXTRA_ONE switches to the extra-bonus wording without a reminder
     * line.
     */
    @Test
    public void eachPopupShowsItsInputAndItsButtonCloses() {
        CashRewardActivity a = launch(null, null);
        // The home answer opens the can-exchange popup on its own at launch, so that popup is
        // checked and closed first.
        waitFor("home popup", () -> latest() != null);
        // shows and closes each tap the popup's left button when it is shown and the right one
        // otherwise, and then assert that the popup is gone.
        closes(latest(), "You have ¥1.00 in red bags to exchange|Exchange at least ¥0.10 today|1.00|Later|Exchange");
        shows(() -> a.showCanExchangePopup("2.50", ""), "You have ¥2.50 in red bags to exchange|2.50|Later|Exchange");
        shows(() -> a.showContinuePopup("0.50", "Remind me"), "Cashed out! Keep going for ¥0.50 more|Remind me|0.50|OK");
        shows(() -> a.showContinuePopup("0.20", "POPUP_EXTRA_ONE"), "Extra bonus of ¥0.20 more|0.20|OK");
        shows(() -> a.showExchangeSuccessPopup("1.00", "0.10"), "Exchanged ¥1.00 into cash|Next exchange from ¥0.10|1.00|Shop now");
        shows(() -> a.showExchangeSuccessPopup("0.40", ""), "Exchanged ¥0.40 into cash|No more exchanges today|0.40|Shop now");
        shows(() -> a.showCashOutSuccessPopup("10.00"), "Cash out done|The money is on its way to your account|10.00|OK");
        shows(() -> a.showSignRedBagPopup(sign("0.10", "Tomorrow ¥0.20", 1, "")), "Tomorrow ¥0.20|Signed in today|You got a ¥0.10 red bag|0.10|Got it");
        shows(() -> a.showSignRedBagPopup(sign("0.40", "", 4, "")), "Signed in today|You got a ¥0.40 red bag|0.40|Got it");
        shows(() -> a.showExtraRedBagPopup(sign("0.70", "", 7, "1.00")), "Plus an extra ¥1.00 red bag|A full week of sign-ins|You got a ¥0.70 red bag|0.70|Collect");
        shows(() -> a.showNoSeePopup("2"), "Your friend thanks you|Helped a friend|Your friend is now at step 2|OK");
        shows(() -> a.showCancelRemindPopup(), "Turn off the sign-in reminder?|Keep it|Turn off");
        shows(() -> a.showAmountPopup(amounts("0.50", "")), "A friend's invitation brought you ¥0.50|0.50|Start collecting");
        shows(() -> a.showCashAndExchangePopup(amounts("1.00", "0.20")), "¥1.00 of red bags exchanged into cash|Plus a bonus of ¥0.20 for a big exchange|1.00|Great");
        shows(() -> a.showExtraRewardPopup(sign("0.50", "Tomorrow ¥0.60", 5, "0.50")), "Signed in 5 days in a row|0.50|Plus an extra ¥0.50 red bag|Tomorrow ¥0.60|Collect");
        shows(() -> a.showExtraRewardPopup(sign("0.20", "", 6, "1.50")), "Signed in 6 days in a row|0.20|Plus an extra ¥1.50 red bag|Collect");
        shows(() -> a.showSignedPopup(JSON.parseObject("{totalMoney:'1.20',signedInfo:{signedDateList:['05-01','05-02','05-03']}}", HomePageEntity.ResultEntity.class)),
                "Signed in 3 days in a row|05-01  05-02  05-03|1.20|Got it");
        // the three-time popup also shows all `times` segments filled; a count below 1 counts as 3
        shows(() -> a.showThreeTimePopup(sign("0.30", "", 5, "")), "Signed in 5 days in a row|You got a ¥0.30 red bag|0.30|Got it");
        // With times 5, all five slots are drawn and filled. With times 0, the count falls back to
        // 3: three slots are filled and the last two are not drawn.
        assertEquals("#####", segments(bar(latest())));
        shows(() -> a.showThreeTimePopup(sign("0.20", "", 0, "")), "Signed in 3 days in a row|You got a ¥0.20 red bag|0.20|Got it");
        assertEquals("###..", segments(bar(latest())));
        // a sign-in answer without its extra reward: the streak counts as 3, and no extra red bag shows
        shows(() -> a.showThreeTimePopup(JSON.parseObject("{signCash:'0.20'}", CashSignEntity.ResultBean.class)),
                "Signed in 3 days in a row|You got a ¥0.20 red bag|0.20|Got it");
        // With no extraReward, showExtraRedBagPopup shows nothing, so the latest dialog is still
        // the earlier one.
        Dialog before = latest();
        a.showExtraRedBagPopup(JSON.parseObject("{signCash:'0.70'}", CashSignEntity.ResultBean.class));
        assertEquals(before, latest());
    }

    @Test
    public void shopNowScrollsToTheProducts() {
        // the other buttons' jobs (exchange, turn the reminder off) are in PresenterPageTest
        CashRewardActivity a = launch(null, null);
        // Shop now closes the popup and scrolls the list so that position 2, the first product,
        // becomes the first visible item.
        a.showExchangeSuccessPopup("1.00", "0.10");
        tap(latest(), "Shop now");
        RecyclerView list = a.findViewById(R.id.home_rv);
        waitFor("products on top", () -> ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 2);
    }

    @Test
    public void exchangePopupRemindsExchangesAndCashesOut() {
        CashRewardActivity a = launch(null, null);
        waitFor("home popup", () -> latest() != null);
        latest().dismiss();
        ExchangePopup popup = openExchange(a);
        // The first open shows tab 0: progress toward a 0.30 goal with 0.30 to go, and a remind
        // button.
        assertEquals("Cash-out progress|Exchange red bags|0.30| yuan goal|¥0.30 to go|Remind me", texts(popup));
        tap(popup, "Remind me");
        popup.dismiss();
        popup = openExchange(a);
        // After Remind me, the reopened popup's button reads "Sign in for more", so reminding
        // changes what the button offers on the next open.
        assertEquals("Sign in for more", ((TextView) popup.findViewById(R.id.tv_btn)).getText().toString());
        // Switching to the exchange tab loads its card asynchronously. The card's expiry line is
        // seven days from today.
        tap(popup, "Exchange red bags");
        ExchangePopup tab1 = popup;
        waitFor("tab 1", () -> tab1.findViewById(R.id.ll_exchange_card).getVisibility() == View.VISIBLE);
        assertEquals("Cash-out progress|Exchange red bags|0.00 yuan in cash|1.00 yuan of red bags|Expires "
                + LocalDate.now().plusDays(7) + "|1.00 to cash", texts(popup));
        // Tapping the card exchanges the red bags, dismisses the exchange popup and shows the
        // cash-and-exchange result.
        popup.findViewById(R.id.ll_exchange_card).performClick();
        waitFor("exchanged", () -> !tab1.isShowing() && texts(latest()).startsWith("¥1.00 of red bags exchanged"));
        latest().dismiss();
        popup = openExchange(a);
        // With 1.00 now in cash, the next open shows the 0.30 node as ready and the button as Cash
        // out.
        assertEquals("Cash-out progress|Exchange red bags|Ready to cash out 0.30 yuan|Cash out", texts(popup));
        popup.findViewById(R.id.tv_btn).performClick();
        // Cashing out ends in the continue popup, which here offers to turn on the reminder.
        waitFor("cashed out", () -> texts(latest()).startsWith("Cashed out! Keep going for ¥0.50 more|Turn on the reminder"));
    }

    @Test
    public void taskPopupTurnsPagesDoesATaskSharesAndUpdates() {
        CashRewardActivity a = launch(null, null);
        waitFor("home popup", () -> latest() != null);
        latest().dismiss();
        // doTask with share set opens the task popup. The popup pages three tasks at a time, and
        // More tasks on the second page (two tasks) wraps back to the first.
        a.getPresenter().doTask(JSON.parseObject("{share:true}", DoTaskListEntity.class));
        Dialog tasks = latest();
        String page1 = "Share the page with a friend|Go|Browse today's deals|Go|Visit the flagship store|Go|More tasks|Share with friends";
        assertEquals(page1, texts(tasks));
        tap(tasks, "More tasks");
        assertEquals("Invite a friend to sign in|Go|Follow the shop|Go|More tasks|Share with friends", texts(tasks));
        tap(tasks, "More tasks");
        assertEquals(page1, texts(tasks));
        // Share with friends starts a chooser. The chooser's wrapped intent carries the share text
        // with the server host's /share link.
        tap(tasks, "Share with friends");
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Collect cash with me every day " + server.getHost() + "/share",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        ((View) find(tasks.getWindow().getDecorView(), "Browse today's deals").getParent()).findViewById(R.id.do_task_btn).performClick();
        Intent task = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(server.getHost() + "/task/deals", task.getDataString());
        // Feeding RESULT_OK back for the task's intent marks the task done, and the popup's header
        // then counts 1 of 5.
        shadowOf(a).receiveResult(task, Activity.RESULT_OK, null);
        waitFor("task done", () -> texts(tasks).startsWith("1 of 5 tasks done, each one adds ¥0.05 in red bags|Share the page with a friend|Go|Browse today's deals|Done|"));
    }

    @Test
    public void progressBarDrawsTotalSegmentsAndFillsProgress() {
        // A fixed screen size is set before the views measure, so the pixel sizes checked below
        // are fixed.
        DisplayUtil.setScreenSize(750, 1334);
        // A bar built in code with a total of 4 draws four slots and leaves the fifth undrawn.
        // Progress 2 fills the first two slots.
        PickProgressBar code = new PickProgressBar(RuntimeEnvironment.getApplication(), 4);
        code.setProgress(2);
        assertEquals("##--.", segments(code));
        // The total can also come from the total attribute. A value of 3 gives three slots, and
        // progress 1 fills one of them.
        PickProgressBar xml = new PickProgressBar(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.total, "3").build());
        xml.setProgress(1);
        assertEquals("#--..", segments(xml));
    }

    @Test
    public void cardCapsTheFillMarksTheLastStepAndUsedExchangesAfterARebind() {
        DisplayUtil.setScreenSize(750, 1334);
        RecordListCardHeaderView card = new RecordListCardHeaderView(RuntimeEnvironment.getApplication());
        View fill = card.findViewById(R.id.progress_top), button = card.findViewById(R.id.tv_btn);
        // A total of 0.90 against a 0.30 node goes past the node, and the fill stops at 500 px.
        // Status 4 turns the button into an unclickable "All cashed out".
        card.bindEntity(0, card("{totalMoney:'0.90',cashNodeAmount:'0.30',cashOutStatus:'4'}"));
        assertEquals(500, fill.getLayoutParams().width);
        assertEquals("Ready to cash out 0.30 yuan|All cashed out", texts(card));
        assertFalse(button.isClickable());
        // A total of 0.01 still gives a 25 px fill, and status 1 makes the button clickable again.
        card.bindEntity(0, card("{totalMoney:'0.01',cashNodeAmount:'0.30',cashOutStatus:'1'}"));
        assertEquals(25, fill.getLayoutParams().width);
        assertTrue(button.isClickable());
        // Binding type 1 switches the card to its exchange layout.
        card.bindEntity(1, card("{toExchangeRedbagAmount:'0.50'}"));
        // a list takes the card off its window and puts it back before binding it again
        ViewGroup window = Robolectric.buildActivity(Activity.class).setup().get().findViewById(android.R.id.content);
        window.addView(card);
        window.removeView(card);
        window.addView(card);
        // With all 3 of 3 exchanges used, the card shows the count. performClick returns false
        // because no click listener is attached to the exchange card.
        card.bindEntity(1, card("{totalMoney:'1.00',toExchangeRedbagAmount:'0.50',canExchangeTimes:'3',hadExchangeTimes:'3'}"));
        assertEquals("1.00 yuan in cash|Exchanged 3/3 times today", texts(card));
        assertFalse(card.findViewById(R.id.ll_exchange_card).performClick());
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A dialog's texts are read from its window's decor view, which holds all of its content.
     */
    private static String texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    private static String texts(View view) {
        return String.join("|", textsOn(view));
    }

    /** Shows a popup, checks its texts and closes it with its left (or only) button. */
    private static void shows(Runnable show, String expected) {
        show.run();
        closes(latest(), expected);
    }

    /**
     * Uses the left button when it exists and is shown, otherwise the right one, then checks that
     * the popup has closed.
     */
    private static void closes(Dialog popup, String expected) {
        assertEquals(expected, texts(popup));
        View left = popup.findViewById(R.id.tv_btn_left);
        (left != null && left.isShown() ? left : popup.findViewById(R.id.tv_btn_right)).performClick();
        assertFalse(popup.isShowing());
    }

    private static void tap(Dialog dialog, String text) {
        find(dialog.getWindow().getDecorView(), text).performClick();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string, or
     * null when none matches. Hidden views are searched too.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The previous latest dialog is remembered, so the wait ends only on a newly shown
     * ExchangePopup and not on one already on screen.
     */
    private static ExchangePopup openExchange(CashRewardActivity a) {
        Dialog before = latest();
        a.getPresenter().openExchange();
        waitFor("exchange popup", () -> latest() != before && latest() instanceof ExchangePopup);
        return (ExchangePopup) latest();
    }

    private static PickProgressBar bar(Dialog popup) {
        // The bar is the first child of the popup's container.
        return (PickProgressBar) ((ViewGroup) popup.findViewById(R.id.container)).getChildAt(0);
    }

    /** One mark a segment slot: '#' filled, '-' empty, '.' not drawn. */
    private static String segments(PickProgressBar bar) {
        // The bitmap is 470×20 before toPx. Slot i is sampled at x = 94i + 45 and at mid-height y
        // = 10, so slot 0 sits at 45 and slot 4 at 421, both before toPx.
        Bitmap bitmap = Bitmap.createBitmap(DisplayUtil.toPx(470), DisplayUtil.toPx(20), Bitmap.Config.ARGB_8888);
        bar.layout(0, 0, bitmap.getWidth(), bitmap.getHeight());
        bar.draw(new Canvas(bitmap));
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            int pixel = bitmap.getPixel(DisplayUtil.toPx(94 * i + 45), DisplayUtil.toPx(10));
            // Any pixel other than the two compared colors, including a transparent one, counts as
            // not drawn.
            marks.append(pixel == 0xFFFFC519 ? '#' : pixel == 0xFFF2DCC5 ? '-' : '.');
        }
        return marks.toString();
    }

    private static CashSignEntity.ResultBean sign(String cash, String tip, int times, String redPack) {
        // The sign-in answer is built through JSON, so its fields are filled the way the parser
        // maps them. An empty tip or redPack is sent as an empty string rather than left out.
        return JSON.parseObject("{signCash:'" + cash + "',nextDayTip:'" + tip + "',extraReward:{times:" + times
                + ",redPack:'" + redPack + "'}}", CashSignEntity.ResultBean.class);
    }

    private static CashAndExchangeEntity.ResultBean amounts(String amount, String bonus) {
        return JSON.parseObject("{amountYuan:'" + amount + "',extraBonusYuan:'" + bonus + "'}", CashAndExchangeEntity.ResultBean.class);
    }

    private static CashExchangePageEntity.ResultEntity card(String json) {
        return JSON.parseObject(json, CashExchangePageEntity.ResultEntity.class);
    }
}
