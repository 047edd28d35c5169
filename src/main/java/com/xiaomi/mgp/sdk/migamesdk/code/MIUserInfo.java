/*
 * Parcelable value object carrying a user's visitor flag, channel, app id, user id, token and
 * message; MIPlatform passes it to MIListener for login, bind and switch results. Parcel data is
 * read by position. So writeToParcel and the Parcel constructor must keep the same order: int,
 * int, long, long, String, String. CREATOR is how Android rebuilds an instance from that data.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

import android.os.Parcel;
import android.os.Parcelable;

public class MIUserInfo implements Parcelable {
    private int visitorFlag;//游客标记
    private int channelId;//渠道Id
    private long appId;//游戏Id
    private long userId;//token对应的用户Id
    private String token;//用户的token
    private String desc;//提示信息

    public MIUserInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field must be added at the same
     * position in both methods, or every later value is read into the wrong field.
     */
    protected MIUserInfo(Parcel in) {
        visitorFlag = in.readInt();
        channelId = in.readInt();
        appId = in.readLong();
        userId = in.readLong();
        token = in.readString();
        desc = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(visitorFlag);
        dest.writeInt(channelId);
        dest.writeLong(appId);
        dest.writeLong(userId);
        dest.writeString(token);
        dest.writeString(desc);
    }

    public long getAppId() {
        return appId;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getDesc() {
        return desc;
    }

    public String getToken() {
        return token;
    }

    public long getUserId() {
        return userId;
    }

    public int getVisitorFlag() {
        return visitorFlag;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setVisitorFlag(int visitorFlag) {
        this.visitorFlag = visitorFlag;
    }

    @Override
    public String toString() {
        // Strings are shown in single quotes, so a null token or desc prints as 'null'.
        return "MIUserInfo{" +
                "visitorFlag=" + visitorFlag +
                ", channelId=" + channelId +
                ", appId=" + appId +
                ", userId=" + userId +
                ", token='" + token + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }

    /**
     * Parcelable requires this public static field named CREATOR. newArray supplies correctly
     * typed arrays when a parcel holds several instances.
     */
    public static final Creator<MIUserInfo> CREATOR = new Creator<MIUserInfo>() {
        @Override
        public MIUserInfo createFromParcel(Parcel in) {
            return new MIUserInfo(in);
        }

        @Override
        public MIUserInfo[] newArray(int size) {
            return new MIUserInfo[size];
        }
    };
}
