/*
 * Read-only delivery details of an order. All four fields are text, including gender and mobile.
 */
package com.pelsalio.jsw_shop.model;

/**
 * The buyer's delivery contact.
 */
public class ContactInfo {

    private String contact;
    private String gender;
    private String mobile;
    private String address;

    public String getContact() {
        return contact;
    }

    public String getGender() {
        return gender;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }
}
