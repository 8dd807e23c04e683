/*
 * A refund application row. refundPrice is numeric, and the other fields are display text.
 */
package com.pelsalio.jsw_shop.model;

/**
 * One refund application.
 */
public class RefundApplyResponseModel {

    private int orderId;
    private String avatar;
    private String name;
    private String applyTime;
    private String refundReason;
    private double refundPrice;

    public int getOrderId() {
        return orderId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public double getRefundPrice() {
        return refundPrice;
    }
}
