/*
 * Records one charge attempt: the constructor fixes order, product, count and amount and starts
 * the status at begin, then a caller may mark it failed with a reason or successful. toMap adds
 * order id, product id, count, amount, status and reason to the base action and timestamp entries.
 */
package com.xiaomi.migame.analytics.model.action;

import com.xiaomi.migame.analytics.constant.ParamKey;
import com.xiaomi.migame.analytics.constant.ParamValue;
import com.xiaomi.migame.analytics.model.base.BaseActionData;

import java.util.HashMap;

public class ChargeData extends BaseActionData {

    private String orderId;
    private String productId;
    private String productName;
    private String count;
    private String amount;
    private String status;
    private String reason;

    public ChargeData(String orderId, String productId, String productName, String count, String amount) {
        super(ParamValue.ACTION_CHARGE);
        this.orderId = orderId;
        this.productId = productId;
        this.productName = productName;
        this.count = count;
        this.amount = amount;
        // Starts in the begin state with an empty reason until one of the two setters below
        // changes them.
        this.status = ParamValue.ACTION_STATUS_BEGIN;
        this.reason = "";
    }

    public String getOrderId() {
        return orderId;
    }

    public void setChargeFailed(String reason) {
        this.status = ParamValue.ACTION_STATUS_FAILED;
        this.reason = reason;
    }

    /**
     * Leaves the reason as it was, so a charge first marked failed keeps that reason after
     * success.
     */
    public void setChargeSuccess() {
        this.status = ParamValue.ACTION_STATUS_SUCCESS;
    }

    @Override
    public HashMap toMap() {
        // Starts from the base map so the action type and timestamp sit alongside the charge
        // fields.
        HashMap<String, Object> map = super.toMap();
        map.put(ParamKey.ACTION_CHARGE_ORDER_ID, orderId);
        map.put(ParamKey.ACTION_CHARGE_PRODUCT_ID, productId);
        map.put(ParamKey.ACTION_CHARGE_COUNT, count);
        map.put(ParamKey.ACTION_CHARGE_AMOUNT, amount);
        map.put(ParamKey.ACTION_CHARGE_STATUS, status);
        map.put(ParamKey.ACTION_CHARGE_REASON, reason);
        return map;
    }
}
