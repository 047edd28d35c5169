/*
 * Builds a UDevice from the system services: the Wi-Fi MAC, ANDROID_ID, screen density, build
 * model and serial, and the IMEI with its MD5 and SHA-1 hashes. The caller supplies cpuId.
 */
package com.peldadex.sdk.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.peldadex.wali.gamecenter.report.utils.MD5;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Collects the device information of UDevice.
 */
public class UDManager {
    private static UDManager instance;

    public static UDManager getInstance() {
        if (instance == null) {
            instance = new UDManager();
        }
        return instance;
    }

    /**
     * The IMEI and its hashes are "" where the system does not give the IMEI to the app.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public UDevice collectDeviceInfo(Context context, String cpuId) throws NoSuchAlgorithmException {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Comes from the application context's WifiManager, so passing an activity does not tie
        // the service to it.
        String mac = wifi.getConnectionInfo().getMacAddress();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String dpi = String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The catch only covers a SecurityException; the device id stays "" when the
            // permission is refused.
            imei = tm.getDeviceId();
        } catch (SecurityException e) {
            // not given to apps without the privileged phone permission
        }
        String imeiSha1 = "";
        String imeiMd5 = "";
        // A null or empty IMEI is normalised to "", and both hashes stay "". The SHA-1 lookup, the
        // only source of NoSuchAlgorithmException, runs only when an IMEI exists.
        if (imei != null && !imei.isEmpty()) {
            imeiMd5 = MD5.getMD5(imei.getBytes());
            StringBuilder sha1 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(imei.getBytes())) {
                // "%02x" formats each byte as two lowercase hex digits, negative bytes included
                // (-1 gives "ff"), so the 20-byte SHA-1 becomes 40 characters.
                sha1.append(String.format("%02x", b));
            }
            imeiSha1 = sha1.toString();
        } else {
            imei = "";
        }
        // The OS string is "android " plus the release, for example "android 10".
        return new UDevice("android " + Build.VERSION.RELEASE, Build.MODEL, mac, dpi, Build.SERIAL,
                androidId, cpuId, imei, imeiSha1, imeiMd5);
    }
}
