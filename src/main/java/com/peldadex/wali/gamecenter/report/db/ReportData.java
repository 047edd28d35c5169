/*
 * Describes one stored report row: a nullable Long id plus a method label and a parameter string.
 */
package com.peldadex.wali.gamecenter.report.db;

public class ReportData {
    /**
     * A boxed Long so that a row without an assigned id can hold null.
     */
    private Long id;

    private String method;
    private String param;

    /**
     * The empty constructor creates a row with all three fields null.
     */
    public ReportData() {
    }

    public ReportData(Long id) {
        this.id = id;
    }

    public ReportData(Long id, String method, String param) {
        this.id = id;
        this.method = method;
        this.param = param;
    }

    public Long getId() {
        return id;
    }

    public String getMethod() {
        return method;
    }

    public String getParam() {
        return param;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
