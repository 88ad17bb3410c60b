/*
 * Drives the cash reward page. Each action POSTs a JSON body to Constants.host plus a function
 * name on one shared background thread, then runs its success or failure callback on the main
 * thread. The last home answer is kept in home and read by switchRemind, doTask and showSigned,
 * while products collects the product list across pages. Sign, remind, exchange, cash-out and task
 * completion end by reloading home. Answers that carry a popupType are routed by showPopup to a
 * single view popup.
 */
package com.jd.lib.JDCashReward.p.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jd.framework.json.JDJSONObject;
import com.jd.lib.JDCashReward.m.entity.CashAndExchangeEntity;
import com.jd.lib.JDCashReward.m.entity.CashExchangePageEntity;
import com.jd.lib.JDCashReward.m.entity.CashSignEntity;
import com.jd.lib.JDCashReward.m.entity.Constants;
import com.jd.lib.JDCashReward.m.entity.DoTaskListEntity;
import com.jd.lib.JDCashReward.m.entity.HomePageEntity;
import com.jd.lib.JDCashReward.m.entity.ProductInfoEntity;
import com.jd.lib.JDCashReward.p.contract.view.CashRewardView;
import com.jd.lib.JDCashReward.p.util.ToastUtil;
import com.jingdong.cleanmvp.presenter.BasePresenter;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Presenter of the cash reward page: sends each request to the page's server off the main thread
 * and hands the answer to the view on it.
 */
public class CashRewardPresenter extends BasePresenter {

    /**
     * Request code for task pages opened with startActivityForResult; handleResult ignores any
     * other code.
     */
    private static final int TASK_REQUEST = 0x6901;
    private static final String NETWORK_ERROR = "Network error, please try again";

    private final CashRewardView view;
    private final Activity activity;
    /**
     * Static and single-threaded, so requests from every presenter instance run one at a time in
     * the order they are sent.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Every view callback and state change after a request goes through this main-looper handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ProductInfoEntity> products = new ArrayList<>();
    private HomePageEntity.ResultEntity home;
    /**
     * Task opened for a result; cleared once its result is handled.
     */
    private DoTaskListEntity pendingTask;
    /**
     * Last page loaded, 0 before any load; together with hasMore and loadingPage it gates
     * loadMoreProducts.
     */
    private int page;
    private boolean hasMore = true;
    private boolean loadingPage;

    public CashRewardPresenter(CashRewardView view) {
        this.view = view;
        // The view must be an Activity; the cast throws otherwise.
        this.activity = (Activity) view;
    }

    public void loadHome(JDJSONObject params) {
        // The activity reads the invite code after its first call, so the body is built once the
        // main thread is free again.
        handler.post(() -> {
            // A caller's params object gets the inviteCode key added to it, not to a copy.
            JSONObject body = params == null ? new JSONObject() : params;
            body.put("inviteCode", Constants.inviteCode);
            request("home", body, result -> {
                home = result.toJavaObject(HomePageEntity.ResultEntity.class);
                view.onHomeInfoLoaded(home);
                // For example, 4 tasks pass true and 3 pass false.
                view.onHomeLoaded(home, home.taskList != null && home.taskList.size() > 3);
                if (home.floatingEntity != null) {
                    view.showFloatingEntry(home.floatingEntity);
                }
                view.updateTaskFloor(home.taskTip);
                showPopup(result);
            }, message -> {
                view.clearHeader();
                view.showErrorPage(message);
            });
        });
    }

    public void loadProducts() {
        loadPage(1);
    }

    public void loadMoreProducts() {
        // Skipped while a page is in flight, so one page is not asked for twice, and after the
        // server reports no more pages.
        if (hasMore && !loadingPage) {
            loadPage(page + 1);
        }
    }

    private void loadPage(int number) {
        // Set before sending and cleared in both callbacks, so a failed page can be asked for
        // again.
        loadingPage = true;
        request("products", param("page", number), result -> {
            loadingPage = false;
            // page advances only on success; after a failure the next call asks for the same
            // number again.
            page = number;
            hasMore = result.getBooleanValue("hasMore");
            // Page 1 restarts the list; later pages append to it.
            if (number == 1) {
                products.clear();
            }
            products.addAll(result.getJSONArray("products").toJavaList(ProductInfoEntity.class));
            if (number == 1) {
                // A copy is handed over, so later appends do not change the list the view holds.
                view.onProductsLoaded(new ArrayList<>(products));
            } else {
                view.onMoreProductsLoaded(new ArrayList<>(products));
            }
        }, message -> loadingPage = false);
    }

    public void bindSocialCode(String socialCode) {
        request("bindSocial", param("socialCode", socialCode), result -> {
            showPopup(result);
            // No failure handler, so an error is only toasted.
            view.showBackPrompt("CollectCash_Main", "CollectCash_BackToShare");
        }, null);
    }

    public void sign() {
        request("sign", new JSONObject(), result -> {
            showPopup(result);
            loadHome(null);
        }, null);
    }

    public void switchRemind(int nodeIndex) {
        // An active reminder leads to a cancel prompt. Before home has loaded, a reminder is
        // opened directly.
        if (home != null && home.remind) {
            view.showCancelRemindPopup();
        } else {
            remind(nodeIndex, true);
        }
    }

    public void cancelRemind(int nodeIndex) {
        remind(nodeIndex, false);
    }

