/*
 * Drives a cash-reward home screen. onCreate reads the intent's invite and social codes and starts
 * the presenter's home and product loads. It then builds a RecyclerView whose adapter holds a
 * header view, a task floor and the product list, along with a sticky section, title bar,
 * scroll-to-top button and back prompt. The presenter reports back through the CashRewardView
 * methods, which either bind results into those controllers or build PopupInfoEntity objects from
 * concatenated resource strings and pass them to the shared PopupFactory. State shared with other
 * classes sits in static fields (Constants.inviteCode, the TaskSettings indexes,
 * DisplayUtil.activity), and onDestroy resets them. A remind result sets needsRefresh, so the next
 * onResume reloads the home data.
 */
package com.jd.lib.JDCashReward.v.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.framework.json.JDJSONObject;
import com.jd.lib.JDCashReward.R;
import com.jd.lib.JDCashReward.m.entity.CashAndExchangeEntity;
import com.jd.lib.JDCashReward.m.entity.CashExchangePageEntity;
import com.jd.lib.JDCashReward.m.entity.CashSignEntity;
import com.jd.lib.JDCashReward.m.entity.Constants;
import com.jd.lib.JDCashReward.m.entity.DoTaskListEntity;
import com.jd.lib.JDCashReward.m.entity.HomePageEntity;
import com.jd.lib.JDCashReward.m.entity.MtaEntity;
import com.jd.lib.JDCashReward.m.entity.PopupInfoEntity;
import com.jd.lib.JDCashReward.m.entity.ProductInfoEntity;
import com.jd.lib.JDCashReward.m.entity.ShareEntity;
import com.jd.lib.JDCashReward.p.TopLayoutManager;
import com.jd.lib.JDCashReward.p.adapter.ProductAdapter;
import com.jd.lib.JDCashReward.p.adapter.TaskSettings;
import com.jd.lib.JDCashReward.p.CashRewardManager;
import com.jd.lib.JDCashReward.p.presenter.CashRewardPresenter;
import com.jd.lib.JDCashReward.p.contract.view.CashRewardView;
import com.jd.lib.JDCashReward.p.util.CashUtil;
import com.jd.lib.JDCashReward.p.util.DialogManager;
import com.jd.lib.JDCashReward.p.util.DisplayUtil;
import com.jd.lib.JDCashReward.p.util.StatisticsUtil;
import com.jd.lib.JDCashReward.p.util.ToastUtil;
import com.jd.lib.JDCashReward.p.util.TrackUtil;
import com.jd.lib.JDCashReward.v.head.HeaderController;
import com.jd.lib.JDCashReward.v.head.SectionTopController;
import com.jd.lib.JDCashReward.v.head.TaskFloor;
import com.jd.lib.JDCashReward.v.head.TitleBarController;
import com.jd.lib.JDCashReward.v.popup.ExchangePopup;
import com.jd.lib.JDCashReward.v.popup.PopupFactory;
import com.jd.lib.JDCashReward.v.popup.TaskSharePopup;
import com.jd.lib.JDCashReward.v.widget.BackPromptView;
import com.jd.lib.JDCashReward.v.widget.ScrollToTopButton;
import com.jd.lib.JDCashReward.v.widget.floatlayout.FloatLayout;
import com.jingdong.cleanmvp.presenter.BaseNavigator;
import com.jingdong.cleanmvp.presenter.BasePresenter;
import com.jingdong.cleanmvp.ui.MvpBaseActivity;

import java.util.List;

/**
 * The generic arguments bind the MVP base to CashRewardPresenter, which createPresenter builds
 * with this activity; createNavigator returns null.
 */
public class CashRewardActivity extends MvpBaseActivity<CashRewardPresenter, BaseNavigator> implements CashRewardView {

    // ==================== 视图引用 ====================
    RecyclerView recyclerView;
    private View titleContainer;
    private RelativeLayout rootLayout;

    // ==================== 控制器 ====================
    private HeaderController headerController;
    private SectionTopController sectionTopController;
    private TitleBarController titleBarController;
    private TaskFloor taskFloor;
    private ProductAdapter adapter;

    // ==================== 弹窗引用 ====================
    private ExchangePopup exchangePopup;

