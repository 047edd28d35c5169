package com.peldadex.wali.gamecenter.report.model;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.peldadex.wali.gamecenter.report.utils.MD5;
import com.peldadex.wali.gamecenter.report.utils.VisitorID;

import java.util.Locale;

/**
 * The device fields a publish report carries, read once when built. The device id is the MD5 of
 * the IMEI, or of the Android id where the IMEI can't be read; the uuid is the per-install
 * VisitorID once it has been initialised.
 */
public class XmPublishReport {
    public String ua;

    private String deviceId;
    private String androidId;
    private String uuid;
    private String location;
    private String lang;
    private String cpuid;

    public XmPublishReport(Context context) {
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String imei = null;
        try {
            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Throwable e) {
            // no phone-state permission or no telephony
        }
        String id = imei != null ? imei : androidId;
        deviceId = id != null ? MD5.getMD5(id.getBytes()) : null;
        uuid = VisitorID.getInstance() != null ? VisitorID.getInstance().getID() : null;
        location = Locale.getDefault().getCountry();
        lang = Locale.getDefault().getLanguage();
        ua = Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + Build.DISPLAY
                + "|" + Build.VERSION.SDK_INT + "|" + Build.DEVICE;
        cpuid = Build.HARDWARE;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getLocation() {
        return location;
    }

    public String getLang() {
        return lang;
    }

    public String getCpuid() {
        return cpuid;
    }
}
