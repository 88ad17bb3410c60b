/*
 * Drives the launched cash-reward page through Robolectric the way a user would and checks what
 * its views show and start. Each test calls launch from PageTestSupport, which returns once the
 * home answer and products have arrived. The test then finds views by id, clicks them, and uses
 * waitFor to idle the main looper until the server's answers reach the page. Started activities
 * are read back from the shadow activity, so each check that something opened consumes the next
 * recorded intent.
 */
package com.jd.lib.JDCashReward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.JDCashReward.m.entity.Constants;
import com.jd.lib.JDCashReward.p.adapter.TaskSettings;
import com.jd.lib.JDCashReward.v.popup.TaskSharePopup;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The page's own views driven as a user would: title bar, header, section top, task floor,
 * product list, scroll-to-top button, floating entry, back order, error page and teardown.
 */
public class PageViewsTest extends PageTestSupport {

    private RecyclerView list() {
        return activity.findViewById(R.id.home_rv);
    }

    /**
     * RecyclerView only has a holder for positions that are laid out, so this waits until the
     * position has one. Callers scroll first when the position may be off screen.
     */
    private View item(int position) {
        waitFor("item " + position, () -> list().findViewHolderForAdapterPosition(position) != null);
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Each call takes the next activity the page started and returns its data URI. Calls must
     * therefore match the clicks in order.
     */
    private String opened() {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void titleBarShowsTitleOpensRulesAndGoesBack() {
        launch(null, null);
        View bar = activity.findViewById(R.id.title_container_layout);
        assertEquals("Cash Reward", text(bar, R.id.title));
        bar.findViewById(R.id.action).performClick();
        assertEquals(server.getHost() + "/rule", opened());
        // The first tap closes the home's can-exchange popup, the second one the page.
        bar.findViewById(R.id.back_area).performClick();
        assertFalse(activity.isFinishing());
        bar.findViewById(R.id.back_area).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void headerShowsStateAndItsButtonsAct() {
        launch(null, null);
        View head = item(0);
        // startServer resets the server before each test, so the home answer starts with zero cash
        // and no sign-ins.
        assertEquals("0.00 yuan in cash", text(head, R.id.tv_cash));
        assertEquals("Days signed in: 0", text(head, R.id.tv_count));
        assertEquals("Remind me to sign in daily", text(head, R.id.tv_remind));
        head.findViewById(R.id.btn_sign).performClick();
        // Signing in only updates the count once the server's answer has been idled onto the main
        // looper. For that reason the button's text and disabled state are checked after the wait.
        waitFor("signed", () -> text(head, R.id.tv_count).equals("Days signed in: 1"));
        assertEquals("Signed in today", text(head, R.id.btn_sign));
        assertFalse(head.findViewById(R.id.btn_sign).isEnabled());
        head.findViewById(R.id.btn_task).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof TaskSharePopup && popup.isShowing());
        View tips = head.findViewById(R.id.hint);
        // The hint stays hidden until the tips row is tapped, and it then shows today's date as
        // text.
        assertFalse(tips.isShown());
        head.findViewById(R.id.ll_tips).performClick();
        assertTrue(tips.isShown());
        assertEquals(java.time.LocalDate.now().toString(), text(head, R.id.hint));
    }

    @Test
    public void sectionTopFollowsTheHeader() {
        launch(null, null);
        // The container holds a pinned copy of the header. The copy shows only once the list has
        // scrolled past the header's full height; the extra 10 px makes sure the header is gone.
        View top = ((ViewGroup) activity.findViewById(R.id.section_top_container)).getChildAt(0);
        assertFalse(top.isShown());
        list().scrollBy(0, item(0).getHeight() + 10);
        assertTrue(top.isShown());
        assertEquals("0.00 yuan in cash", text(top, R.id.tv_cash));
        // A remind result hides the pinned copy until the next home answer binds it again.
        // clearHeader hides it too.
        activity.onRemindResult(7);
        assertFalse(top.isShown());
        activity.getPresenter().loadHome(null);
        waitFor("bound again", top::isShown);
        activity.clearHeader();
        assertFalse(top.isShown());
    }

    @Test
    public void taskFloorListsExpandsAndUpdatesAFinishedTask() {
        launch(null, null);
        View floor = item(1);
        ViewGroup rows = floor.findViewById(R.id.task_layout);
        // The floor shows 3 of its 5 tasks until the more row is tapped. That tap adds the
        // remaining 2 rows and hides the more row itself.
        assertTrue(text(floor, R.id.task_title).startsWith("0 of 5 tasks done"));
        assertEquals(3, rows.getChildCount());
        floor.findViewById(R.id.task_more_title).performClick();
        assertEquals(5, rows.getChildCount());
        assertFalse(floor.findViewById(R.id.task_more_title).isShown());
        View row = rows.getChildAt(1);
        assertEquals("Browse today's deals", text(row, R.id.do_task_name));
        row.findViewById(R.id.do_task_btn).performClick();
        // The task button starts an activity for result. Feeding RESULT_OK back makes the page
        // report the task, after which the title count, the row's button and a toast all change.
        Intent jump = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(jump, Activity.RESULT_OK, null);
        waitFor("task done", () -> text(floor, R.id.task_title).startsWith("1 of 5 tasks done"));
        View done = ((ViewGroup) floor.findViewById(R.id.task_layout)).getChildAt(1);
        assertEquals("Done", text(done, R.id.do_task_btn));
        assertFalse(done.findViewById(R.id.do_task_btn).isEnabled());
        assertEquals("Task done, your reward is in", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void productsListLoadMoreAndScrollToProduct() {
        launch(null, null);
        // Positions 0 and 1 are the header and the task floor, so products start at 2. The first
        // page gives 12 items, which is 10 products.
        list().scrollToPosition(2);
        View first = item(2);
        assertEquals("Thermos cup, style 1", text(first, R.id.vh_product_item_title));
        first.findViewById(R.id.vh_product_item_gobuy).performClick();
        assertEquals(server.getHost() + "/item/1000", opened());
        assertEquals(12, list().getAdapter().getItemCount());
        // Scrolling far past the end triggers a load of the next page, which adds 10 more products
        // for 22 items in total.
        list().scrollBy(0, 100_000);
        waitFor("page 2", () -> list().getAdapter().getItemCount() == 22);
        list().scrollToPosition(0);
        waitFor("top", () -> !list().canScrollVertically(-1));
        activity.scrollToProduct();
        // scrollToProduct should bring position 2 to the top, where the top edge of its view
        // equals its own top margin.
        int margin = ((ViewGroup.MarginLayoutParams) first.getLayoutParams()).topMargin;
        waitFor("first product on top", () -> {
            RecyclerView.ViewHolder holder = list().findViewHolderForAdapterPosition(2);
            return holder != null && holder.itemView.getTop() == margin;
        });
    }

    @Test
    public void scrollToTopButtonShowsAfterScrollingAndBringsTheListBack() {
        launch(null, null);
        View button = activity.findViewById(R.id.scroll_to_top);
        assertFalse(button.isShown());
        // Scrolling two list heights is enough to show the button. A tap brings the list back and
        // hides the button again.
        list().scrollBy(0, 2 * list().getHeight());
        assertTrue(button.isShown());
        button.performClick();
        waitFor("back at the top", () -> !list().canScrollVertically(-1) && !button.isShown());
    }

    @Test
    public void floatingEntryShowsAndOpensItsJump() {
        launch(null, null);
        // The floating entry has no id of its own, so it is reached as the parent of its icon.
        View entry = (View) activity.findViewById(R.id.float_icon).getParent();
        assertTrue(entry.isShown());
        entry.performClick();
        assertEquals(server.getHost() + "/float", opened());
    }

    @Test
    public void backClosesPopupThenPromptThenPage() {
        // A social code makes the page show the back prompt and a share popup on top of the home's
        // can-exchange popup.
        launch(null, "friend");
        View prompt = activity.findViewById(R.id.back_prompt);
        waitFor("shared page", prompt::isShown);
        // the share's popup and the home's can-exchange popup: back closes the newest first
        waitFor("both popups", () -> ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count() == 2);
        // The dialogs are kept in the order they were shown, so index 1 is the newest and is the
        // one the first back closes.
        List<Dialog> popups = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).toList();
        activity.onBackPressed();
        assertFalse(popups.get(1).isShowing());
        assertTrue(popups.get(0).isShowing());
        activity.onBackPressed();
        assertFalse(popups.get(0).isShowing());
        assertTrue(prompt.isShown());
        // With no popup left, the first back hides the prompt and keeps the page open; only the
        // next back finishes it.
        activity.onBackPressed();
        assertFalse(prompt.isShown());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishingFromTheBackPromptResetsPageState() {
        // Invite code and task indexes live in static fields that outlive the activity. This test
        // checks they are set while the page runs and cleared after it is destroyed.
        launch("inviter", "friend");
        View prompt = activity.findViewById(R.id.back_prompt);
        waitFor("prompt", prompt::isShown);
        // Tapping the cash amount opens the exchange popup, which sets TaskSettings.tabIndex to 0.
        item(0).findViewById(R.id.tv_cash).performClick();
        waitFor("exchange popup", () -> TaskSettings.tabIndex == 0);
        assertEquals("inviter", Constants.inviteCode);
        assertEquals(0, TaskSettings.pageIndex);
        prompt.performClick();
        assertTrue(activity.isFinishing());
        // The static fields are checked only after pause, stop and destroy, not right after
        // finishing. closePage then skips this activity because it is already destroyed.
        controller.pause().stop().destroy();
        assertEquals("", Constants.inviteCode);
        assertEquals(-1, TaskSettings.pageIndex);
        assertEquals(-1, TaskSettings.tabIndex);
    }
}
