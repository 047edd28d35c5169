/*
 * Builds full request addresses by joining a base address, set through setBaseUrl on the lazily
 * created single instance, to the relative paths in Constants.severPath. Each getter reads the
 * base at call time, so setBaseUrl must be called before any getter.
 */
package com.xiaomi.mgp.sdk.migamesdk.constant;

//保存需要发送请求的地址
public class UrlPath {
    private static UrlPath mInstance;

    private String baseurl;

    private UrlPath() {
    }

    public static UrlPath getInstance() {
        if (mInstance == null) {
            mInstance = new UrlPath();
        }
        return mInstance;
    }

    /**
     * The base is stored as given and joined with no separator, so it needs a trailing slash for
     * the relative paths to join correctly.
     */
    public void setBaseUrl(String baseurl) {
        this.baseurl = baseurl;
    }

    public String canTouristLogin() {
        return baseurl + Constants.severPath.PATH_VISITOR_FETCH;
    }

    public String touristLogin() {
        return baseurl + Constants.severPath.PATH_VISITOR_LOGIN;
    }

    public String touristBind() {
        return baseurl + Constants.severPath.PATH_VISITOR_BINDING;
    }

    public String createOrder() {
        return baseurl + Constants.severPath.PATH_ORDER_CREATE;
    }

    public String queryOrder() {
        return baseurl + Constants.severPath.PATH_ORDER_QUERY;
    }

    public String login() {
        return baseurl + Constants.severPath.PATH_USER;
    }

    public String validateReceipt(){ return baseurl + Constants.severPath.PATH_PAY_CALLBACK_GOOGLE;}
}
