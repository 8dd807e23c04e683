package com.pelsalio.jsw_shop.model;

/**
 * One product line of an order. productId 0 is the pay-as-you-like (yhmd) line.
 */
public class BuyProduct {

    private int productId;
    private String name;
    private int amount;
    private double price;

    public int getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public int getAmount() {
        return amount;
    }

    public double getPrice() {
        return price;
    }
}
