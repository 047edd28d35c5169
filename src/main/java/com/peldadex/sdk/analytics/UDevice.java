/*
 * Holds the device fields for the reports. It has a constructor and getters but no setters, so
 * values are fixed once UDManager builds it.
 */
package com.peldadex.sdk.analytics;

/**
 * Device information that UDManager collects for the reports.
 */
public class UDevice {
    private String os;
    private String deviceType;
    private String mac;
    private String deviceDpi;
    private String sn;
    private String androidId;
    private String cpuId;
    /**
     * UDManager passes the IMEI here, or "" when the system gave none.
     */
    private String deviceID;
    private String imeiSha1;
    private String imeiMd5;

    /**
     * All ten parameters are Strings, so the compiler cannot catch swapped arguments. The order
     * must match the call in UDManager.collectDeviceInfo.
     */
    public UDevice(String os, String deviceType, String mac, String deviceDpi, String sn,
                   String androidId, String cpuId, String deviceID, String imeiSha1, String imeiMd5) {
        this.os = os;
        this.deviceType = deviceType;
        this.mac = mac;
        this.deviceDpi = deviceDpi;
        this.sn = sn;
        this.androidId = androidId;
        this.cpuId = cpuId;
        this.deviceID = deviceID;
        this.imeiSha1 = imeiSha1;
        this.imeiMd5 = imeiMd5;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getCpuId() {
        return cpuId;
    }

    public String getDeviceDpi() {
        return deviceDpi;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getImeiMd5() {
        return imeiMd5;
    }

    public String getImeiSha1() {
        return imeiSha1;
    }

    public String getMac() {
        return mac;
    }

    public String getOs() {
        return os;
    }

    public String getSn() {
        return sn;
    }
}
