/*
 * A plain data holder with getters only. Its values come from the parsed server reply, and price
 * is numeric, unlike the other fields.
 */
package com.pelsalio.jsw_shop.model;

/**
 * One row of the business order list.
 */
public class BusinessOrdersResponseModel {

    private String avatar;
    private String userName;
    private String createTime;
    private double price;
    private String statusDesc;

    public String getAvatar() {
        return avatar;
    }

    public String getUserName() {
        return userName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public double getPrice() {
        return price;
    }

    public String getStatusDesc() {
        return statusDesc;
    }
}