    private void remind(int nodeIndex, boolean open) {
        JSONObject body = param("nodeIndex", nodeIndex);
        body.put("open", open);
        // Success and failure both reload home, so the page shows the server's state either way.
        request("remind", body, result -> {
            view.onRemindResult(nodeIndex);
            loadHome(null);
        }, message -> {
            view.onRemindError(nodeIndex);
            loadHome(null);
        });
    }

    public void openExchange() {
        // Always sends pageSign 0 and shows a new popup; switchExchange sends the chosen value and
        // updates the open popup.
        request("exchangePage", param("pageSign", 0), result ->
                view.showExchangePopup(result.toJavaObject(CashExchangePageEntity.ResultEntity.class)), null);
    }

    public void switchExchange(int pageSign) {
        request("exchangePage", param("pageSign", pageSign), result ->
                view.updateExchangePopup(result.toJavaObject(CashExchangePageEntity.ResultEntity.class), pageSign), null);
    }

    public void exchange() {
        earn("exchange");
    }

    public void cashOut() {
        earn("cashOut");
    }

    private void earn(String functionId) {
        request(functionId, new JSONObject(), result -> {
            // The exchange popup is closed before any result popup is shown.
            view.dismissExchangePopup();
            showPopup(result);
            loadHome(null);
        }, null);
    }

    public void doTask(DoTaskListEntity task) {
        // Share tasks open the share view with the last home task list and share info, both null
        // before home loads; other tasks open jump and wait for a result.
        if (task.share) {
            view.showTaskShare(home == null ? null : home.taskList, home == null ? null : home.shareInfo);
        } else {
            pendingTask = task;
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(task.jump)), TASK_REQUEST);
        }
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the task page opened by doTask is sent on.
        if (requestCode != TASK_REQUEST || resultCode != Activity.RESULT_OK || pendingTask == null) {
            return;
        }
        request("doTask", param("taskId", pendingTask.taskId), result -> {
            view.onTaskUpdate(result.getJSONObject("task").toJSONString());
            view.updateTaskFloor(result.getString("taskTip"));
            view.resetPage();
            loadHome(null);
        }, null);
        // Cleared right after the request is queued; the taskId was already read, so a second
        // result for this task is ignored.
        pendingTask = null;
    }

    public void showSigned() {
        view.showSignedPopup(home);
    }

    private void showPopup(JSONObject result) {
        String type = result.getString("popupType");
        // Answers without popupType show nothing, and unknown types fall to default and show
        // nothing too.
        if (type == null) {
            return;
        }
        // Both shapes are read from the same result, and each popup takes the one its type needs.
        CashSignEntity.ResultBean sign = result.toJavaObject(CashSignEntity.ResultBean.class);
        CashAndExchangeEntity.ResultBean amounts = result.toJavaObject(CashAndExchangeEntity.ResultBean.class);
        switch (type) {
            case "POPUP_SIGN_RED_BAG": view.showSignRedBagPopup(sign); break;
            case "POPUP_THREE_TIME": view.showThreeTimePopup(sign); break;
            case "POPUP_EXTRA_RED_BAG": view.showExtraRedBagPopup(sign); break;
            case "POPUP_EXTRA_REWARD": view.showExtraRewardPopup(sign); break;
            case "POPUP_CAN_EXCHANGE": view.showCanExchangePopup(amounts.amountYuan, amounts.exchangeBorder); break;
            case "POPUP_AMOUNT": view.showAmountPopup(amounts); break;
            case "POPUP_EXCHANGE_SUCCESS": view.showExchangeSuccessPopup(amounts.amountYuan, amounts.exchangeBorder); break;
            case "POPUP_CASH_AND_EXCHANGE": view.showCashAndExchangePopup(amounts); break;
            case "POPUP_CASH_OUT_SUCCESS": view.showCashOutSuccessPopup(amounts.extraBonusYuan); break;
            case "POPUP_CONTINUE": view.showContinuePopup(amounts.extraBonusYuan, result.getString("remindTip")); break;
            case "POPUP_NO_SEE": view.showNoSeePopup(result.getString("socialNode")); break;
            default: break;
        }
    }

    private static JSONObject param(String key, Object value) {
        JSONObject body = new JSONObject();
        body.put(key, value);
        return body;
    }

    /**
     * POSTs the body to functionId. On the main thread, success gets the answer's result and
     * failure its message, which is also toasted.
     */
    private void request(String functionId, JSONObject body, Consumer<JSONObject> success, Consumer<String> failure) {
        // Network work runs on the executor; answers reach the main thread only through
        // handler.post.
        executor.execute(() -> {
            JSONObject answer = null;
            try {
                // URL is host, a slash, then the function name, e.g. host + "/sign".
                HttpURLConnection connection = (HttpURLConnection) new URL(Constants.host + "/" + functionId).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
                }
                try (InputStream in = connection.getInputStream()) {
                    answer = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                // no answer: answer stays null and the client's own message is used
            }
            // Copied into an effectively final local so the posted lambda can capture it.
            JSONObject received = answer;
            handler.post(() -> {
                // Success needs a parsed answer whose code is "0"; any other code, or no answer,
                // is a failure.
                if (received != null && "0".equals(received.getString("code"))) {
                    success.accept(received.getJSONObject("result"));
                    return;
                }
                // A server failure uses the answer's own message, and a null or empty message is
                // not toasted.
                String message = received == null ? NETWORK_ERROR : received.getString("message");
                ToastUtil.show(activity, message);
                // failure may be null, and then the toast is the only effect.
                if (failure != null) {
                    failure.accept(message);
                }
            });
        });
    }
}
