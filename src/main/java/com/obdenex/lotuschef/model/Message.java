/*
 * Notice whose title, content and time are shown in a list; its id has no getter.
 */
package com.obdenex.lotuschef.model;

/**
 * 公告消息
 */
public class Message {

    private String id;

    private String title;

    private String content;

    private String time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
