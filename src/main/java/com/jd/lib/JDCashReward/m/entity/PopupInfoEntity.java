/*
 * Data for one info popup, built through three constructors; each of the two longer ones ends in
 * the six-argument one.
 */
package com.jd.lib.JDCashReward.m.entity;

/**
 * What an info popup shows.
 */
public class PopupInfoEntity {
    public String popupType;
    public String tip;
    public String amount;
    public String extraAmount;
    public String title;
    public String subTitle;
    public String leftBtn;
    public String rightBtn;
    public CashSignEntity.ResultBean resultBean;

    public PopupInfoEntity(String popupType, String amount, String title, String subTitle,
                           String leftBtn, String rightBtn) {
        this.popupType = popupType;
        this.amount = amount;
        this.title = title;
        this.subTitle = subTitle;
        this.leftBtn = leftBtn;
        this.rightBtn = rightBtn;
    }

    public PopupInfoEntity(String popupType, String tip, String amount, String extraAmount,
                           String title, String subTitle, String rightBtn) {
        // Same as the eight-argument form with no sign answer, so resultBean stays null.
        this(popupType, tip, amount, extraAmount, title, subTitle, rightBtn, null);
    }

    public PopupInfoEntity(String popupType, String tip, String amount, String extraAmount,
                           String title, String subTitle, String rightBtn,
                           CashSignEntity.ResultBean resultBean) {
        // leftBtn is always null on this path. tip, extraAmount and resultBean are set afterwards
        // because the six-argument constructor leaves them null.
        this(popupType, amount, title, subTitle, null, rightBtn);
        this.tip = tip;
        this.extraAmount = extraAmount;
        this.resultBean = resultBean;
    }
}
