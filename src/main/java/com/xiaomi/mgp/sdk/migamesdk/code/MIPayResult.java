/*
 * Carries a payment plugin's success data into MIPayPresenter.onPaySuccess, holding a
 * GooglePayResult, an IndiaPayResult, or neither. fromGooglePay and fromIndiaPay each build a new
 * inner result and replace only their own field, leaving the other as it was. MIPayPresenter reads
 * only the GooglePayResult signature and purchase data, for channel 1.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

public class MIPayResult {
    private GooglePayResult googlePayResult;
    private IndiaPayResult indiaPayResult;

    /**
     * All six arguments are strings stored by position: data becomes purchaseData and token
     * becomes purchaseToken, and the compiler cannot catch swapped arguments.
     */
    public void fromGooglePay(String signature, String data, String token, String productId, String packageName, String orderId) {
        GooglePayResult gpr = new GooglePayResult();
        gpr.signature = signature;
        gpr.purchaseData = data;
        gpr.purchaseToken = token;
        gpr.productId = productId;
        gpr.packageName = packageName;
        gpr.orderId = orderId;
        this.googlePayResult = gpr;
    }

    /**
     * tradeId comes first here, and url is stored as returnUrl.
     */
    public void fromIndiaPay(String tradeId, String status, String url) {
        IndiaPayResult ipr = new IndiaPayResult();
        ipr.status = status;
        ipr.tradeId = tradeId;
        ipr.returnUrl = url;
        this.indiaPayResult = ipr;
    }

    /**
     * Null until fromGooglePay or setGooglePayResult runs; fetchCachesOrders passes a result where
     * this is still null.
     */
    public GooglePayResult getGooglePayResult() {
        return this.googlePayResult;
    }

    public IndiaPayResult getIndiaPayResult() {
        return this.indiaPayResult;
    }

    public void setGooglePayResult(GooglePayResult googlePayResult) {
        this.googlePayResult = googlePayResult;
    }

    public void setIndiaPayResult(IndiaPayResult indiaPayResult) {
        this.indiaPayResult = indiaPayResult;
    }

    /**
     * Holder of purchase fields, filled by fromGooglePay or through its setters.
     */
    public static class GooglePayResult {
        private String orderId;
        private String packageName;
        private String productId;
        private String purchaseData;
        private String purchaseToken;
        private String signature;

        public GooglePayResult() {
        }

        public String getOrderId() {
            return this.orderId;
        }

        public String getPackageName() {
            return this.packageName;
        }

        public String getProductId() {
            return this.productId;
        }

        public String getPurchaseData() {
            return this.purchaseData;
        }

        public String getPurchaseToken() {
            return this.purchaseToken;
        }

        public String getSignature() {
            return this.signature;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setPurchaseData(String purchaseData) {
            this.purchaseData = purchaseData;
        }

        public void setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }
    }

    /**
     * Keeps status as given text, without checking its value.
     */
    public static class IndiaPayResult {
        private String returnUrl;
        private String status;
        private String tradeId;

        public IndiaPayResult() {
        }

        public String getReturnUrl() {
            return this.returnUrl;
        }

        public String getStatus() {
            return this.status;
        }

        public String getTradeId() {
            return this.tradeId;
        }

        public void setReturnUrl(String returnUrl) {
            this.returnUrl = returnUrl;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTradeId(String tradeId) {
            this.tradeId = tradeId;
        }
    }
}
