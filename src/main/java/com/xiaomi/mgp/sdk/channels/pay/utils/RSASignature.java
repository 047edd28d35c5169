package com.xiaomi.mgp.sdk.channels.pay.utils;

import android.util.Base64;

import com.xiaomi.mgp.sdk.MiGameSdk;

import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs the India cashier's order content with the merchant key mipay_privateKey (Base64 PKCS#8)
 * from MiGameSdk's config.
 */
public class RSASignature {

    /**
     * Returns what UCashier.pay takes: {"content": the given order JSON text, "sign": Base64
     * SHA256withRSA signature over that text}.
     */
    public static String signByPrivateKeyJson(String content) throws Exception {
        byte[] key = Base64.decode(MiGameSdk.getInstance().getMiPayPrivateKey(), Base64.DEFAULT);
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key)));
        signature.update(content.getBytes("UTF-8"));
        JSONObject json = new JSONObject();
        json.put("content", content);
        json.put("sign", Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
        return json.toString();
    }
}
