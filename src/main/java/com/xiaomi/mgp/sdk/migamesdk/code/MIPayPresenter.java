/*
 * Runs an in-game purchase from order creation to the result screen, as one lazily created
 * instance that hands orders to payment plugins and also receives their callbacks. pay checks init
 * and login and shows a pay fragment. onPayClicked builds signed parameters, and createOrder gets
 * an order id from the server and passes the filled order to the plugin mapped to the chosen
 * channel. A plugin success goes to fetchOrder, which shows a fetching fragment and polls
 * queryOrder up to three times; channel 1 goes through validateReceipt first. Outcomes are
 * reported through MiGameSdk.onPayCompletedResult and usually shown in a result fragment, and all
 * steps share order, mContext, the fragments and two guard flags, so initPlugins must run before
 * pay and pay before onPayClicked.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.MiGameOrder;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.constant.UrlPath;
import com.xiaomi.mgp.sdk.migamesdk.ui.FetchingFragment;
import com.xiaomi.mgp.sdk.migamesdk.ui.PayFragment;
import com.xiaomi.mgp.sdk.migamesdk.ui.PayResultFragment;
import com.xiaomi.mgp.sdk.migamesdk.util.SignUtils;
import com.xiaomi.mgp.sdk.migamesdk.util.StampUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the presenter and both fragment callback interfaces, so the same instance is given to
 * PayFragment, PayResultFragment and each plugin's pay call.
 */
public class MIPayPresenter implements MIContact.IPayPresenter, MIContact.IPayFragment, MIContact.IResultFragment {
    private static MIPayPresenter instance;
    /**
     * Set by fetchOrder; each query or validation callback removes it before showing a result.
     */
    private FetchingFragment fetchingFragment;
    private Activity mContext;
    /**
     * Blocks a second onPayClicked while an order is being created or paid; cleared by plugin
     * callbacks, order-creation failure, dismissal of the pay fragment, fetchCachesOrders and each
     * new pay.
     */
    private boolean isOnPayClicked;
    /**
     * Set by pay while the pay fragment is up; only onPayFragmentDissmiss or the failed login
     * check clears it, so a second pay before dismissal just shows a toast.
     */
    private boolean isOnPayCalled;
    /**
     * Set only by initPlugins; pay refuses to run while it is false.
     */
    private boolean isOnPayInited = false;
    /**
     * The current purchase, set by pay and filled with orderId, createtime, extension and channel
     * by createOrder; every request and result report reads it.
     */
    private MiGameOrder order;
    /**
     * Payment plugins keyed by channel id; the channel chosen in onPayClicked selects the plugin
     * in createOrder.
     */
    private Map<Integer, MIPay> payMap;
    /**
     * Remembers channel 4 orders after creation so fetchCachesOrders can query them when the pay
     * fragment resumes; the value stored is always 1.
     */
    private Map<MiGameOrder, Integer> mPayingOrder;
    private SDKParams mParams;
    // 轮询索引
    private int queryIndex;
    /**
     * Created by pay and removed when an order fails, a plugin fails, the fragment closes or
     * fetchOrder starts.
     */
    private PayFragment payFragment;
    /**
     * The latest result fragment; onResultClose and onResultConfirm remove whichever one this
     * points to.
     */
    private PayResultFragment resultFragment;

    /**
     * payMap ends as the plugin map from MiGameSdk, replacing the empty HashMap made just before
     * it; initPlugins and refreshContext both handle it being null.
     */
    private MIPayPresenter() {
        isOnPayClicked = false;
        isOnPayCalled = false;
        payMap = new HashMap<Integer, MIPay>();
        mPayingOrder = new HashMap<MiGameOrder, Integer>();
        queryIndex = 0;
        payMap = MiGameSdk.getInstance().getPluginParams().getPayPlugins();
    }

