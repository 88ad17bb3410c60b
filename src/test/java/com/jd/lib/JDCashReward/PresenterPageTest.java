/*
 * Robolectric tests that launch the page, act through its views or by calling the presenter
 * directly, then wait for the dialog, toast or list text that the answer should produce. The
 * `popup` helper only searches dialogs shown after a given count, so tests take `shown()` just
 * before an action to match only what that action opened. `post` sends raw requests straight to
 * the server before launch, building up state the page then loads. Each test works on the
 * inherited `activity` and `server`.
 */
package com.jd.lib.JDCashReward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * The presenter's flows on the launched page against the server stand-in: each answer reaches its
 * view method, seen as the popup, toast or text that method shows.
 */
public class PresenterPageTest extends PageTestSupport {

    /** Waits for a popup, shown after the first `from` ones, that shows all the texts. */
    private static Dialog popup(int from, String... texts) {
        // A one-element array lets the polling lambda hand its match back out, since the lambda
        // cannot assign a local variable.
        Dialog[] found = new Dialog[1];
        waitFor(Arrays.toString(texts), () -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            // Dialogs before index `from` are skipped even if still showing; `from` must not
            // exceed the current count or subList throws.
            for (Dialog dialog : dialogs.subList(from, dialogs.size())) {
                // containsAll uses equality, so each wanted text must equal one whole text that
                // textsOn collects; order does not matter.
                if (dialog.isShowing() && textsOn(dialog.getWindow().getDecorView()).containsAll(Arrays.asList(texts))) {
                    // No break: when several dialogs match, the one shown last wins.
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * The count only grows, so it works as a marker for "dialogs opened after this point".
     */
    private static int shown() {
        return ShadowDialog.getShownDialogs().size();
    }

    private static void toast(String text) {
        // showedToast matches any toast shown during the test with this text, not only the latest.
        waitFor("toast " + text, () -> ShadowToast.showedToast(text));
    }

    private static void post(String functionId, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getHost() + "/" + functionId).openConnection();
        // Enabling output makes HttpURLConnection send a POST carrying the body.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response makes the call finish before the next request, and an error status
        // throws here; the answer itself is discarded.
        connection.getInputStream().readAllBytes();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.home_rv);
    }

    /** A view of the list item at position (0 the header, 1 the task floor). */
    private View item(int position, int id) {
        // Works only once that position is laid out; otherwise findViewByPosition gives null and
        // this throws.
        return list().getLayoutManager().findViewByPosition(position).findViewById(id);
    }

    private void onScreen(String text) {
        // Only texts inside the list count, so a popup showing the same words does not satisfy
        // this.
        waitFor(text, () -> textsOn(list()).contains(text));
    }

    @Test
    public void homeAndTwoPagesOfProductsArrive() {
        launch(null, null);
        // Searching from 0 accepts the popup the launch itself opens.
        popup(0, "You have ¥1.00 in red bags to exchange");
        onScreen("0.00 yuan in cash");
        onScreen("See all tasks");
        // 12 = header + task floor + a first page of 10 products.
        assertEquals(12, list().getAdapter().getItemCount());
        waitFor("page 2", () -> {
            // Scrolling on each poll lets the list reach its end and request page 2, giving 2 + 20
            // = 22 items.
            list().scrollBy(0, 5000);
            return list().getAdapter().getItemCount() == 22;
        });
    }

    @Test
    public void signingOnSuccessiveDaysShowsEachSignPopup() {
        launch(null, null);
        // One row per day: days 3, 5 and 7 get their own wording, and day 5 also shows an extra
        // ¥0.50.
        String[][] popups = {{"Signed in today", "You got a ¥0.10 red bag"}, {"Signed in today", "You got a ¥0.20 red bag"},
                {"Signed in 3 days in a row", "You got a ¥0.30 red bag"}, {"Signed in today", "You got a ¥0.40 red bag"},
                {"Signed in 5 days in a row", "Plus an extra ¥0.50 red bag"}, {"Signed in today", "You got a ¥0.60 red bag"},
                {"A full week of sign-ins", "You got a ¥0.70 red bag"}};
        for (int day = 0; day < popups.length; day++) {
            if (day > 0) {
                // The server moves to the next date, so a new sign-in is allowed; reloading home
                // lets the button enable again.
                server.nextDay();
                activity.getPresenter().loadHome(null);
            }
            waitFor("sign button", () -> item(0, R.id.btn_sign).isEnabled());
            int from = shown();
            item(0, R.id.btn_sign).performClick();
            popup(from, popups[day]);
            if (day == 0) {
                // A second sign on the same day must be refused with a toast instead of another
                // popup.
                activity.getPresenter().sign();
                toast("You have already signed in today");
            }
        }
    }

    @Test
    public void remindOnCancelAndErrorReachThePage() {
        launch(null, null);
        item(0, R.id.tv_remind).performClick();
        toast("Reminder set");
        onScreen("Daily reminder is on");
        onScreen("0.00 yuan in cash");
        int from = shown();
        // With the reminder on, the same view asks for confirmation before turning it off.
        item(0, R.id.tv_remind).performClick();
        popup(from, "Turn off the sign-in reminder?").findViewById(R.id.tv_btn_right).performClick();
        onScreen("Remind me to sign in daily");
        // Step 0 is refused; the rejection text and a general failure toast both appear.
        activity.getPresenter().cancelRemind(0);
        toast("There is no cash-out step 0");
        toast("The task could not be done, please try again");
    }

    @Test
    public void exchangeAndCashOutShowTheirPopupsAndReloadHome() {
        launch(null, null);
        activity.getPresenter().cashOut();
        // With ¥0.00 the first ¥0.30 step cannot be paid.
        toast("Your balance ¥0.00 is below ¥0.30, keep collecting");
        int from = shown();
        popup(0, "You have ¥1.00 in red bags to exchange").findViewById(R.id.tv_btn_right).performClick();
        popup(from, activity.getString(R.string.popup_quota_extra_yuan, "1.00"));
        // The ¥1.00 of red bags plus the ¥0.20 extra gives 1.20.
        onScreen("1.20 yuan in cash");
        // The first sign-in adds a ¥0.10 red bag, which the exchange below converts.
        item(0, R.id.btn_sign).performClick();
        from = shown();
        item(0, R.id.tv_cash).performClick();
        Dialog exchange = popup(from, "Cash out");
        exchange.findViewById(R.id.tv_2).performClick();
        popup(from, "0.10 yuan of red bags").findViewById(R.id.ll_exchange_card).performClick();
        popup(from, "Exchanged ¥0.10 into cash");
        assertFalse(exchange.isShowing());
        // 1.20 + 0.10 = 1.30, and the cash-out dialog must have closed first.
        onScreen("1.30 yuan in cash");
        from = shown();
        item(0, R.id.tv_cash).performClick();
        exchange = popup(from, "Cash out");
        exchange.findViewById(R.id.tv_btn).performClick();
        popup(from, "Cashed out! Keep going for ¥0.50 more");
        assertFalse(exchange.isShowing());
        // Paying the ¥0.30 step leaves 1.30 − 0.30 = 1.00.
        onScreen("1.00 yuan in cash");
    }

    @Test
    public void anInvitationAShareAndTheLastCashOutShowTheirPopups() throws Exception {
        // 40 invitations bring 20 yuan of red bags, exchanged into cash for the first six steps
        for (int i = 0; i < 40; i++) {
            post("home", "{\"inviteCode\":\"friend" + i + "\"}");
        }
        post("exchange", "{}");
        for (int node = 1; node < 7; node++) {
            post("cashOut", "{}");
        }
        // The invite and share codes go to the page as launch extras, each producing its own
        // popup.
        launch("friend-a", "share-b");
        popup(0, activity.getString(R.string.popup_quota_up_yuan, "0.50"));
        popup(0, "Helped a friend", "Your friend is now at step 1");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.back_prompt).getVisibility());
        activity.getPresenter().cashOut();
        // Only the last step remains, so this cash-out shows the completion popup.
        popup(0, "Cash out done");
    }

    @Test
    public void withoutServerThePageShowsItsErrorPage() {
        // With the server down, loading home fails and the page shows its error view instead.
        stopServer();
        launchOnly(null, null);
        waitFor("error page", () -> activity.findViewById(R.id.tv_tip) != null);
        assertEquals("Network error, please try again", ((TextView) activity.findViewById(R.id.tv_tip)).getText().toString());
        toast("Network error, please try again");
    }
}
