/*
 * A review row. replyId is an Integer and not an int, so a missing reply reads as null rather than
 * 0.
 */
package com.pelsalio.jsw_shop.model;

/**
 * One review with its reply; replyId is null while there is no reply.
 */
public class EvaluationResponseModel {

    private int id;
    private String avatar;
    private String name;
    private String time;
    private String content;
    private Integer replyId;
    private String reply;

    public int getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    /**
     * The only setter, so the content is the one field that can be changed after parsing.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public Integer getReplyId() {
        return replyId;
    }

    public String getReply() {
        return reply;
    }
}
