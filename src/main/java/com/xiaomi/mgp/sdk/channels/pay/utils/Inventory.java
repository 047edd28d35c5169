package com.xiaomi.mgp.sdk.channels.pay.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The owned (not yet consumed) purchases found by IabHelper.queryInventoryAsync, by product id.
 */
public class Inventory {
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addPurchase(Purchase purchase) {
        mPurchaseMap.put(purchase.getSku(), purchase);
    }
}
