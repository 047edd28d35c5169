/*
 * Carries payment details (channel id, creation time, order id, product id, product name and
 * description) as a Parcelable, so they can travel in an Intent or Bundle. writeToParcel and the
 * Parcel constructor must handle the six fields in the same order and with the same types, because
 * a Parcel stores no field names.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description 支付完毕后, 需要返回内容
 */
public class MIPayInfo implements Parcelable {

    private int channelId;
    private long createtime;
    private String orderId;
    private String productId;
    private String productName;
    private String desc;

    /**
     * Fields stay at 0 or null until the setters run.
     */
    public MIPayInfo() {

    }

    /**
     * Reads an int, a long and then four strings, exactly the order writeToParcel writes them; a
     * new field must be added at the same position in both.
     */
    protected MIPayInfo(Parcel in) {
        channelId = in.readInt();
        createtime = in.readLong();
        orderId = in.readString();
        productId = in.readString();
        productName = in.readString();
        desc = in.readString();
    }

    /**
     * Android looks up this field by name to rebuild instances from a Parcel, so it must stay
     * public static final and named CREATOR.
     */
    public static final Creator<MIPayInfo> CREATOR = new Creator<MIPayInfo>() {
        @Override
        public MIPayInfo createFromParcel(Parcel in) {
            return new MIPayInfo(in);
        }

        @Override
        public MIPayInfo[] newArray(int size) {
            return new MIPayInfo[size];
        }
    };

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public int describeContents() {
        // Zero, because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(channelId);
        dest.writeLong(createtime);
        dest.writeString(orderId);
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(desc);
    }
}
