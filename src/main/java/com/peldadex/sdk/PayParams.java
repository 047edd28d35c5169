/*
 * Holds one pay request: the product, price, server and role fields the game sets, plus three
 * order ids. PeldaDexPay passes the whole object to PeldaDexProxy.getOrder first. On the main
 * thread it then writes the server's order id into orderID, and only after that hands the object
 * to the pay plugin. A new instance has null strings and 0 ints until the setters are called.
 */
package com.peldadex.sdk;

/**
 * 支付参数. The order id is set by PeldaDexPay once the server has created the order.
 */
public class PayParams {

    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Stored exactly as given: the setter has no range check, so 0 or a negative value reaches the
     * order request unchanged.
     */
    private int price;
    private int buyNum;
    private int coinNum;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String vip;
    private String payNotifyUrl;
    private String extension;
    /**
     * Written only through setGameOrderId; PeldaDexPay never touches it, unlike orderID.
     */
    private String gameOrderId;
    /**
     * Null until PeldaDexPay sets it from UOrder.getOrder() after the server has created the
     * order; a failed order request leaves it unset and the plugin is never called.
     */
    private String orderID;
    private String channelOrderID;

    public int getBuyNum() {
        return buyNum;
    }

    public String getChannelOrderID() {
        return channelOrderID;
    }

    public String getExtension() {
        return extension;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public int getPrice() {
        return price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setChannelOrderID(String channelOrderID) {
        this.channelOrderID = channelOrderID;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    /**
     * PeldaDexPay calls this just before pay or payCustom, so any value the game set earlier is
     * replaced by the server's order id.
     */
    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setPrice(int price) {
        this.price = price;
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

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
