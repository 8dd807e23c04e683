/*
 * A settlement row. Code branches on the numeric status and shows statusDesc, while price is kept
 * as text.
 */
package com.pelsalio.jsw_shop.model;

/**
 * One settlement application; one of status 3 may be applied for again.
 */
public class SettlementResponseModel {

    private int billingId;
    private String applyTime;
    private String price;
    private String interval;
    private int status;
    private String statusDesc;

    public int getBillingId() {
        return billingId;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getPrice() {
        return price;
    }

    public String getInterval() {
        return interval;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }
}
