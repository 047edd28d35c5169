/*
 * Builds signed requests to the game server for login verification, order creation and payment
 * completion, filling them with app, channel and device fields from the PeldaDexSDK singleton and
 * ReporterUtils. auth turns a channel login payload into a UToken. getOrder needs that token, read
 * back from the SDK, unless the game is single-player; it posts product and role fields signed by
 * generateSign, and parseOrderResult turns the JSON reply into a UOrder. completePay reports a
 * finished order and reads a plain-text reply. Each signature is an MD5 over a fixed field order
 * that ends with the app key, lower-cased before sending.
 */
package com.peldadex.sdk.verify;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.peldadex.sdk.PayParams;
import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.distributor.report.ReporterUtils;
import com.peldadex.sdk.log.Log;
import com.peldadex.sdk.utils.EncryptUtils;
import com.peldadex.sdk.utils.PeldaDexHttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PeldaDexProxy {
	/**
	 * 向服务器验证登录
	 * @param  extension:渠道SDK返回的登录信息
	 */
	@SuppressLint("DefaultLocale")
	public static UToken auth(String extension){

		// Any exception while building or sending the request lands in the catch, which returns a
		// UToken(-1) rather than null, so callers see null only when parseAuthResult yields it.
		try {

			Map<String, String> map = new HashMap<String, String>();
			map.put("appID", PeldaDexSDK.getInstance().getAppID() +"");

			map.put("channelID", PeldaDexSDK.getInstance().getCurrChannel() +"");
			map.put("subChannelID", PeldaDexSDK.getInstance().getSubChannel() +"");

			map.put("extension", extension);
			map.put("sdkVersionCode", PeldaDexSDK.getInstance().getSDKVersionCode());

            // These device fields from ReporterUtils go into the query but are not part of the
            // signature.
            map.put("deviceID", ReporterUtils.getDeviceId());

            map.put("androidId", ReporterUtils.getAndroidId());
            map.put("lang",ReporterUtils.getLang() );
            map.put("location", ReporterUtils.getLocation());
            map.put("ua", ReporterUtils.getUaWithURLEncode());
            map.put("uuid", ReporterUtils.getUuid());
            map.put("deviceInfo", ReporterUtils.getDeviceInfo());
			
			map.put("channelConfigDescId", PeldaDexSDK.getInstance().getChannelConfigDescId());


			// The signature covers only appID, channelID and extension, joined with no separators
			// and followed by the app key; e.g. appID 12, channel 3, extension abc and key K hash
			// the string appID=12channelID=3extension=abcK.
			StringBuilder signBuilder = new StringBuilder();
			signBuilder.append("appID=");
			signBuilder.append(PeldaDexSDK.getInstance().getAppID() + "");

			signBuilder.append("channelID=");
			signBuilder.append(PeldaDexSDK.getInstance().getCurrChannel());


			signBuilder.append("extension=").append(extension);
			signBuilder.append(PeldaDexSDK.getInstance().getAppKey());
			
			String sign=EncryptUtils.md5(signBuilder.toString()).toLowerCase();
			map.put("sign", sign);

			// The auth URL is read from the SDK, and the raw reply is handed to
			// UToken.parseAuthResult.
			String result = PeldaDexHttpUtils.httpGet(PeldaDexSDK.getInstance().getAuthURL(), map);
			Log.d("PeldaDexSDK", "The sign is " + sign + " The auth result is " + result);
			UToken token = UToken.parseAuthResult(result);

			// A non-null token also gets the channel session from the "token" field of the
			// extension JSON; optString gives an empty string when that field is absent, and a
			// non-JSON extension is caught here, so the token is still returned without a session.
			if(token!=null){
				try{
					JSONObject jsonObject = new JSONObject(extension);
					String sdkUserSession = jsonObject.optString("token");
					token.setSdkUserSession(sdkUserSession);
				}catch (Throwable throwable){
					throwable.printStackTrace();
				}
			}

			return token;
		} catch (Exception e) {
			Log.e("PeldaDexSDK", "xmgameserver auth exception.", e);
            e.printStackTrace();
            return new UToken(-1);
        }
	}

	/**
	 * 标记订单完成支付
	 * @param payParams 支付参数
	 * @return 是否成功
	 */
	@SuppressLint("DefaultLocale")
	public static boolean completePay(PayParams payParams){

		try {
			// A null payParams returns false before any request is built.
			if(payParams == null){
				return false;
			}
			// nanoTime gives a per-call value that is placed in both the query and the signature,
			// so the same string must be used for both.
			String t = System.nanoTime() + "";

			Map<String, String> map = new HashMap<String, String>();
			map.put("appID", PeldaDexSDK.getInstance().getAppID() +"");
			map.put("channelID", PeldaDexSDK.getInstance().getCurrChannel()+"");
			map.put("orderID", payParams.getOrderID());
			map.put("channelOrderID", payParams.getChannelOrderID() != null ? payParams.getChannelOrderID() : "");


            map.put("deviceID", ReporterUtils.getDeviceId());

            map.put("androidId", ReporterUtils.getAndroidId());
            map.put("lang", ReporterUtils.getLang());
            map.put("location", ReporterUtils.getLocation());
            map.put("ua", ReporterUtils.getUaWithURLEncode());
            map.put("uuid", ReporterUtils.getUuid());
            map.put("t",t);

			// Unlike auth, the signed string also includes orderID, channelOrderID (empty when
			// null) and t, still with no separators and with the app key appended last.
			StringBuilder signBuilder = new StringBuilder();
			signBuilder.append("appID=");
			signBuilder.append(PeldaDexSDK.getInstance().getAppID() + "");

			signBuilder.append("channelID=");
			signBuilder.append(PeldaDexSDK.getInstance().getCurrChannel());

			signBuilder.append("orderID=");
			signBuilder.append(payParams.getOrderID());

			signBuilder.append("channelOrderID=");
			signBuilder.append(payParams.getChannelOrderID() != null ? payParams.getChannelOrderID() : "");

			signBuilder.append("t=");
			signBuilder.append(t);

			signBuilder.append(PeldaDexSDK.getInstance().getAppKey());
			String sign=EncryptUtils.md5(signBuilder.toString()).toLowerCase();
			map.put("sign", sign);
            
			String result = PeldaDexHttpUtils.httpGet(PeldaDexSDK.getInstance().getPayCompleteURL(), map);
			Log.d("PeldaDexSDK", "completePay the sign is " + sign + " The http get result is " + result);
			// Only a body equal to SUCCESS, ignoring case, counts; any other reply, including
			// null, returns false.
			if(!"SUCCESS".equalsIgnoreCase(result))
				return false;
			return true;
		} catch (Exception e) {
			Log.e("PeldaDexSDK", "xmgameserver completePay exception.", e);
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Joins the order fields as key=value pairs with &, writing empty strings for null text fields
	 * and userID 0 when there is no token, then appends the app key with no separator, URL-encodes
	 * the whole string as UTF-8 and hashes that. The field order must match what the server
	 * rebuilds; money is the price times 100, the same value getOrder sends.
	 */
	@SuppressLint("DefaultLocale")
	private static String generateSign(UToken token, PayParams payParams, int channelId) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		sb.append("userID=").append(token!=null ? token.getUserID() + "" : "0").append("&")
				.append("productID=")
				.append(payParams.getProductId() != null ? payParams.getProductId() : "").append("&")
				.append("productName=")
				.append(payParams.getProductName() != null ? payParams.getProductName() : "")
				.append("&")
				.append("productDesc=")
				.append(payParams.getProductDesc() != null ? payParams.getProductDesc() : "")
				.append("&")
				.append("money=").append(payParams.getPrice() * 100).append("&")
				.append("roleID=")
				.append(payParams.getRoleId() != null ? payParams.getRoleId() : "").append("&")
				.append("roleName=")
				.append(payParams.getRoleName() != null? payParams.getRoleName() : "")
				.append("&")
				.append("roleLevel=").append(payParams.getRoleLevel()).append("&")
				.append("serverID=")
				.append(payParams.getServerId() != null ? payParams.getServerId() : "").append("&")
				.append("serverName=")
				.append(payParams.getServerName() != null ? payParams.getServerName() : "").append("&")
				.append("extension=")
				.append(payParams.getExtension() != null ? payParams.getExtension() : "");

		// notifyUrl is signed only when it is non-empty.
		if(!TextUtils.isEmpty(payParams.getPayNotifyUrl())){
			sb.append("&notifyUrl=").append(payParams.getPayNotifyUrl());
		}

		// In single-game mode appID and channelID are added here, and subChannelID only when it is
		// above zero.
		if(PeldaDexSDK.getInstance().isSingleGame()){
			sb.append("&appID=").append(PeldaDexSDK.getInstance().getAppID() + "");
            sb.append("&channelID=").append(PeldaDexSDK.getInstance().getCurrChannel() + "");
			if(PeldaDexSDK.getInstance().getSubChannel() > 0){
                sb.append("&subChannelID=").append(PeldaDexSDK.getInstance().getSubChannel() + "");
            }
		}
		// channelId comes from the caller; getOrder passes the current channel.
		sb.append("&").append("channelID=").append(channelId);

		sb.append(PeldaDexSDK.getInstance().getAppKey());
		String encoded = URLEncoder.encode(sb.toString(), "UTF-8");
		String sign = EncryptUtils.md5(encoded).toLowerCase();
		Log.d("PeldaDexSDK", "The getOrderID sign is " + sign);
		return sign;
	}
	
	/**
	 * 向服务器申请订单
	 * @param payParams 支付参数
	 * @return 返回申请成功的订单
	 */
	public static UOrder getOrder(PayParams payParams){
        try {
            // A single-player game may order without a login, and its userID is then sent as 0.
            UToken token = PeldaDexSDK.getInstance().getUToken();
            if (token != null || PeldaDexSDK.getInstance().isSingleGame()){
                Map<String, String> map = new HashMap<String, String>();
                map.put("userID", (token != null ? token.getUserID() + "" : "0"));
                map.put("productID", payParams.getProductId());
                map.put("productName", payParams.getProductName());
                map.put("productDesc", payParams.getProductDesc());
                map.put("money", (payParams.getPrice() * 100) + "");
                map.put("roleID", payParams.getRoleId());
                map.put("roleName", payParams.getRoleName());
                map.put("roleLevel", payParams.getRoleLevel() + "");
                map.put("serverID", payParams.getServerId());
                map.put("serverName", payParams.getServerName());
                map.put("extension", payParams.getExtension());
                map.put("notifyUrl", payParams.getPayNotifyUrl());
                map.put("gameOrderId", payParams.getGameOrderId());

                map.put("deviceID", ReporterUtils.getDeviceId());

                map.put("androidId", ReporterUtils.getAndroidId());
                map.put("lang", ReporterUtils.getLang());
                map.put("location", ReporterUtils.getLocation());
                map.put("ua", ReporterUtils.getUaWithURLEncode());
                map.put("uuid", ReporterUtils.getUuid());
                map.put("channelID", PeldaDexSDK.getInstance().getCurrChannel() + "");

                // appID and subChannelID are sent only for single-player games.
                if(PeldaDexSDK.getInstance().isSingleGame()){
                    map.put("appID", PeldaDexSDK.getInstance().getAppID() + "");
                    map.put("subChannelID", PeldaDexSDK.getInstance().getSubChannel() + "");
                }
                map.put("signType", "md5");

                // The signature is computed from payParams and the token, not from this map, so a
                // field added to the map is not signed unless generateSign also appends it.
                String sign = generateSign(token, payParams, PeldaDexSDK.getInstance().getCurrChannel());

                map.put("sign", sign);
                map.put("sdkVersionCode", PeldaDexSDK.getInstance().getSDKVersionCode());

                // Sent as a POST, while auth and completePay use GET.
                String result = PeldaDexHttpUtils.httpPost(PeldaDexSDK.getInstance().getOrderURL(), map);
                Log.d("PeldaDexSDK", "The order result is " + result);
                UOrder order = parseOrderResult(result);
                return order;
            }else {
                // Without a token outside single-game mode no request is made and null is
                // returned.
                Log.e("PeldaDexSDK", "The user not logined. the token is null");
                return null;
            }
        }catch (Exception e){
            // Failures, including a signing error, return null just as a rejected order does.
            e.printStackTrace();
            return null;
        }

	}
	
	/**
	 * Expects JSON with an integer state; only state 1 yields an order, built from data.orderID,
	 * which must be present, and data.extension, which defaults to empty. Any other state,
	 * malformed JSON or a missing field returns null.
	 */
	private static UOrder parseOrderResult(String orderResult){
		try {
			JSONObject json = new JSONObject(orderResult);
			int state = json.getInt("state");
			if (state == 1) {
				JSONObject data = json.getJSONObject("data");
				String orderID = data.getString("orderID");
				String extension = data.optString("extension","");
				return new UOrder(orderID,extension);
			} else {
                Log.d("PeldaDexSDK", "get order failed. the state is " + state);
				return null;
			}
		} catch (Exception e) {
            e.printStackTrace();
			return null;
		} 
	}
}
