/*
 * Plain data holder with two integer ids, one for a store and one for a store account, plus a
 * token string, each read and written through a getter and setter with no checks.
 */
package com.pelsalio.jsw_shop.model;

public class LoginResponseModel {

    private int storeId;
    private int storeAccountId;
    private String token;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public int getStoreAccountId() {
        return storeAccountId;
    }

    public void setStoreAccountId(int storeAccountId) {
        this.storeAccountId = storeAccountId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