    /**
     * Replaced on every home-info load by the header's createSignPopup result, and kept so
     * onDestroy can dismiss it.
     */
    private TaskSharePopup signPopup;
    /**
     * Set by showTaskShare; after that, each later home-info load passes the new result to it.
     */
    private TaskSharePopup sharePopup;

    ScrollToTopButton scrollToTopButton;
    BackPromptView backPrompt;
    FloatLayout floatLayout;
    boolean showing = false;

    // ==================== 状态标记 ====================
    private boolean needsRefresh = false;
    /**
     * Holds the last flag given to onHomeLoaded; onProductsLoaded copies it into the task floor
     * after clearing the floor.
     */
    private boolean loadingMore;
    /**
     * Comes from the intent's socialCode extra, and is sent to the presenter's bindSocialCode only
     * when non-empty.
     */
    private String socialCode = "";
    /**
     * JSON text with one source key, read by other classes through getPageParam.
     */
    private String pageParam = "";
    /**
     * True until the first onHomeLoaded call that finds a non-null taskFloor, and false for every
     * bind after that.
     */
    private boolean firstLoad = true;
    /**
     * Ensures the page statistics event goes out at most once per activity instance, on the first
     * home-info load.
     */
    private boolean mtaReported = false;

    // ==================== 生命周期 ====================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The transparent status bar flag, the static activity reference and the screen size are
        // all set before super.onCreate runs the base setup.
        statusBarTransparentEnable = true;
        DisplayUtil.activity = this;
        DisplayUtil.setScreenSize(DisplayUtil.getScreenSize().x, DisplayUtil.getScreenSize().y);
        super.onCreate(savedInstanceState);

        setPageId("CollectCash_Main");

        // Both loads start before the views and controllers below are looked up; the callbacks
        // that bind results null-check the controllers they touch.
        getPresenter().loadHome(null);
        getPresenter().loadProducts();

