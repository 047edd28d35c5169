/*
 * Holds an order that Android components pass between each other as a Parcelable. writeToParcel
 * flattens the twelve fields in a fixed order. The Parcel constructor, reached through CREATOR,
 * reads them back in that same order. Identity rests on orderId alone: equals and hashCode both
 * look only at it. Two orders with the same id are therefore the same key in hash maps and sets,
 * even when their other fields differ.
 */
package com.xiaomi.mgp.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class MiGameOrder implements Parcelable {
    public static final int PAYING = 1;
    /**
     * Android looks up this static field by the exact name CREATOR when it rebuilds an order from
     * a Parcel.
     */
    public static final Creator<MiGameOrder> CREATOR = new Creator<MiGameOrder>() {
        @Override
        public MiGameOrder createFromParcel(Parcel parcel) {
            return new MiGameOrder(parcel);
        }

        @Override
        public MiGameOrder[] newArray(int size) {
            // Every slot starts as null, and size is the requested length.
            return new MiGameOrder[size];
        }
    };

    /** orderId 内部订单id **/
    private String orderId;
    /** createtime 订单创建时间 **/
    private long createtime;
    /** productId 道具id **/
    private String productId;
    /** productName 道具名称 **/
    private String productName;
    /** productDesc 道具表述 **/
    private String productDesc;
    /** quantity 购买数量 **/
    private String quantity;
    /** money 金额 **/
    private String money;
    /** extraInfo 额外信息 **/
    private String extraInfo;
    /** cpOrderId 游戏内部订单id **/
    private String cpOrderId;
    /** cpTransparent 透传数据 **/
    private String cpTransparent;
    /** extension 拓展用字段 **/
    private String extension;
    /** channelId 渠道id **/
    private int channelId;

    /**
     * Leaves every string null and both numbers 0; callers fill the fields through the setters.
     */
    public MiGameOrder() {
    }

    /**
     * Reads must match writeToParcel in both order and type. Reading a long where a string was
     * written would shift every field that follows, and swapping two string reads would swap their
     * values.
     */
    protected MiGameOrder(Parcel parcel) {
        orderId = parcel.readString();
        createtime = parcel.readLong();
        productId = parcel.readString();
        productName = parcel.readString();
        productDesc = parcel.readString();
        quantity = parcel.readString();
        money = parcel.readString();
        extraInfo = parcel.readString();
        cpOrderId = parcel.readString();
        cpTransparent = parcel.readString();
        extension = parcel.readString();
        channelId = parcel.readInt();
    }

    /**
     * Returning 0 declares that the parcelled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object object) {
        // An order is equal to itself. Otherwise the other object must have exactly the same
        // runtime class, so a subclass instance is never equal. The orderIds are then compared
        // null-safely, which makes two orders with null ids equal.
        if (this != object) {
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            MiGameOrder miGameOrder = (MiGameOrder) object;
            return this.orderId == null ? miGameOrder.orderId == null : this.orderId.equals(miGameOrder.orderId);
        } else {
            return true;
        }
    }

    public int getChannelId() {
        return this.channelId;
    }

    public String getCpOrderId() {
        return this.cpOrderId;
    }

    public String getCpTransparent() {
        return this.cpTransparent;
    }

    public long getCreatetime() {
        return this.createtime;
    }

    public String getExtension() {
        return this.extension;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public String getMoney() {
        return this.money;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public String getProductDesc() {
        return this.productDesc;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getProductName() {
        return this.productName;
    }

    public String getQuantity() {
        return this.quantity;
    }

    /**
     * Agrees with equals: a null orderId hashes to 0, so two null-id orders that compare equal
     * also share a hash.
     */
    @Override
    public int hashCode() {
        return this.orderId == null ? 0 : this.orderId.hashCode();
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCpTransparent(String cpTransparent) {
        this.cpTransparent = cpTransparent;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * A new field must be written here and read in the Parcel constructor at the same position, or
     * older values are read into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(orderId);
        parcel.writeLong(createtime);
        parcel.writeString(productId);
        parcel.writeString(productName);
        parcel.writeString(productDesc);
        parcel.writeString(quantity);
        parcel.writeString(money);
        parcel.writeString(extraInfo);
        parcel.writeString(cpOrderId);
        parcel.writeString(cpTransparent);
        parcel.writeString(extension);
        parcel.writeInt(channelId);
    }
}
