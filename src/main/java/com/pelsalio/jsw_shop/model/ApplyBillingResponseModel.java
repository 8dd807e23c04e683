package com.pelsalio.jsw_shop.model;

/**
 * The period that a billing application would cover, and its amount.
 */
public class ApplyBillingResponseModel {

    private String start;
    private String end;
    private String price;

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getPrice() {
        return price;
    }
}
