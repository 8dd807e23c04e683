/*
 * A read-only store profile; logo is an image address kept as text.
 */
package com.pelsalio.jsw_shop.model;

/**
 * The store's profile.
 */
public class StoreInfoResponseModel {

    private String name;
    private String address;
    private String logo;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getLogo() {
        return logo;
    }
}