        // 解析 Intent 参数
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // The invite code goes into a static field so it can be read outside this activity;
            // onDestroy sets it back to an empty string.
            Constants.inviteCode = intent.getExtras().getString("inviteCode");
            socialCode = intent.getExtras().getString("socialCode");
        }

        JDJSONObject param = new JDJSONObject();
        // For example, a launch with a non-empty inviteCode extra gives {"source":"1"}, and a
        // launch with no extras gives {"source":"0"}.
        param.put("source", TextUtils.isEmpty(Constants.inviteCode) ? "0" : "1");
        pageParam = param.toString();

        if (!TextUtils.isEmpty(socialCode)) {
            getPresenter().bindSocialCode(socialCode);
        }

        // 初始化 View 引用
        rootLayout = findViewById(R.id.cash_reward_layout);
        titleContainer = findViewById(R.id.title_container_layout);
        backPrompt = findViewById(R.id.back_prompt);

        // 初始化 TitleBarController
        titleBarController = new TitleBarController(titleContainer, isStatusBarTintEnable(), this);
        titleBarController.init();

        recyclerView = findViewById(R.id.home_rv);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        RecyclerView.LayoutManager layoutManager = new TopLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // 初始化适配器
        adapter = new ProductAdapter(this);

        // 初始化吸顶区
        RelativeLayout sectionTopContainer = findViewById(R.id.section_top_container);
        // The sticky section receives the RecyclerView as well as its own container, and is shown
        // right away before any home data arrives.
        sectionTopController = new SectionTopController(this, sectionTopContainer, recyclerView);
        sectionTopController.show();

        // The page colour goes on the window when getWindow returns one, and the root layout's own
        // background is then cleared to null; the root layout gets the colour only when there is
        // no window.
        ColorDrawable backgroundColor = new ColorDrawable(getResources().getColor(R.color.cFAF4ED));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(backgroundColor);
        }
        if (rootLayout != null) {
            rootLayout.setBackgroundDrawable(window == null ? backgroundColor : null);
        }

        // 初始化 Header
        headerController = new HeaderController(this);
        View headerView = headerController.getView();
        // The header view and the task floor are both added to the adapter before setAdapter is
        // called.
        adapter.addHeader(headerView);

        // 初始化 TaskFloor
        taskFloor = new TaskFloor(this);
        adapter.addTaskFloor(taskFloor);

        recyclerView.setAdapter(adapter);

        // 回到顶部按钮
        scrollToTopButton = findViewById(R.id.scroll_to_top);
        // Each listener wraps this activity.
        scrollToTopButton.setOnScrollToTopListener(new ScrollToTopListener(this));

        // 返回提示按钮
        backPrompt.setOnPromptListener(new BackPromptListener(this));

        // 设置标题栏回调
        titleBarController.setCallback(new TitleBarListener(this));
    }

    /**
     * 获取页面参数
     */
    public String getPageParam() {
        return pageParam;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Each controller and popup is released and its field set to null, so presenter callbacks
        // that arrive later hit the null checks and do nothing.
        super.onDestroy();
        if (headerController != null) {
            headerController.destroy();
            headerController = null;
        }
        if (sectionTopController != null) {
            sectionTopController.release();
            sectionTopController = null;
        }

        if (exchangePopup != null) {
            exchangePopup.dismiss();
            exchangePopup = null;
        }
        if (signPopup != null) {
            signPopup.dismiss();
            signPopup = null;
        }
        if (sharePopup != null) {
            sharePopup.dismiss();
            sharePopup = null;
        }
        // floatLayout exists only if showFloatingEntry ran at least once; it is released here, but
        // the field keeps its reference.
        if (floatLayout!=null) {
            floatLayout.release();
        }
        // 释放 TitleBarController
        if (titleBarController != null) {
            titleBarController = null;
        }

        // The singletons and static fields live longer than the activity, so they are reset here:
        // inviteCode back to empty, the task page and tab indexes to -1, and the static activity
        // reference to null.
        PopupFactory.getInstance().release();
        DialogManager.getInstance().release();

        Constants.inviteCode = "";
        TaskSettings.pageIndex = -1;
        TaskSettings.tabIndex = -1;

        DisplayUtil.activity = null;
        CashRewardManager.getInstance().release();
    }

    @Override
    protected int createLayout() {
        return R.layout.activity_cashreward;
    }

    @Override
    protected BaseNavigator createNavigator() {
        return null;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new CashRewardPresenter(this);
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public boolean isRetain() {
        return false;
    }

    // ==================== View 接口实现 ====================

    @Override
    public final void onHomeInfoLoaded(HomePageEntity.ResultEntity resultEntity) {
        // 绑定吸顶区
        if (sectionTopController != null) {
            sectionTopController.bind(resultEntity);
        }

        // 绑定 Header
        if (headerController != null) {
            headerController.bind(resultEntity);

            // The header supplies a new sign popup on every home-info load, and that popup is
            // seeded with the result and 0.
            signPopup = headerController.createSignPopup();
            if (signPopup != null) {
                signPopup.update(resultEntity, 0);
            }

            // 更新分享弹窗
            if (sharePopup != null) {
                sharePopup.update(resultEntity, 0);
            }
        }

        // 绑定标题栏规则入口
        if (titleBarController != null) {
            titleBarController.bindRuleJump(resultEntity.ruleJump);
        }

        // MTA 上报
        if (!mtaReported) {
            // The event carries cashNode as a string under lv. For example, a cashNode of 2 gives
            // {"lv":"2"}.
            JDJSONObject param = new JDJSONObject();
            param.put("lv", resultEntity.cashNode + "");
            MtaEntity mtaEntity = new MtaEntity("CollectCash_Main_Virtual", "", "CollectCash_Main");
            mtaEntity.jsonObjParam = param;
            StatisticsUtil.sendMta(this, mtaEntity);
            mtaReported = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onRemindResult sets needsRefresh; the home is reloaded once here and the flag is
        // cleared. Registration with CashRewardManager happens on every resume, and onDestroy
        // releases the manager.
        if (needsRefresh && getPresenter() != null) {
            getPresenter().loadHome(null);
            needsRefresh = false;
        }
        CashRewardManager.getInstance().register(this);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getPresenter() != null) {
            // Every result goes only to the presenter's handleResult, and nothing happens when
            // there is no presenter.
            getPresenter().handleResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onTaskUpdate(String resultEntity) {
        if (taskFloor != null) {
            // The task floor receives the raw string together with true.
            taskFloor.updateTask(resultEntity, true);
        }
    }

    @Override
    public final void clearHeader() {
        if (headerController != null) {
            headerController.reset();
        }
        if (sectionTopController != null) {
            sectionTopController.hide();
        }
    }

    @Override
    public final void onHomeLoaded(HomePageEntity.ResultEntity resultEntity,boolean loadingMore) {
        if (taskFloor != null) {
            // loadingMore is stored only when taskFloor exists, so onProductsLoaded later passes
            // on the most recent stored value.
            this.loadingMore = loadingMore;
            taskFloor.bind(this.loadingMore,resultEntity, firstLoad);
            firstLoad = false;
        }
    }

    @Override
    public final void onRemindResult(int nodeIndex) {
        // needsRefresh is set even when the header is gone. For the sign remind node, the header
        // is reset, the sticky section is hidden and a success toast appears; updateRemind runs
        // for every node.
        needsRefresh = true;
        if (headerController == null) return;

        if (nodeIndex == HeaderController.SIGN_REMIND_NODE) {
            headerController.reset();
            if (sectionTopController != null) {
                sectionTopController.hide();
            }
            ToastUtil.show(this, CashUtil.getString(this, R.string.remind_success));
        }

        headerController.updateRemind(nodeIndex);
    }

    @Override
    public final void onRemindError(int nodeIndex) {
        // A tracking call with the header's remindTaskId happens only for the sign node while a
        // header exists. Any other node, or a null header, shows the generic task error toast
        // instead.
        if (headerController != null && nodeIndex == HeaderController.SIGN_REMIND_NODE) {
            TrackUtil.track(TrackUtil.buildParam(headerController.remindTaskId));
            ToastUtil.show(this, CashUtil.getString(this, R.string.remind_error));
        } else {
            ToastUtil.show(this, CashUtil.getString(this, R.string.do_task_error));
        }
    }

    @Override
    public final void showSignedPopup(HomePageEntity.ResultEntity resultEntity) {
        // At least three signed dates are needed. For example, a list of two returns with no
        // popup.
        if (resultEntity == null || resultEntity.signedInfo == null
                || resultEntity.signedInfo.signedDateList == null
                || resultEntity.signedInfo.signedDateList.size() < 3) {
            return;
        }
        PopupFactory.getInstance().createPopup(this, resultEntity).show();
    }

    @Override
    public final void showExchangePopup(CashExchangePageEntity.ResultEntity resultEntity) {
        // The cast result is kept so updateExchangePopup and dismissExchangePopup can reach the
        // same popup.
        exchangePopup = (ExchangePopup) PopupFactory.getInstance().createPopup(this, resultEntity);
        exchangePopup.show();
    }

    @Override
    public final void updateExchangePopup(CashExchangePageEntity.ResultEntity resultEntity, int pageSign) {
        if (exchangePopup != null) {
            exchangePopup.update(resultEntity, pageSign);
        }
    }

    @Override
    public final void scrollToProduct() {
        if (recyclerView != null && adapter != null) {
            // The target position comes from the adapter, so the scroll lands wherever
            // ProductAdapter places the first product.
            recyclerView.smoothScrollToPosition(adapter.getProductStartPosition());
        }
    }

    @Override
    public final void showExtraRewardPopup(CashSignEntity.ResultBean bean) {
        // The popup needs a non-null extraReward and a non-empty signCash; otherwise nothing is
        // shown.
        if (bean == null || bean.extraReward == null
                || !CashUtil.isNotEmpty(bean.signCash)) {
            return;
        }
        PopupFactory.getInstance().createPopup(this, bean).show();
    }

    @Override
    public final void showCashAndExchangePopup(CashAndExchangeEntity.ResultBean bean) {
        // Both amountYuan and extraBonusYuan must be non-empty, and the popup comes from
        // createAmountPopup. showAmountPopup needs only amountYuan and uses createPopup instead.
        if (TextUtils.isEmpty(bean.amountYuan) || TextUtils.isEmpty(bean.extraBonusYuan)) {
            return;
        }
        PopupFactory.getInstance().createAmountPopup(this, bean).show();
    }

    @Override
    public final void showAmountPopup(CashAndExchangeEntity.ResultBean bean) {
        if (TextUtils.isEmpty(bean.amountYuan)) {
            return;
        }
        PopupFactory.getInstance().createPopup(this,  bean).show();
    }

    @Override
    public final void onProductsLoaded(List<ProductInfoEntity> productInfoEntities) {
        // Returns early on a null list or adapter. The task floor is cleared and given the stored
        // loadingMore flag before the products are set. Each call also adds a new
        // RecyclerScrollListener.
        if (productInfoEntities == null || adapter == null) return;
        if (taskFloor != null) {
            taskFloor.clear();
            taskFloor.setLoadingMore(loadingMore);
        }
        adapter.setProducts(productInfoEntities);
        recyclerView.addOnScrollListener(new RecyclerScrollListener(this));
    }

    @Override
    public final void onMoreProductsLoaded(List<ProductInfoEntity> productInfoEntities) {
        if (adapter != null) {
            // Uses the same setProducts call as the first load, with no null check on the list and
            // no change to the task floor.
            adapter.setProducts(productInfoEntities);
        }
    }

    @Override
    public void onBackPressed() {
        CashUtil.log(this,"onBackPressed");
        // Back is consumed first by a popup that PopupFactory handles, then by the back prompt
        // while canClose is false. The activity closes only when neither consumes it.
        if (PopupFactory.getInstance().handleBackPressed(this)) {
            return;
        }
        if (backPrompt != null && !backPrompt.canClose()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void updateTaskFloor(String taskInfo) {
        if (taskFloor != null) {
            taskFloor.setFloorText(taskInfo);
        }
    }

    @Override
    public final void showCanExchangePopup(String amount, String exchangeBorder) {
        if (!CashUtil.isNotEmpty(amount)) {
            return;
        }
        // The title wraps the amount in left and right strings. The subtitle is an empty string
        // when exchangeBorder is empty, and otherwise wraps the border value the same way.
        PopupInfoEntity popupInfoEntity = new PopupInfoEntity("POPUP_CAN_EXCHANGE", amount,
                CashUtil.getString(this, R.string.popup_can_exchange_title_left) + amount + CashUtil.getString(this, R.string.popup_can_exchange_title_right),
                CashUtil.isNotEmpty(exchangeBorder) ? CashUtil.getString(this, R.string.popup_can_exchange_subtitle_left) + exchangeBorder + CashUtil.getString(this, R.string.popup_can_exchange_subtitle_right) : "",
                CashUtil.getString(this, R.string.popup_can_exchange_btn_left),
                CashUtil.getString(this, R.string.popup_can_exchange_btn_right));
        PopupFactory.getInstance().createPopup(this, 1, popupInfoEntity).show();
    }

    @Override
    public final void resetPage() {
        if (headerController != null) {
            // Collapses the header and resets its state, scrolls back to the first position, then
            // resets the sticky section.
            headerController.setExpanded(false);
            headerController.resetState();
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        if (sectionTopController != null) {
            sectionTopController.reset();
        }
    }

    @Override
    public final void showTaskShare(List<DoTaskListEntity> doTaskListEntities, ShareEntity shareEntity) {
        sharePopup = (TaskSharePopup) PopupFactory.getInstance().createSharePopup(this, doTaskListEntities, shareEntity);
        sharePopup.show();
    }

    @Override
    public final void showBackPrompt(String pageId, String actionId) {
        if (backPrompt != null) {
            backPrompt.show(pageId, actionId);
        }
    }

    @Override
    public final void dismissExchangePopup() {
        if (exchangePopup != null) {
            exchangePopup.dismiss();
        }
    }

    @Override
    public final void showFloatingEntry(HomePageEntity.HomeFloatingEntity homeFloatingEntity) {
        // Created once and reused, so later calls only push new data. When rootLayout is null, the
        // layout is created but never added to a parent.
        if (floatLayout==null){
            floatLayout = new FloatLayout(this);
            if (rootLayout!=null) {
                rootLayout.addView(floatLayout);
            }
        }
        floatLayout.setData(homeFloatingEntity);
    }

    @Override
    public final void showContinuePopup(String extraBonusYuan, String remindTip) {
        if (!CashUtil.isNotEmpty(extraBonusYuan)) {
            return;
        }
        // Any remindTip other than the literal POPUP_EXTRA_ONE selects the continue variant. With
        // "POPUP_EXTRA_ONE" the type is POPUP_EXTRA_ONE, the title uses the extra-one left string,
        // the subtitle is null and 0 is passed. Any other tip gives POPUP_CONTINUE, the continue
        // title, a subtitle formatted with the tip, and 5.
        boolean isContinuePopup = !"POPUP_EXTRA_ONE".equals(remindTip);
        String popupType = isContinuePopup ? "POPUP_CONTINUE" : "POPUP_EXTRA_ONE";
        String title = CashUtil.getString(this, isContinuePopup ? R.string.popup_continue_title : R.string.popup_extra_one_title_left)
                + extraBonusYuan + CashUtil.getString(this, R.string.popup_extra_one_title_right);
        String subTitle = isContinuePopup ? getResources().getString(R.string.popup_continue_sub_title, remindTip) : null;
        String btnText = CashUtil.getString(this, R.string.popup_extra_one_btn);
        PopupInfoEntity popupInfoEntity = new PopupInfoEntity(popupType, extraBonusYuan, title, subTitle, null, btnText);
        PopupFactory.getInstance().createPopup(this, isContinuePopup ? 5 : 0, popupInfoEntity).show();
    }

    @Override
    public final void showExchangeSuccessPopup(String amount, String showExchangeBorder) {
        if (TextUtils.isEmpty(amount)) {
            return;
        }
        // When showExchangeBorder is empty, the subtitle falls back to the limit text; otherwise
        // it wraps the border value in left and right strings.
        PopupInfoEntity popupInfoEntity = new PopupInfoEntity("POPUP_EXCHANGE_SUCCESS", amount,
                CashUtil.getString(this, R.string.popup_exchange_success_title_left) + amount + CashUtil.getString(this, R.string.popup_exchange_success_title_right),
                !CashUtil.isNotEmpty(showExchangeBorder) ? CashUtil.getString(this, R.string.popup_exchange_success_limit) : CashUtil.getString(this, R.string.popup_exchange_success_subtitle_left) + showExchangeBorder + CashUtil.getString(this, R.string.popup_exchange_success_subtitle_right),
                null, CashUtil.getString(this, R.string.popup_exchange_success_title_btn));
        PopupFactory.getInstance().createPopup(this, 2, popupInfoEntity).show();
    }

    @Override
    public final void showCashOutSuccessPopup(String extraBonusYuan) {
        // There is no input check here; extraBonusYuan is passed through as is, even when empty.
        PopupInfoEntity popupInfoEntity = new PopupInfoEntity("POPUP_CASH_OUT_SUCCESS", extraBonusYuan, CashUtil.getString(this, R.string.popup_cash_out_success_title),
                CashUtil.getString(this, R.string.popup_cash_out_success_subtitle), null, CashUtil.getString(this, R.string.popup_cash_out_success_btn));
        PopupFactory.getInstance().createPopup(this, 3, popupInfoEntity).show();
    }

    @Override
    public final void showSignRedBagPopup(CashSignEntity.ResultBean resultBean) {
        if (resultBean == null || !CashUtil.isNotEmpty(resultBean.signCash)) {
            return;
        }
        // Uses the longer constructor: nextDayTip comes second, signCash third and an empty string
        // fourth, followed by the title, the subtitle built around signCash, the button text and
        // the bean itself.
        PopupInfoEntity popupInfoEntity = new PopupInfoEntity(
                "POPUP_SIGN_RED_BAG", resultBean.nextDayTip, resultBean.signCash, "",
                CashUtil.getString(this, R.string.popup_sign_title), CashUtil.getString(this, R.string.popup_sign_subtitle_left) + resultBean.signCash + CashUtil.getString(this, R.string.popup_sign_subtitle_right),
                CashUtil.getString(this, R.string.popup_sign_btn), resultBean);
        PopupFactory.getInstance().createPopup(this, popupInfoEntity).show();
    }

    @Override
    public final void showThreeTimePopup(CashSignEntity.ResultBean resultBean) {
        if (resultBean == null || !CashUtil.isNotEmpty(resultBean.signCash)) {
            return;
        }
        // A missing or non-positive count falls back to 3. For example, a times value of 0 shows 3
        // in the title.
        int times = resultBean.extraReward != null && resultBean.extraReward.times > 0 ? resultBean.extraReward.times : 3;
        PopupInfoEntity popupInfoEntity = new PopupInfoEntity("POPUP_THREE_TIME", "", resultBean.signCash, "",
                CashUtil.getString(this, R.string.popup_three_title_left) + times + CashUtil.getString(this, R.string.popup_three_title_right),
                CashUtil.getString(this, R.string.popup_three_subtitle_left) + resultBean.signCash + CashUtil.getString(this, R.string.popup_three_subtitle_right),
                CashUtil.getString(this, R.string.popup_three_btn), resultBean);
        PopupFactory.getInstance().createPopup(this, popupInfoEntity).show();
    }

    @Override
    public final void showExtraRedBagPopup(CashSignEntity.ResultBean resultBean) {
        // Needs a non-empty signCash and a non-empty extraReward.redPack. redPack appears inside
        // the tip text and is also passed as its own argument.
        if (resultBean == null || !CashUtil.isNotEmpty(resultBean.signCash) || resultBean.extraReward == null || !CashUtil.isNotEmpty(resultBean.extraReward.redPack)) {
            return;
        }
        PopupInfoEntity popupInfoEntity = new PopupInfoEntity("POPUP_EXTRA_RED_BAG", CashUtil.getString(this, R.string.popup_extra_tip_left) + resultBean.extraReward.redPack + CashUtil.getString(this, R.string.popup_extra_tip_right), resultBean.signCash, resultBean.extraReward.redPack,
                CashUtil.getString(this, R.string.popup_extra_title), CashUtil.getString(this, R.string.popup_extra_subtitle_left) + resultBean.signCash + CashUtil.getString(this, R.string.popup_extra_subtitle_right),
                CashUtil.getString(this, R.string.popup_extra_right_btn));
        PopupFactory.getInstance().createPopup(this, popupInfoEntity).show();
    }

    @Override
    public final void showNoSeePopup(String socialNode) {
        // The social node is shown only inside the subtitle, between left and right strings.
        if (!CashUtil.isNotEmpty(socialNode)) {
            return;
        }
        PopupInfoEntity popupInfoEntity = new PopupInfoEntity("POPUP_NO_SEE", CashUtil.getString(this, R.string.popup_no_see_tip), "", "",
                CashUtil.getString(this, R.string.popup_no_see_title), CashUtil.getString(this, R.string.popup_no_see_subtitle_left) + socialNode + CashUtil.getString(this, R.string.popup_no_see_subtitle_right),
                CashUtil.getString(this, R.string.popup_no_see_right_btn));
        PopupFactory.getInstance().createPopup(this, popupInfoEntity).show();
    }

    @Override
    public final void showCancelRemindPopup() {
        // The popup has no amount and a null subtitle, and gets two button labels.
        PopupInfoEntity popupInfoEntity = new PopupInfoEntity("POPUP_CANCEL_REMIND", "",
                CashUtil.getString(this, R.string.popup_remind_title), null,
                CashUtil.getString(this, R.string.popup_remind_left_btn),
                CashUtil.getString(this, R.string.popup_remind_right_btn));
        PopupFactory.getInstance().createPopup(this, 4, popupInfoEntity).show();
    }

    @Override
    public final void showErrorPage(String message) {
        // inflate throws IllegalStateException when the stub has no parent; in that case only
        // visibility is set and errorPage stays null. The message text is therefore written only
        // when this call inflates the stub.
        ViewStub viewStub = rootLayout.findViewById(R.id.error_page);
        View errorPage = null;
        if (viewStub != null) {
            try {
                errorPage = viewStub.inflate();
            } catch (IllegalStateException e) {
                viewStub.setVisibility(View.VISIBLE);
            }
        }
        if (errorPage != null) {
            TextView textView = errorPage.findViewById(R.id.tv_tip);
            textView.setText(message);
        }
    }
}
