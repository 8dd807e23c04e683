/*
 * A read-only snapshot of one order. The status is a bare int, and the order's meaning depends on
 * it.
 */
package com.pelsalio.jsw_shop.model;

import java.util.List;

/**
 * One order as getOrderDetail and validPwd return it. Status 2 and 4 are paid and not yet
 * verified, 5 has a refund request.
 */
public class OrderDetailResponseModel {

    private int orderId;
    private String orderNo;
    /**
     * Compared against raw numbers elsewhere: 2 and 4 mean paid but not verified, and 5 means a
     * refund is pending.
     */
    private int status;
    private String avatar;
    private String userName;
    /**
     * orderPrice, hongBaoPrice and price are three separate amounts, each taken as sent and never
     * computed here from the others.
     */
    private double orderPrice;
    private boolean supportHongbao;
    private double hongBaoPrice;
    private double price;
    private boolean supportDeliver;
    /**
     * A nested object that stays null when the reply has no contactInfo.
     */
    private ContactInfo contactInfo;
    private String payTypeDesc;
    private String createTime;
    /**
     * Product lines in reply order. The list is null when the reply has none.
     */
    private List<BuyProduct> products;
    private String yhmdRemark;
    private String remark;

    public int getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getStatus() {
        return status;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserName() {
        return userName;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public boolean isSupportHongbao() {
        return supportHongbao;
    }

    public double getHongBaoPrice() {
        return hongBaoPrice;
    }

    public double getPrice() {
        return price;
    }

    public boolean isSupportDeliver() {
        return supportDeliver;
    }

    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    public String getPayTypeDesc() {
        return payTypeDesc;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<BuyProduct> getProducts() {
        return products;
    }

    public String getYhmdRemark() {
        return yhmdRemark;
    }

    public String getRemark() {
        return remark;
    }
}
