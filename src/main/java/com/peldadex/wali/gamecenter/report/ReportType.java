/*
 * Maps report categories to integer codes and lowercase string tags. fromInt turns a stored
 * integer back into a constant by comparing it with each constant's ordinal, so the integer is
 * simply the declaration position. toString gives the tag for each category. Because codes come
 * from ordinals, inserting or reordering constants changes which category every previously stored
 * integer decodes to.
 */
package com.peldadex.wali.gamecenter.report;

/**
 * Declaration order fixes each code: STATISTICS is 0, MI_LINK_TRACK is 5 and LOGIN is 6, through
 * WXAPPPAY at 22, for 23 constants.
 */
public enum ReportType {
    STATISTICS, DOWNLOAD, HTTP, H5GAME, VIEW, MI_LINK_TRACK,
    LOGIN, PAY, MESS, LINK, UPDATE, FLOATWIN, CUSTOM,
    BBS, STRATEGY, COUPON, WEBVIEW, PAYRESULT, SPEEDUP,
    JARCRASH, BIND, SDKPUSH, WXAPPPAY;

    /**
     * Tests the value against each constant's ordinal in turn and returns the first match, so
     * fromInt(5) gives MI_LINK_TRACK. Any value outside 0..22, negatives included, reaches the
     * throw.
     */
    public static ReportType fromInt(int value) {
        if (value == STATISTICS.ordinal()) {
            return STATISTICS;
        } else if (value == DOWNLOAD.ordinal()) {
            return DOWNLOAD;
        } else if (value == HTTP.ordinal()) {
            return HTTP;
        } else if (value == H5GAME.ordinal()) {
            return H5GAME;
        } else if (value == VIEW.ordinal()) {
            return VIEW;
        } else if (value == LOGIN.ordinal()) {
            return LOGIN;
        } else if (value == PAY.ordinal()) {
            return PAY;
        } else if (value == MESS.ordinal()) {
            return MESS;
        } else if (value == LINK.ordinal()) {
            return LINK;
        } else if (value == UPDATE.ordinal()) {
            return UPDATE;
        } else if (value == FLOATWIN.ordinal()) {
            return FLOATWIN;
        } else if (value == CUSTOM.ordinal()) {
            return CUSTOM;
        } else if (value == LOGIN.ordinal()) {
            return LOGIN;
        } else if (value == BBS.ordinal()) {
            return BBS;
        } else if (value == STRATEGY.ordinal()) {
            return STRATEGY;
        } else if (value == COUPON.ordinal()) {
            return COUPON;
        } else if (value == WEBVIEW.ordinal()) {
            return WEBVIEW;
        } else if (value == PAYRESULT.ordinal()) {
            return PAYRESULT;
        } else if (value == SPEEDUP.ordinal()) {
            return SPEEDUP;
        } else if (value == JARCRASH.ordinal()) {
            return JARCRASH;
        } else if (value == BIND.ordinal()) {
            return BIND;
        } else if (value == SDKPUSH.ordinal()) {
            return SDKPUSH;
        } else if (value == MI_LINK_TRACK.ordinal()) {
            return MI_LINK_TRACK;
        } else if (value == WXAPPPAY.ordinal()) {
            return WXAPPPAY;
        }
        throw new IllegalArgumentException("Create ReportType Illegal value=" + value);
    }

    /**
     * Returns the constant name in lowercase, for example "mi_link_track" for MI_LINK_TRACK.
     */
    @Override
    public String toString() {
        if (this == DOWNLOAD) {
            return "download";
        } else if (this == HTTP) {
            return "http";
        } else if (this == H5GAME) {
            return "h5game";
        } else if (this == VIEW) {
            return "view";
        } else if (this == LOGIN) {
            return "login";
        } else if (this == PAY) {
            return "pay";
        } else if (this == MESS) {
            return "mess";
        } else if (this == LINK) {
            return "link";
        } else if (this == UPDATE) {
            return "update";
        } else if (this == FLOATWIN) {
            return "floatwin";
        } else if (this == CUSTOM) {
            return "custom";
        } else if (this == BBS) {
            return "bbs";
        } else if (this == STRATEGY) {
            return "strategy";
        } else if (this == COUPON) {
            return "coupon";
        } else if (this == WEBVIEW) {
            return "webview";
        } else if (this == PAYRESULT) {
            return "payresult";
        } else if (this == SPEEDUP) {
            return "speedup";
        } else if (this == JARCRASH) {
            return "jarcrash";
        } else if (this == BIND) {
            return "bind";
        } else if (this == SDKPUSH) {
            return "sdkpush";
        } else if (this == MI_LINK_TRACK) {
            return "mi_link_track";
        } else if (this == WXAPPPAY) {
            return "wxapppay";
        } else return "statistics";
    }
}
