/*
 * Plain data holder for a set of figures: five integer counts and one double total, each with a
 * getter and setter and no validation or derived values. Fields start at 0 until set, so an unset
 * figure cannot be told apart from a real zero.
 */
package com.pelsalio.jsw_shop.model;

public class StatisticalResponseModel {

    private int orderCount;
    private int refundOrderCount;
    private int billingCount;
    /**
     * The only non-integer figure, so it can hold fractional amounts such as 1234.5, which the
     * counts cannot.
     */
    private double transactionVolume;
    private int evaluationCount;

    private int businessCount;

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public int getRefundOrderCount() {
        return refundOrderCount;
    }

    public void setRefundOrderCount(int refundOrderCount) {
        this.refundOrderCount = refundOrderCount;
    }

    public int getBillingCount() {
        return billingCount;
    }

    public void setBillingCount(int billingCount) {
        this.billingCount = billingCount;
    }

    public double getTransactionVolume() {
        return transactionVolume;
    }

    public void setTransactionVolume(double transactionVolume) {
        this.transactionVolume = transactionVolume;
    }

    public int getEvaluationCount() {
        return evaluationCount;
    }

    public void setEvaluationCount(int evaluationCount) {
        this.evaluationCount = evaluationCount;
    }

    public int getBusinessCount() {
        return businessCount;
    }

    public void setBusinessCount(int businessCount) {
        this.businessCount = businessCount;
    }
}
