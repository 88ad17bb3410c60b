/*
 * One product row; ProductAdapter shows name, price and image and opens jump.
 */
package com.jd.lib.JDCashReward.m.entity;

public class ProductInfoEntity {
    public String skuId;
    public String name;
    public String price;
    public String image;
    public String jump;
}