    /**
     * 此处向后台请求创建订单
     */
    private void createOrder(final int channel, JSONObject params) {
        // The reply must hold orderId, createtime and extension; a missing key throws
        // JSONException, which this listener turns into its own onFailed with 304.
        HttpSender.sendSynPost(UrlPath.getInstance().createOrder(), params, new HttpListener() {
            @Override
            public void onSuccess(int responseCode, JSONObject json, String responseMessage) {
                try {
                    order.setOrderId(json.getString("orderId"));
                    order.setCreatetime(json.getLong("createtime"));
                    order.setExtension(json.getString("extension"));
                    order.setChannelId(channel);
                    // Only channel 4 orders are remembered, and only while the map holds one entry
                    // or none.
                    if (channel == 4 && mPayingOrder.size() <= 1) {
                        mPayingOrder.put(order, 1);
                    }
                    // The plugin gets this presenter as its callback; onPaySuccess then leads to
                    // fetchOrder and onPayFailed to a failure report.
                    payMap.get(channel).pay(mContext, order, MIPayPresenter.this);

                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailed(304, e.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String errorString) {
                // Resets the click guard so the user can choose again, and drops remembered orders
                // since no order was created.
                isOnPayClicked = false;
                mPayingOrder.clear();
                MIPayInfo payInfo = new MIPayInfo();
                payInfo.setChannelId(channel);
                // No server order exists, so the report carries an empty order id and createtime
                // 0.
                payInfo.setCreatetime(0);
                payInfo.setOrderId("");
                payInfo.setProductId(order.getProductId());
                payInfo.setProductName(order.getProductName());
                payInfo.setDesc("创建订单失败");
                MiGameSdk.getInstance().onPayCompletedResult(7, payInfo);
                // Swaps the pay fragment for a result fragment with code 7;
                // commitAllowingStateLoss lets the change commit even after the activity state is
                // saved, at the cost of it being lost on restore.
                if (payFragment != null) {
                    FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                    transaction.remove(payFragment);
                    transaction.commitAllowingStateLoss();
                }
                Bundle bundle = new Bundle();
                bundle.putInt("code", 7);
                bundle.putString("desc", payInfo.getDesc());
                resultFragment = new PayResultFragment();
                resultFragment.setResultFragment(MIPayPresenter.this);
                resultFragment.setArguments(bundle);
                FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                // The result fragment is added without a container, under the tag mi_result.
                transaction.add(resultFragment, "mi_result");
                transaction.commitAllowingStateLoss();
            }
        });
    }

    /**
     * Entry after a plugin success and from fetchCachesOrders: replaces the pay fragment with a
     * fetching fragment, resets the poll count, then sends the signed request for the channel.
     */
    private void fetchOrder(final int channel, MIPayResult result) {
        if (payFragment != null) {
            FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
            transaction.remove(payFragment);
            transaction.commitAllowingStateLoss();
        }
        Bundle bundle = new Bundle();
        bundle.putString("goods", order.getProductName());
        bundle.putString("price", order.getMoney());
        fetchingFragment = new FetchingFragment();
        fetchingFragment.setArguments(bundle);
        // Not cancelable, so the user waits until a query or validation callback removes it.
        fetchingFragment.setCancelable(false);
        FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
        transaction.add(fetchingFragment, "mi_fetching");
        transaction.commitAllowingStateLoss();

        // each order starts its own polling round
        queryIndex = 0;
        // An empty stored userId becomes 0; any other value must be numeric, or Long.parseLong
        // throws NumberFormatException.
        long appid = MiGameSdk.getInstance().getParams().getLong("appid");
        String uid = PreferencesUtils.getString(mContext,"userId");
        long userId = 0L;
        if (!uid.equals("")){
            userId = Long.parseLong(uid);
        }
        JSONObject params = new JSONObject();
        // Channel 1 sends the purchase signature and data to validateReceipt; channels 2, 4 and 11
        // go straight to queryOrder with identical parameters; any other channel sends nothing and
        // the fetching fragment stays shown.
        switch (channel) {
            case 1:
                try {
                    params.put("appid", appid);
                    params.put("channelId", channel);
                    params.put("money", order.getMoney());
                    params.put("orderId", order.getOrderId());
                    // Reads result.getGooglePayResult(), so a channel 1 result must have been
                    // filled through fromGooglePay or setGooglePayResult.
                    params.put("signature", result.getGooglePayResult().getSignature());
                    params.put("signatureData", result.getGooglePayResult().getPurchaseData());
                    params.put("timestamp", StampUtils.timestamp());
                    // The nonce is derived from the path this request is sent to.
                    params.put("nonce", StampUtils.randstamp(UrlPath.getInstance().validateReceipt()));
                    // encStr runs after every field is put, so it sees the full parameter set.
                    SignUtils.encStr(params);
                    validateReceipt(channel, UrlPath.getInstance().validateReceipt(), params);
                } catch (JSONException e) {
                    // A JSONException here leaves the fetching fragment shown and sends no
                    // request.
                    e.printStackTrace();
                }
                break;
            case 2:
                try{
                    params.put("appid",appid);
                    params.put("userId",userId);
                    params.put("orderId",order.getOrderId());
                    params.put("channelId",channel);
                    params.put("timestamp",StampUtils.timestamp());
                    params.put("nonce",StampUtils.randstamp(UrlPath.getInstance().queryOrder()));
                    SignUtils.encStr(params);
                    queryOrder( channel, UrlPath.getInstance().queryOrder(), params);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                break;
            case 4:
                try{
                    params.put("appid",appid);
                    params.put("userId",userId);
                    params.put("orderId",order.getOrderId());
                    params.put("channelId",channel);
                    params.put("timestamp",StampUtils.timestamp());
                    params.put("nonce",StampUtils.randstamp(UrlPath.getInstance().queryOrder()));
                    SignUtils.encStr(params);
                    queryOrder( channel, UrlPath.getInstance().queryOrder(), params);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                break;
            case 11:
                try{
                    params.put("appid",appid);
                    params.put("userId",userId);
                    params.put("orderId",order.getOrderId());
                    params.put("channelId",channel);
                    params.put("timestamp",StampUtils.timestamp());
                    params.put("nonce",StampUtils.randstamp(UrlPath.getInstance().queryOrder()));
                    SignUtils.encStr(params);
                    queryOrder( channel, UrlPath.getInstance().queryOrder(), params);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                break;
            default:
        }
    }

    /**
     * Created on first call and reused afterwards, so flags, fragments and order carry over from
     * one purchase to the next.
     */
    public static MIPayPresenter getInstance() {
        if (instance == null) {
            instance = new MIPayPresenter();
        }
        return instance;
    }

    /**
     * Polls order state. Each call raises queryIndex before sending, and a state other than 3
     * retries while queryIndex is below 3: after fetchOrder resets it to 0, calls 1 and 2 retry
     * and call 3 gives up with code 7, so at most three requests go out per fetch.
     */
    private void queryOrder(final int channel, final String path, final JSONObject params) {
        queryIndex++;
        // One MIPayInfo per call, shared by both callbacks.
        final MIPayInfo payInfo = new MIPayInfo();
        HttpSender.sendSynPost(path, params, new HttpListener() {
            @Override
            public void onSuccess(int responseCode, JSONObject json, String responseMessage) {
                try {
                    // State 3 is the only value treated as paid. A missing "state" key throws
                    // JSONException, which ends polling as a failed request does.
                    if (json.getInt("state") != 3) {
                        payInfo.setChannelId(channel);
                        payInfo.setCreatetime(order.getCreatetime());
                        payInfo.setOrderId(order.getOrderId());
                        payInfo.setProductId(order.getProductId());
                        payInfo.setProductName(order.getProductName());
                        payInfo.setDesc("原因：暂未确认订单支付状态");
                        if (queryIndex < 3) {
                            // Resends the same params object, so a retry carries the original
                            // timestamp and nonce.
                            queryOrder(channel, UrlPath.getInstance().queryOrder(), params);
                        } else {
                            // Third unconfirmed state: reports code 7 with the pending-state
                            // reason and swaps the fetching fragment for a result fragment.
                            MiGameSdk.getInstance().onPayCompletedResult(7, payInfo);
                            if (fetchingFragment != null) {
                                FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                                transaction.remove(fetchingFragment);
                                transaction.commitAllowingStateLoss();
                            }
                            Bundle bundle = new Bundle();
                            bundle.putInt("code", 7);
                            bundle.putString("desc", payInfo.getDesc());
                            resultFragment = new PayResultFragment();
                            resultFragment.setResultFragment(MIPayPresenter.this);
                            resultFragment.setArguments(bundle);
                            FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                            transaction.add(resultFragment, "mi_result");
                            transaction.commitAllowingStateLoss();
                        }
                        // Stops here so the success report below runs only for state 3.
                        return;
                    }
                    // State 3: reports code 6 and shows a result fragment carrying that code.
                    payInfo.setChannelId(channel);
                    payInfo.setCreatetime(order.getCreatetime());
                    payInfo.setOrderId(order.getOrderId());
                    payInfo.setProductId(order.getProductId());
                    payInfo.setProductName(order.getProductName());
                    payInfo.setDesc("支付成功");
                    MiGameSdk.getInstance().onPayCompletedResult(6, payInfo);
                    if (fetchingFragment != null) {
                        FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                        transaction.remove(fetchingFragment);
                        transaction.commitAllowingStateLoss();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("code", 6);
                    bundle.putString("desc", payInfo.getDesc());
                    resultFragment = new PayResultFragment();
                    resultFragment.setResultFragment(MIPayPresenter.this);
                    resultFragment.setArguments(bundle);
                    FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                    transaction.add(resultFragment, "mi_result");
                    transaction.commitAllowingStateLoss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Sends a parse error down the same failure path as a failed request.
                    onFailed(304, e.getMessage());
                }
            }

            @Override
            public void onFailed(int errorCode, String errorString) {
                // A failed request ends polling at once, without using the remaining retries.
                Log.d("MiGameSDK", "pay query failed：" + errorString);
                payInfo.setChannelId(channel);
                payInfo.setCreatetime(order.getCreatetime());
                payInfo.setOrderId(order.getOrderId());
                payInfo.setProductId(order.getProductId());
                payInfo.setProductName(order.getProductName());
                payInfo.setDesc("支付失败");
                MiGameSdk.getInstance().onPayCompletedResult(7, payInfo);
                if (fetchingFragment != null) {
                    FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                    transaction.remove(fetchingFragment);
                    transaction.commitAllowingStateLoss();
                }
                Bundle bundle = new Bundle();
                bundle.putInt("code", 7);
                bundle.putString("desc", payInfo.getDesc());
                resultFragment = new PayResultFragment();
                resultFragment.setResultFragment(MIPayPresenter.this);
                resultFragment.setArguments(bundle);
                FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                transaction.add(resultFragment, "mi_result");
                transaction.commitAllowingStateLoss();
            }
        });
    }

    /**
     * Used only for channel 1. On success the reply body is not read; a freshly signed query with
     * a new timestamp and nonce starts the polling.
     */
    private void validateReceipt(final int channel, String path, JSONObject params) {
        final MIPayInfo payInfo = new MIPayInfo();
        HttpSender.sendSynPost(path, params, new HttpListener() {
            @Override
            public void onSuccess(int responseCode, JSONObject json, String responseMessage) {

                long appid = MiGameSdk.getInstance().getParams().getLong("appid");
                String uid = PreferencesUtils.getString(mContext,"userId");
                long userId = 0L;
                if (!uid.equals("")){
                    userId = Long.parseLong(uid);
                }
                JSONObject params = new JSONObject();
                try {
                    params.put("appid", appid);
                    params.put("userId", userId);
                    params.put("orderId", order.getOrderId());
                    params.put("channelId", channel);
                    params.put("timestamp", StampUtils.timestamp());
                    params.put("nonce", StampUtils.randstamp(UrlPath.getInstance().queryOrder()));
                    SignUtils.encStr(params);
                } catch (JSONException e) {
                    // On JSONException the query is still sent with the fields put so far.
                    e.printStackTrace();
                }
                queryOrder(channel, UrlPath.getInstance().queryOrder(), params);

            }

            @Override
            public void onFailed(int errorCode, String errorString) {
                // A failed validation reports code 7 and shows the result without polling.
                payInfo.setChannelId(channel);
                payInfo.setCreatetime(order.getCreatetime());
                payInfo.setOrderId(order.getOrderId());
                payInfo.setProductId(order.getProductId());
                payInfo.setProductName(order.getProductName());
                payInfo.setDesc("支付失败");
                MiGameSdk.getInstance().onPayCompletedResult(7, payInfo);
                if (fetchingFragment != null) {
                    FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                    transaction.remove(fetchingFragment);
                    transaction.commitAllowingStateLoss();
                }
                Bundle bundle = new Bundle();
                bundle.putInt("code", 7);
                bundle.putString("desc", payInfo.getDesc());
                resultFragment = new PayResultFragment();
                resultFragment.setResultFragment(MIPayPresenter.this);
                resultFragment.setArguments(bundle);
                FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                transaction.add(resultFragment, "mi_result");
                transaction.commitAllowingStateLoss();
            }
        });
    }

    /**
     * Runs when the pay fragment resumes: starts fetchOrder for the first remembered channel 4
     * order, then clears the map and the click guard. fetchOrder reads the field order, not the
     * loop variable, and gets an empty MIPayResult, which only a channel 1 fetch would read.
     */
    public void fetchCachesOrders() {
        int num = 0;
        try {
            for (MiGameOrder order : mPayingOrder.keySet()) {
                mPayingOrder.get(order).intValue();
                if (order.getChannelId() == 4) {
                    MIPayResult payResult = new MIPayResult();
                    fetchOrder(4,payResult);
                    num++;
                }
                // Ends the loop after one fetch.
                if (num >= 1) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isOnPayClicked = false;
        mPayingOrder.clear();
    }

    /**
     * Gives each plugin the SDK context and params and marks the presenter ready for pay. mContext
     * and mParams are set inside the loop, so an empty plugin map still sets isOnPayInited but
     * leaves them unset.
     */
    public void initPlugins() {

        if (payMap != null) {
            Set<Integer> pays = payMap.keySet();
            for (int p : pays) {
                mContext = MiGameSdk.getInstance().getContext();
                mParams = MiGameSdk.getInstance().getParams();
                payMap.get(p).init(mContext, mParams);
            }
            isOnPayInited = true;
        } else {
            // A null plugin map leaves isOnPayInited false, so every later pay shows its init
            // toast.
            Toast.makeText(MiGameSdk.getInstance().getContext(), "please [check your osdk_plugins.json]", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 一次点击，只允许一个次
     * 防止重复调起
     */
    public void onPayClicked(int payType) {
        // A click while an order is in progress is ignored.
        if (isOnPayClicked) {
            return;
        }
        isOnPayClicked = true;
        // 向后台请求创建订单

        long appid = MiGameSdk.getInstance().getParams().getLong("appid");
        String uid = PreferencesUtils.getString(mContext,"userId");
        long userId = 0L;
        if (!uid.equals("")){
            userId = Long.parseLong(uid);
        }
        // currencyType is fixed to CNY and extension is sent as an empty object.
        JSONObject params = new JSONObject();
        JSONObject ep = new JSONObject();
        try {
            params.put("appid", appid);
            params.put("channelId", payType);
            params.put("userId", userId);
            params.put("productId", order.getProductId());
            params.put("productName", order.getProductName());
            params.put("productDesc", order.getProductDesc());
            params.put("money", order.getMoney());
            params.put("currencyType", "CNY");
            params.put("cpOrderId", order.getCpOrderId());
            params.put("cpTransparent", order.getCpTransparent());
            params.put("timestamp", StampUtils.timestamp());
            params.put("nonce", StampUtils.randstamp(UrlPath.getInstance().createOrder()));
            params.put("extension", ep);
            SignUtils.encStr(params);
        } catch (JSONException e) {
            // On JSONException createOrder still runs with the fields put so far.
            e.printStackTrace();
        }
        createOrder(payType, params);
    }

    /**
     * Plugin failure or cancel: reports code 7 without an order id. For channel 4 it returns after
     * the report, leaving the pay fragment up, and mPayingOrder is not cleared, so a resume can
     * still fetch that order.
     */
    @Override
    public void onPayFailed(int channel, String errorString) {
        isOnPayClicked = false;
        MIPayInfo payInfo = new MIPayInfo();
        payInfo.setChannelId(channel);
        payInfo.setCreatetime(0);
        payInfo.setOrderId("");
        payInfo.setProductId(order.getProductId());
        payInfo.setProductName(order.getProductName());
        payInfo.setDesc("支付失败/取消");
        MiGameSdk.getInstance().onPayCompletedResult(7, payInfo);
        if (channel == 4) {
            return;
        }
        if (payFragment != null) {
            FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
            transaction.remove(payFragment);
            transaction.commitAllowingStateLoss();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("code", 7);
        bundle.putString("desc", payInfo.getDesc());
        resultFragment = new PayResultFragment();
        resultFragment.setResultFragment(MIPayPresenter.this);
        resultFragment.setArguments(bundle);
        FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
        transaction.add(resultFragment, "mi_result");
        transaction.commitAllowingStateLoss();

    }

    @Override
    public void onPayFragmentClose() {
        if (payFragment != null) {
            FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
            transaction.remove(payFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onPayFragmentDissmiss() {
        isOnPayCalled = false;
        mPayingOrder.clear();
        isOnPayClicked = false;
    }

    @Override
    public void onPayFragmentResume() {
        // A resume may start a query for a remembered channel 4 order.
        fetchCachesOrders();
    }

    @Override
    public void onPaySuccess(int channel, MIPayResult result) {
        isOnPayClicked = false;
        mPayingOrder.clear();
        fetchOrder(channel, result);
    }

    @Override
    public void onResultClose() {
        if (resultFragment != null) {
            FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
            transaction.remove(resultFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onResultConfirm() {
        if (resultFragment != null) {
            FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
            transaction.remove(resultFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onResultDismiss() {
        Log.d("MiGameSDK", "ResultFragment has been dismissed");
    }

    /**
     * Requires initPlugins to have run, and a logged-in non-visitor session: isLogin must be true
     * and visitorId empty.
     */
    public void pay(Activity activity, MiGameOrder order) {
        if (isOnPayInited) {
            // Resets the click guard so a new purchase can create an order even if the last one
            // left it set.
            isOnPayClicked = false;
            if (isOnPayCalled) {
                Toast.makeText(activity, "pay plugins is processing", Toast.LENGTH_SHORT).show();
                return;
            }
            isOnPayCalled = true;
            String vid = PreferencesUtils.getString(activity,"visitorId");
            if (!PreferencesUtils.getBoolean(activity,"isLogin",false)||!vid.equals("")){
                // no pay fragment is shown, so nothing else would clear the flag
                isOnPayCalled = false;
                Toast.makeText(activity,"未登录账号,无法进行游戏内购买",Toast.LENGTH_SHORT).show();
                return;
            }
            // order and mContext are replaced only after all checks pass.
            this.order = order;
            refreshContext(activity);
            Bundle bundle = new Bundle();
            bundle.putParcelable("order", order);
            payFragment = new PayFragment();
            payFragment.setArguments(bundle);
            payFragment.setPayFragment(this);
            // The pay fragment goes to the given activity, which every later fragment change goes
            // through as mContext.
            FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            transaction.add(payFragment, "mi_pay");
            transaction.commitAllowingStateLoss();
        } else {
            Toast.makeText(activity, "initialize failed or not call init", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses mContext as set by initPlugins, refreshContext or the last pay.
     */
    public void pay(MiGameOrder order) {
        pay(mContext, order);
    }


    /**
     * Ignores a null activity and a null plugin map; otherwise updates mContext and every plugin,
     * which later fragment changes go through.
     */
    public void refreshContext(Activity context) {
        if (payMap == null) {
            return;
        }
        if (context == null) {
            return;
        }
        mContext = context;
        Set<Integer> pays = payMap.keySet();
        for (int p : pays) {
            payMap.get(p).refreshContext(context);
        }
    }

}
