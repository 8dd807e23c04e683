package com.pelsalio.jsw_shop.model;

/**
 * The envelope of every server reply: {success, message, data}.
 */
public class ApiResponseResult {

    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
