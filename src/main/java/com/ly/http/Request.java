/*
 * Keeps a fixed URL and a changeable tag; tag() stores the tag and returns a new Call from the
 * HttpUtils singleton.
 */
package com.ly.http;

/**
 * GET 请求: 地址与标签(按标签取消)
 */
public class Request {

    private final String url;
    private Object tag;

    public Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    public Call tag(Object tag) {
        this.tag = tag;
        return HttpUtils.getInstance().newCall(this);
    }
}
