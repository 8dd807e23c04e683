package com.pelsalio.jsw_shop.model;

/**
 * A platform page; content is HTML.
 */
public class WebContentResponseModel {

    private String content;

    public String getContent() {
        return content;
    }
}
