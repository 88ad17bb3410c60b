/*
 * Callbacks the presenter makes on the page. Each runs on the main thread, because the presenter
 * posts every answer through a main-looper handler. The presenter casts its view to Activity, so
 * an implementation must be an Activity. The popup methods are chosen by an answer's popupType;
 * the others follow the home, product, remind, exchange and task requests.
 */
package com.jd.lib.JDCashReward.p.contract.view;

import com.jd.lib.JDCashReward.m.entity.CashAndExchangeEntity;
import com.jd.lib.JDCashReward.m.entity.CashExchangePageEntity;
import com.jd.lib.JDCashReward.m.entity.CashSignEntity;
import com.jd.lib.JDCashReward.m.entity.DoTaskListEntity;
import com.jd.lib.JDCashReward.m.entity.HomePageEntity;
import com.jd.lib.JDCashReward.m.entity.ProductInfoEntity;
import com.jd.lib.JDCashReward.m.entity.ShareEntity;

import java.util.List;

/**
 * What the presenter asks of the cash reward page.
 */
public interface CashRewardView {

    void onHomeInfoLoaded(HomePageEntity.ResultEntity resultEntity);

    /**
     * loadingMore is true when the home answer has more than three tasks.
     */
    void onHomeLoaded(HomePageEntity.ResultEntity resultEntity, boolean loadingMore);

    void onTaskUpdate(String resultEntity);

    void clearHeader();

    /**
     * nodeIndex is the value passed to switchRemind or cancelRemind; a home reload follows both
     * the result and the error call.
     */
    void onRemindResult(int nodeIndex);

    void onRemindError(int nodeIndex);

    void showSignedPopup(HomePageEntity.ResultEntity resultEntity);

    void showExchangePopup(CashExchangePageEntity.ResultEntity resultEntity);

    /**
     * pageSign is the value the exchange page request was sent with.
     */
    void updateExchangePopup(CashExchangePageEntity.ResultEntity resultEntity, int pageSign);

    void dismissExchangePopup();

    void scrollToProduct();

    void showExtraRewardPopup(CashSignEntity.ResultBean bean);

    void showCashAndExchangePopup(CashAndExchangeEntity.ResultBean bean);

    void showAmountPopup(CashAndExchangeEntity.ResultBean bean);

    /**
     * Gets the first page after the product list was restarted.
     */
    void onProductsLoaded(List<ProductInfoEntity> productInfoEntities);

    /**
     * Gets every product loaded so far, not only the new page.
     */
    void onMoreProductsLoaded(List<ProductInfoEntity> productInfoEntities);

    void updateTaskFloor(String taskInfo);

    void showCanExchangePopup(String amount, String exchangeBorder);

    void resetPage();

    void showTaskShare(List<DoTaskListEntity> doTaskListEntities, ShareEntity shareEntity);

    /**
     * Called after a social code is bound, with fixed page and action ids.
     */
    void showBackPrompt(String pageId, String actionId);

    void showFloatingEntry(HomePageEntity.HomeFloatingEntity homeFloatingEntity);

    void showContinuePopup(String extraBonusYuan, String remindTip);

    void showExchangeSuccessPopup(String amount, String showExchangeBorder);

    void showCashOutSuccessPopup(String extraBonusYuan);

    void showSignRedBagPopup(CashSignEntity.ResultBean resultBean);

    void showThreeTimePopup(CashSignEntity.ResultBean resultBean);

    void showExtraRedBagPopup(CashSignEntity.ResultBean resultBean);

    void showNoSeePopup(String socialNode);

    void showCancelRemindPopup();

    void showErrorPage(String message);
}
