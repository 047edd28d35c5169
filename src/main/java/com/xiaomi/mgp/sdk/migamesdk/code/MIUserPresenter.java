/*
 * Runs the SDK's account login and visitor-binding flow as one shared object that starts each step
 * and also receives the callbacks from its fragments and from the channel plugins. A public call
 * (login, switchAccount or bind) adds a fragment. A tap there dispatches to the MIUser plugin for
 * the chosen channel, whose success callback builds a signed JSON body and posts it to the server.
 * The server reply fills mCode and mInfo and then closes the loading fragment, whose dismissal
 * routes those values to the SDK's login or bind result callback, or restarts login when the token
 * has expired. Boolean flags block repeated taps, PreferencesUtils keeps the session across
 * launches, and initPlugins must succeed before login, switchAccount or bind do anything.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.MiGameCode;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.migamesdk.constant.Constants;
import com.xiaomi.mgp.sdk.migamesdk.constant.UrlPath;
import com.xiaomi.mgp.sdk.migamesdk.ui.BindFragment;
import com.xiaomi.mgp.sdk.migamesdk.ui.GuideFragment;
import com.xiaomi.mgp.sdk.migamesdk.ui.LoadingFragment;
import com.xiaomi.mgp.sdk.migamesdk.ui.LoginFragment;
import com.xiaomi.mgp.sdk.migamesdk.util.ResourcesUtils;
import com.xiaomi.mgp.sdk.migamesdk.util.SignUtils;
import com.xiaomi.mgp.sdk.migamesdk.util.StampUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the presenter interfaces called by the SDK and the callback interfaces of every
 * fragment, so each fragment created here is handed this same object and reports back into the
 * shared flags and the mCode/mInfo result fields.
 */
public class MIUserPresenter implements MIContact.ILoginPresenter, MIContact.IBindPresenter,
        MIContact.ILoadingFragment, MIContact.ILoginFragment, MIContact.IGuideFragment, MIContact.IBindFragment {

    /**
     * Created on the first getInstance call and then kept for the life of the process, so flags
     * and cached fragments carry over between login attempts.
     */
    private static MIUserPresenter instance;
    /**
     * Activity used for toasts, preference reads and writes, and fragment transactions. It is only
     * assigned inside the initPlugins loop, so it stays null until at least one registered plugin
     * has been initialized.
     */
    private Activity mContext;
    /**
     * Parameters read from MiGameSdk in initPlugins and handed unchanged to each plugin's init.
     */
    private SDKParams mParams;

    // 第三方渠道登录管理
    private Map<Integer, MIUser> userMap = new HashMap<>();

    // 回调代码
    private int mCode;
    // 回调信息
    private MIUserInfo mInfo;

    /**
     * Set only by initPlugins when the plugin map is non-null; while it is false, login,
     * switchAccount and bind show a toast and stop.
     */
    private boolean isOnLoginInited = false;        //是否调用初始化
    /**
     * True while a login or switch fragment is in play: set when one is added and on its resume,
     * cleared on its dismissal and when the loading fragment closes. While it is true, a further
     * login or switchAccount call only shows a toast.
     */
    private boolean isOnLoginCalled = false;        //是否调用登录事件
    /**
     * Blocks a second channel tap until the plugin answers through onLoginSuccess or
     * onLoginFailed, or the login fragment resumes or is dismissed.
     */
    private boolean isOnLoginClicked = false;       //是否点击登录事件
    /**
     * Lets showLoading add only one loading fragment at a time; cleared only in
     * onLoadingFragmentDissmiss.
     */
    private boolean isOnLoading = false;            //是否处于加载等待事件中
    /**
     * Limits a tap on the loading fragment to one switchAccount attempt until that fragment is
     * dismissed.
     */
    private boolean isOnLoadingTouched = false;     //是否点击了（取消登录）事件
    /**
     * Keeps bind from adding a second guide fragment until the guide reports its dismissal.
     */
    private boolean isOnGuideCalled = false;        //是否弹出了游客引导页
    /**
     * Ensures only one guide tap opens the bind fragment per guide display.
     */
    private boolean isOnGuideClicked = false;       //是否点击了游客引导页
    /**
     * Blocks a second channel tap in the bind fragment until the plugin answers or the bind
     * fragment resumes or is dismissed.
     */
    private boolean isOnBindClicked = false;        //是否点击了绑定事件

    /**
     * The most recently added fragment of each kind, kept so later callbacks can remove that same
     * instance; the fields are not set back to null after removal.
     */
    private LoadingFragment loadingFragment = null;
    private LoginFragment loginFragment = null;
    private GuideFragment guideFragment = null;
    private BindFragment bindFragment = null;

    /**
     * Taken from each login-fragment click. When false, the loading fragment is not shown after a
     * channel login succeeds, and server results are delivered by calling
     * onLoadingFragmentDissmiss directly instead of through dismissLoading.
     */
    private boolean mShowDialog = true;                 //是否显示进度窗口
    /**
     * Handed to each new LoadingFragment as its touchable flag, so a change only affects loading
     * fragments created afterwards.
     */
    private boolean loadingFragmentClickAble = true;    //进度窗口是否允许点击

    /**
     * Replaces the field's empty map with the SDK's plugin map, keyed by channel id. The map may
     * be null, and initPlugins handles that case, so the SDK's plugin params must exist before the
     * first getInstance call.
     */
    private MIUserPresenter() {

        // 获取插件列表
        this.userMap = MiGameSdk.getInstance().getPluginParams().getUserPlugins();
    }

    /**
     * Lazy creation with no locking; the first call also triggers the plugin-map lookup in the
     * constructor.
     */
    public static MIUserPresenter getInstance() {
        if (instance == null) {
            instance = new MIUserPresenter();
        }
        return instance;
    }

    /**
     * Initializes every registered channel plugin, then resets all flow flags so a new login can
     * start from a clean state. Calling it again re-initializes each plugin and discards any
     * half-finished flow. With a null map it only shows a toast, leaving isOnLoginInited
     * unchanged.
     */
    public void initPlugins() {

        if (userMap != null) {
            // 初始化插件
            Set<Integer> channelSet = userMap.keySet();
            for (int channel : channelSet) {
                // Context and params are fetched inside the loop, so with an empty map they keep
                // their earlier values, which are null on the first run.
                mContext = MiGameSdk.getInstance().getContext();
                mParams = MiGameSdk.getInstance().getParams();
                MIUser userPlugin = userMap.get(channel);
                userPlugin.init(mContext, mParams);
            }
            isOnLoginInited = true;
            isOnLoginCalled = false;
            isOnLoginClicked = false;
            isOnLoading = false;
            isOnLoadingTouched = false;
            isOnGuideCalled = false;
            isOnGuideClicked = false;
            isOnBindClicked = false;
        } else {
            // Uses the SDK's context rather than mContext because mContext has not been assigned
            // on this path.
            Toast.makeText(MiGameSdk.getInstance().getContext(), "please [check your osdk_plugins.json]", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean isSupportLoginMethod(int method) {
        // A channel counts as supported only when the map holds a non-null plugin under that id.
        return userMap.get(method) != null;
    }

    /**
     * With a saved session (isLogin true) this logs in silently by re-sending the stored appid,
     * userId, token and channel to the login endpoint. Otherwise it opens the login fragment,
     * unless one is already in play.
     */
    public void login() {
        if (isOnLoginInited) {
            if (PreferencesUtils.getBoolean(mContext, "isLogin", false)) {
                long appid = MiGameSdk.getInstance().getParams().getLong("appid");
                // Falls back to the visitor channel when no channel was saved, matching the
                // default used by bind.
                int channelId = PreferencesUtils.getInt(mContext, "channelId", Constants.USER_VISITOR);
                String userId = PreferencesUtils.getString(mContext, "userId");
                String token = PreferencesUtils.getString(mContext, "token");
                JSONObject jsonBody = new JSONObject();
                try {
                    jsonBody.put("appid", appid);
                    jsonBody.put("userId", userId);
                    jsonBody.put("token", token);
                    jsonBody.put("channelId", channelId);
                    // The nonce is derived from the login URL, the same call oauthLogin uses, so
                    // both login paths build it the same way.
                    jsonBody.put("nonce", StampUtils.randstamp(UrlPath.getInstance().login()));
                    // Signing happens once every field is in the body and before the request is
                    // sent.
                    SignUtils.encStr(jsonBody);
                    fetchLoginData(channelId, jsonBody);
                } catch (Exception e) {
                    // Any failure while building or sending is shown as a toast; the loading
                    // fragment below is still added.
                    Toast.makeText(mContext, "Exception：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // The loading fragment is added only after the request call returns, and
                // fetchLoginData's callbacks reach it through dismissLoading, which does nothing
                // while loadingFragment has never been set.
                showLoading("正在登录...");
            } else {
                if (isOnLoginCalled) {
                    Toast.makeText(mContext, "login is processing,please finish it first", Toast.LENGTH_SHORT).show();
                } else {
                    // Set before the fragment is added, so a repeated call made before the
                    // fragment's own callbacks run already sees it.
                    isOnLoginCalled = true;
                    //这里打开登录的弹窗
                    loginFragment = new LoginFragment();
                    loginFragment.setLoginFragment(this);
                    loginFragment.setCancelable(true);
                    FragmentManager fManager = mContext.getFragmentManager();
                    FragmentTransaction ft = fManager.beginTransaction();
                    ft.add(loginFragment, "mi_login");
                    // commitAllowingStateLoss lets the transaction go through even after the
                    // Activity has saved its state, at the cost of the change possibly being lost
                    // on restore.
                    ft.commitAllowingStateLoss();
                }
            }
        } else {
            Toast.makeText(mContext, "initialize failed or not call init", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoginFragmentResume() {
        // Re-asserts the in-progress flag each time the login fragment comes back to the
        // foreground, and re-enables channel taps.
        isOnLoginCalled = true;
        isOnLoginClicked = false;
    }

    @Override
    public void onLoginFragmentClicked(int method, boolean showDialog) {
        mShowDialog = showDialog;
        if (!isOnLoginClicked) {
            isOnLoginClicked = true;
            //取到第三方登录对象，处理响应登录事件
            MIUser user = userMap.get(method);
            // The plugin reports back through onLoginSuccess or onLoginFailed on this presenter.
            user.login(mContext, this);
        } else {
            Toast.makeText(mContext, "channel login is processing, plesase wait for completed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoginFragmentDissmiss() {
        // Clearing both flags lets login or switchAccount open a fresh fragment.
        isOnLoginCalled = false;
        isOnLoginClicked = false;
    }

    @Override
    public void onLoginFragmentClose() {
        if (loginFragment != null) {
            FragmentManager fManager = mContext.getFragmentManager();
            FragmentTransaction ft = fManager.beginTransaction();
            ft.remove(loginFragment);
            ft.commitAllowingStateLoss();
        }
        MIUserInfo miUserInfo = new MIUserInfo();
        miUserInfo.setChannelId(0);
        miUserInfo.setAppId(0);
        miUserInfo.setUserId(0);
        miUserInfo.setToken("");
        miUserInfo.setDesc("关闭登录");
        MiGameSdk.getInstance().onLoginCompletedResult(MiGameCode.CODE_LOGIN_FAILED, miUserInfo);
    }

    @Override
    public void onLoginSuccess(int channelId, MIUserResult result) {
        isOnLoginClicked = false;
        //第三方登录成功，缓存内容，进入loading界面等待加载
        if (channelId == Constants.USER_VISITOR) {
            // 如果是游客登录成功，缓存userid，token
            MIUserResult.VisitorResult visitorResult = result.getVisitorResult();
            long appid = visitorResult.getAppid();
            long userId = visitorResult.getUserId();
            String token = visitorResult.getToken();
            // Writing isLogin true here means a later login() call will take the silent re-login
            // path with this visitor userId and token.
            PreferencesUtils.putInt(mContext, "channelId", channelId);
            PreferencesUtils.putString(mContext, "userId", "" + userId);
            PreferencesUtils.putString(mContext, "token", token);
            PreferencesUtils.putBoolean(mContext, "isLogin", true);
            // 用户id和游客id都设置为当前id
            PreferencesUtils.putString(mContext, "userId", "" + userId);
            // visitorId is written only here and in oauthLogin's visitor case, and a server login
            // or bind writes it back to empty. oauthBind reads it as the userId of the account to
            // bind.
            PreferencesUtils.putString(mContext, "visitorId", "" + userId);
        }

        if (loginFragment != null) {
            FragmentManager fManager = mContext.getFragmentManager();
            FragmentTransaction ft = fManager.beginTransaction();
            ft.remove(loginFragment);
            ft.commitAllowingStateLoss();
        }

        // When the login fragment asked for no dialog, oauthLogin's results are delivered by
        // direct dispatch instead.
        if (mShowDialog) {
            showLoading("正在登录...");
        }
        oauthLogin(channelId, result);        //调用登录接口
    }

    @Override
    public void onLoginFailed(int channelId, String msg) {
        isOnLoginClicked = false;
        MIUserInfo miUserInfo = new MIUserInfo();
        // The visitor flag records whether the failed attempt was a visitor login.
        miUserInfo.setVisitorFlag(channelId == Constants.USER_VISITOR ? Constants.VISITOR_STATE_TRUE : Constants.VISITOR_STATE_FALSE);
        miUserInfo.setChannelId(channelId);
        miUserInfo.setAppId(0);
        miUserInfo.setUserId(0);
        miUserInfo.setToken("");
        miUserInfo.setDesc("");
        mCode = MiGameCode.CODE_LOGIN_FAILED;
        mInfo = miUserInfo;
        // 登录事件发生时，登录弹窗或处于消失状态，或处于等待状态，应该提前取消弹窗
        if (loginFragment != null) {
            FragmentManager fManager = mContext.getFragmentManager();
            FragmentTransaction ft = fManager.beginTransaction();
            ft.remove(loginFragment);
            ft.commitAllowingStateLoss();
        }
        // If a loading fragment is already showing, showLoading only shows a toast and
        // dismissLoading acts on the existing one.
        showLoading("正在登录...");
        dismissLoading(channelId, "授权失败[登录]");
    }

    @Override
    public void onLoadingFragmentDissmiss() {
        isOnLoading = false;
        isOnLoadingTouched = false;
        isOnLoginCalled = false;
        // An expired token clears isLogin before calling login(). Because isOnLoginCalled was just
        // cleared, login then opens the login fragment instead of retrying the stale token.
        if (mCode == Constants.ServerCode.TOKEN_OUT_OF_DATE) {
            PreferencesUtils.putBoolean(mContext, "isLogin", false);
            login();
        } else if (mCode == MiGameCode.CODE_BIND_SUCCESS || mCode == MiGameCode.CODE_BIND_FAILED) {
            // bind results (8 success, 9 failure) go to the bind callback
            MiGameSdk.getInstance().onBindCompletedResult(mCode, mInfo);
        } else {
            // mInfo is null only if no result has been produced since the presenter was created,
            // so nothing is reported in that case.
            if (mInfo != null) {
                MiGameSdk.getInstance().onLoginCompletedResult(mCode, mInfo);
            }
        }
    }

    @Override
    public void onLoadingFragmentTouched() {
        if (!isOnLoadingTouched) {
            isOnLoadingTouched = true;
            switchAccount();
        } else {
            Toast.makeText(mContext, "loading has been touched,please wait", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGuideFragmentResume() {
        // Marks the guide as shown and re-enables its buttons whenever it resumes.
        isOnGuideCalled = true;
        isOnGuideClicked = false;
    }

    @Override
    public void onGuideFragmentClicked(int id) {
        int closeBtnId = ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "btn_close_guide");
        if (id == ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "btn_visitor_back") || id == closeBtnId) {
            if (guideFragment != null) {
                FragmentManager fManager = mContext.getFragmentManager();
                FragmentTransaction ft = fManager.beginTransaction();
                ft.remove(guideFragment);
                ft.commitAllowingStateLoss();
            }
        } else {
            if (!isOnGuideClicked) {
                isOnGuideClicked = true;
                if (guideFragment != null) {
                    FragmentManager fManager = mContext.getFragmentManager();
                    FragmentTransaction ft = fManager.beginTransaction();
                    ft.remove(guideFragment);
                    ft.commitAllowingStateLoss();
                }
                // The bind fragment is a new instance each time, and its callbacks arrive on this
                // presenter.
                bindFragment = new BindFragment();
                bindFragment.setBindFragment(this);
                FragmentManager fManager = mContext.getFragmentManager();
                FragmentTransaction ft = fManager.beginTransaction();
                ft.add(bindFragment, "mi_bind");
                ft.commitAllowingStateLoss();
            } else {
                Toast.makeText(mContext, "guide fragment is processing, please wait", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onGuideFragmentDismiss() {
        // Clearing isOnGuideCalled lets bind show the guide again.
        isOnGuideCalled = false;
        isOnGuideClicked = false;
    }

    /**
     * Same as login's fragment path but never tries the saved session, and the fragment is tagged
     * "mi_switch" instead of "mi_login". Its results flow through the same callbacks.
     */
    public void switchAccount() {
        if (isOnLoginInited) {
            if (isOnLoginCalled) {
                Toast.makeText(mContext, "login is processing,please finish it first", Toast.LENGTH_SHORT).show();
            } else {
                isOnLoginCalled = true;
                //这里打开登录的弹窗
                loginFragment = new LoginFragment();
                loginFragment.setLoginFragment(this);
                loginFragment.setCancelable(true);
                FragmentManager fManager = mContext.getFragmentManager();
                FragmentTransaction ft = fManager.beginTransaction();
                ft.add(loginFragment, "mi_switch");
                ft.commitAllowingStateLoss();
            }
        } else {
            Toast.makeText(mContext, "initialize failed or not call init", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes effect for the next loading fragment that showLoading creates, not for one already
     * shown.
     */
    public void setCanSwitchAccountByClick(boolean canSwitch) {
        this.loadingFragmentClickAble = canSwitch;
    }

    @Override
    public void onBindSuccess(int channelId, MIUserResult result) {
        isOnBindClicked = false;
        if (bindFragment != null) {
            FragmentManager fManager = mContext.getFragmentManager();
            FragmentTransaction ft = fManager.beginTransaction();
            ft.remove(bindFragment);
            ft.commitAllowingStateLoss();
        }
        showLoading("正在绑定...");
        oauthBind(channelId, result);
    }

    @Override
    public void onBindFailed(int channelId, String msg) {
        isOnBindClicked = false;
        MIUserInfo miUserInfo = new MIUserInfo();
        miUserInfo.setVisitorFlag(Constants.VISITOR_STATE_FALSE);
        miUserInfo.setChannelId(channelId);
        miUserInfo.setAppId(0);
        miUserInfo.setUserId(0);
        miUserInfo.setToken("");
        miUserInfo.setDesc("授权失败[绑定]");
        mCode = MiGameCode.CODE_BIND_FAILED;
        mInfo = miUserInfo;
        if (bindFragment != null) {
            FragmentManager fManager = mContext.getFragmentManager();
            FragmentTransaction ft = fManager.beginTransaction();
            ft.remove(bindFragment);
            ft.commitAllowingStateLoss();
        }
        showLoading("正在绑定...");
        dismissLoading(channelId, msg);
    }

    @Override
    public void onBindFragmentResume() {
        // Re-enables channel taps whenever the bind fragment resumes.
        isOnBindClicked = false;
    }

    @Override
    public void onBindFragmentClicked(int id) {
        if (!isOnBindClicked) {
            isOnBindClicked = true;
            if (userMap != null) {
                MIUser miUser = userMap.get(id);
                miUser.bind(mContext, this);
            }
        } else {
            Toast.makeText(mContext, "bind is processing, please wait", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBindFragmentDissmiss() {
        // Only the tap guard is cleared; isOnGuideCalled is left to the guide's own dismissal.
        isOnBindClicked = false;
    }

    @Override
    public void onBindFragmentClose() {
        if (bindFragment != null) {
            FragmentManager fManager = mContext.getFragmentManager();
            FragmentTransaction ft = fManager.beginTransaction();
            ft.remove(bindFragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Binding is offered only to a logged-in visitor, and it starts by showing the guide fragment
     * once.
     */
    public void bind(){
        if(isOnLoginInited){
            int channelId = PreferencesUtils.getInt(mContext, "channelId", Constants.USER_VISITOR);
            boolean isLogin = PreferencesUtils.getBoolean(mContext, "isLogin", false);
            // Example: isLogin true with no saved channel passes, since the channel defaults to
            // the visitor id; a logged-in third-party channel is refused.
            if (!isLogin || channelId != Constants.USER_VISITOR) {
                Toast.makeText(mContext, "仅限于游客账号使用此功能", Toast.LENGTH_SHORT).show();
            } else {
                if (!isOnGuideCalled) {
                    isOnGuideCalled = true;
                    guideFragment = new GuideFragment();
                    guideFragment.setGuideFragment(this);
                    FragmentManager fManager = mContext.getFragmentManager();
                    FragmentTransaction ft = fManager.beginTransaction();
                    ft.add(guideFragment, "mi_guide");
                    ft.commitAllowingStateLoss();
                } else {
                    Toast.makeText(mContext, "guide fragment is processing,please finish it first", Toast.LENGTH_SHORT).show();
                }
            }
        }else{
            Toast.makeText(mContext, "initialize failed or not call init", Toast.LENGTH_SHORT).show();
        }
    }


    //请求登录接口
    private void fetchLoginData(final int channel, JSONObject jsonBody) {
        // Posts the signed body to the login endpoint. Both callbacks store the outcome in mCode
        // and mInfo before closing loading or dispatching directly.
        HttpSender.sendSynPost(UrlPath.getInstance().login(), jsonBody, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject content, String msg) {

                // If any field is missing, parsing stops and the defaults remain (appid 0, userId
                // 0, token null), and these are still saved and reported as a success.
                long appid = 0;
                long userId = 0;
                String token = null;
                try {
                    appid = content.getLong("appid");
                    userId = content.getLong("userId");
                    token = content.getString("token");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The server session replaces whatever was stored, so the next login() re-sends
                // this token.
                PreferencesUtils.putInt(mContext, "channelId", channel);
                PreferencesUtils.putString(mContext, "token", token);
                PreferencesUtils.putString(mContext, "userId", "" + userId);
                // Emptying visitorId marks the stored session as a non-visitor one.
                PreferencesUtils.putString(mContext, "visitorId", "");
                PreferencesUtils.putBoolean(mContext, "isLogin", true);
                MIUserInfo miUserInfo = new MIUserInfo();
                miUserInfo.setVisitorFlag(Constants.VISITOR_STATE_FALSE);
                miUserInfo.setChannelId(channel);
                miUserInfo.setAppId(appid);
                miUserInfo.setUserId(userId);
                miUserInfo.setToken(token);
                miUserInfo.setDesc("登录成功");
                mCode = MiGameCode.CODE_LOGIN_SUCCESS;
                mInfo = miUserInfo;
                // Without the loading fragment the result is dispatched at once; otherwise it
                // arrives when the loading fragment closes, about 1.5 s later.
                if (!mShowDialog) {
                    onLoadingFragmentDissmiss();
                } else {
                    dismissLoading(channel, "登录成功");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                MIUserInfo miUserInfo = new MIUserInfo();
                miUserInfo.setVisitorFlag(Constants.VISITOR_STATE_FALSE);
                miUserInfo.setChannelId(channel);
                miUserInfo.setAppId(0);
                miUserInfo.setUserId(0);
                miUserInfo.setToken("");
                miUserInfo.setDesc(msg);
                mCode = MiGameCode.CODE_LOGIN_FAILED;
                mInfo = miUserInfo;
                if (code == Constants.ServerCode.TOKEN_OUT_OF_DATE) {
                    // The server code overwrites mCode so that onLoadingFragmentDissmiss clears
                    // isLogin and opens the login fragment instead of reporting a failure.
                    mCode = code;
                    if (mShowDialog) {
                        dismissLoading(channel, "token过期");
                    } else {
                        onLoadingFragmentDissmiss();
                    }
                } else {
                    if (!mShowDialog) {
                        onLoadingFragmentDissmiss();
                    } else {
                        dismissLoading(channel, "登录失败");
                    }
                }
            }
        });
    }

    //请求绑定接口，绑定成功后切换为绑定后的用户
    private void fetchBindingData(final int channel, JSONObject jsonBody) {
        // Posts the signed bind body. On success the bound account becomes the stored session, and
        // on failure the stored session is left as it was.
        HttpSender.sendSynPost(UrlPath.getInstance().touristBind(), jsonBody, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject content, String msg) {

                // Logs the server code under the "MiGameSDK" tag.
                Log.d("MiGameSDK", "绑定结果：" + code);

                long appid = 0;
                long userId = 0;
                String token = null;
                try {
                    appid = content.getLong("appid");
                    userId = content.getLong("userId");
                    token = content.getString("token");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                MIUserInfo miUserInfo = new MIUserInfo();
                miUserInfo.setVisitorFlag(Constants.VISITOR_STATE_FALSE);
                miUserInfo.setChannelId(channel);
                miUserInfo.setAppId(appid);
                miUserInfo.setUserId(userId);
                miUserInfo.setToken(token);
                miUserInfo.setDesc("绑定成功");
                // The bind codes route the result to onBindCompletedResult when the loading
                // fragment closes.
                mCode = MiGameCode.CODE_BIND_SUCCESS;
                mInfo = miUserInfo;
                // After binding, the account is stored as a normal channel login with visitorId
                // emptied, so bind will refuse the next attempt.
                PreferencesUtils.putInt(mContext, "channelId", channel);
                PreferencesUtils.putString(mContext, "token", token);
                PreferencesUtils.putString(mContext, "userId", "" + userId);
                PreferencesUtils.putString(mContext, "visitorId", "");
                PreferencesUtils.putBoolean(mContext, "isLogin", true);
                // Always goes through dismissLoading, because onBindSuccess showed a loading
                // fragment regardless of mShowDialog.
                dismissLoading(channel, "绑定成功");
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.d("MiGameSDK", "绑定失败：" + msg);
                MIUserInfo miUserInfo = new MIUserInfo();
                miUserInfo.setVisitorFlag(Constants.VISITOR_STATE_FALSE);
                miUserInfo.setChannelId(channel);
                miUserInfo.setAppId(0);
                miUserInfo.setUserId(0);
                miUserInfo.setToken("");
                miUserInfo.setDesc("绑定失败");
                mCode = MiGameCode.CODE_BIND_FAILED;
                mInfo = miUserInfo;
                // The server message is shown as the loading text, while the stored description
                // stays fixed.
                dismissLoading(channel, msg);
            }
        });
    }

    //组装登录参数 oauthLogin
    private void oauthLogin(final int channel, MIUserResult result) {
        // 对象获取userResult,调接口获取token
        final long appid = MiGameSdk.getInstance().getParams().getLong("appid");
        // Builds the login body from the channel's result object and sends it with fetchLoginData.
        // A visitor login is finished locally because the plugin already supplied the session. The
        // channel must match one of the cases for anything to happen.
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("appid", appid);
            jsonBody.put("channelId", channel);
            jsonBody.put("userName", "");
            // Unlike login()'s silent path, this body also carries a timestamp.
            jsonBody.put("timestamp", StampUtils.timestamp());
            jsonBody.put("nonce", StampUtils.randstamp(UrlPath.getInstance().login()));
            JSONObject jsonExtension = new JSONObject();
            // Each case reads only its own channel's result object, so the plugin must fill the
            // matching one.
            switch (channel) {
                case Constants.USER_GOOGLE:
                    jsonExtension.put("uid", result.getGoogleResult().getId());
                    jsonExtension.put("session", result.getGoogleResult().getToken());
                    jsonBody.put("extension", jsonExtension);
                    SignUtils.encStr(jsonBody);
                    fetchLoginData(channel, jsonBody);
                    break;
                case Constants.USER_FACEBOOK:
                    jsonExtension.put("uid", result.getFacebookResult().getUserId());
                    jsonExtension.put("session", result.getFacebookResult().getToken());
                    jsonBody.put("extension", jsonExtension);
                    SignUtils.encStr(jsonBody);
                    fetchLoginData(channel, jsonBody);
                    break;
                // This channel sends an empty uid and only the access token as the session.
                case Constants.USER_XIAOMI:
                    jsonExtension.put("uid", "");
                    jsonExtension.put("session", result.getPassportResult().getAccessToken());
                    jsonBody.put("extension", jsonExtension);
                    SignUtils.encStr(jsonBody);
                    fetchLoginData(channel, jsonBody);
                    break;
                // This channel sends only the plugin's code as uid, with no session field.
                case Constants.USER_WECHAT:
                    jsonExtension.put("uid", result.getWechatResult().getCode());
                    jsonBody.put("extension", jsonExtension);
                    SignUtils.encStr(jsonBody);
                    fetchLoginData(channel, jsonBody);
                    break;
                case Constants.USER_TENCENTQQ:
                    jsonExtension.put("uid", result.getTencentResult().getOpenid());
                    jsonExtension.put("session", result.getTencentResult().getAccess_token());
                    jsonBody.put("extension", jsonExtension);
                    SignUtils.encStr(jsonBody);
                    fetchLoginData(channel, jsonBody);
                    break;
                // No server request: the session, already saved in onLoginSuccess, is reported
                // straight away with the visitor flag set.
                case Constants.USER_VISITOR:
                    PreferencesUtils.putInt(mContext, "channelId", channel);
                    PreferencesUtils.putBoolean(mContext, "isLogin", true);
                    PreferencesUtils.putString(mContext, "visitorId", "" + result.getVisitorResult().getUserId());
                    MIUserInfo miUserInfo = new MIUserInfo();
                    miUserInfo.setVisitorFlag(Constants.VISITOR_STATE_TRUE);
                    miUserInfo.setChannelId(channel);
                    miUserInfo.setAppId(result.getVisitorResult().getAppid());
                    miUserInfo.setUserId(result.getVisitorResult().getUserId());
                    miUserInfo.setToken(result.getVisitorResult().getToken());
                    miUserInfo.setDesc("游客登录成功");
                    mCode = MiGameCode.CODE_LOGIN_SUCCESS;
                    mInfo = miUserInfo;
                    if (!mShowDialog) {
                        onLoadingFragmentDissmiss();
                    } else {
                        dismissLoading(channel, "游客登录成功");
                    }
                    break;
                // This channel sends only the user id, with no session.
                case Constants.USER_LATIN_GAME_BOX:
                    jsonExtension.put("uid", result.getLatinGameBoxResult().getUserId());
                    jsonBody.put("extension", jsonExtension);
                    SignUtils.encStr(jsonBody);
                    fetchLoginData(channel, jsonBody);
                    break;
                // An unmatched channel sends nothing and stores no result, so a loading fragment
                // shown earlier stays open.
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //组装绑定参数
    private void oauthBind(final int channel, MIUserResult result) {
        // 对象获取userResult,调接口获取token
        final long appid = MiGameSdk.getInstance().getParams().getLong("appid");
        // The visitor id saved at visitor login becomes the userId sent in the bind body. An empty
        // value becomes 0, and a non-numeric value makes Long.parseLong throw
        // NumberFormatException, which this method does not catch.
        String storedVisitorId = PreferencesUtils.getString(mContext, "visitorId");
        long visitorId = 0;
        if (!storedVisitorId.equals("")) {
            visitorId = Long.parseLong(storedVisitorId);
        }
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("appid", appid);
            jsonBody.put("userId", visitorId);
            jsonBody.put("channelId", channel);
            jsonBody.put("userName", "test");
            jsonBody.put("uniqueIdentify", "test");
            jsonBody.put("brand", "test");
            jsonBody.put("model", "test");
            jsonBody.put("product", "test");
            jsonBody.put("manufacturer", "test");
            jsonBody.put("timestamp", StampUtils.timestamp());
            // The nonce is derived from the bind URL rather than the login URL.
            jsonBody.put("nonce", StampUtils.randstamp(UrlPath.getInstance().touristBind()));
            JSONObject jsonExtension = new JSONObject();
            // Bind covers fewer channels than login: a visitor, an unmatched channel or the last
            // login-only channel send nothing, leaving the loading fragment open.
            switch (channel) {
                // For this channel, bind sends only the uid, while login also sends the token as
                // the session.
                case Constants.USER_GOOGLE:
                    jsonExtension.put("uid", result.getGoogleResult().getId());
                    jsonBody.put("extension", jsonExtension);
                    SignUtils.encStr(jsonBody);
                    fetchBindingData(channel, jsonBody);
                    break;
                case Constants.USER_FACEBOOK:
                    jsonExtension.put("uid", result.getFacebookResult().getUserId());
                    jsonExtension.put("session", result.getFacebookResult().getToken());
                    jsonBody.put("extension", jsonExtension);
                    SignUtils.encStr(jsonBody);
                    fetchBindingData(channel, jsonBody);
                    break;
                case Constants.USER_XIAOMI:
                    jsonExtension.put("uid", "");
                    jsonExtension.put("session", result.getPassportResult().getAccessToken());
                    jsonBody.put("extension", jsonExtension);
                    SignUtils.encStr(jsonBody);
                    fetchBindingData(channel, jsonBody);
                    break;
                case Constants.USER_WECHAT:
                    jsonExtension.put("uid", result.getWechatResult().getCode());
                    jsonBody.put("extension", jsonExtension);
                    SignUtils.encStr(jsonBody);
                    fetchBindingData(channel, jsonBody);
                    break;
                case Constants.USER_TENCENTQQ:
                    jsonExtension.put("uid", result.getTencentResult().getOpenid());
                    jsonExtension.put("session", result.getTencentResult().getAccess_token());
                    jsonBody.put("extension", jsonExtension);
                    SignUtils.encStr(jsonBody);
                    fetchBindingData(channel, jsonBody);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a non-cancelable loading fragment unless one is already up. The text argument is not
     * used here; dismissLoading later sets the shown text.
     */
    private void showLoading(String loadingStr) {
        if (!isOnLoading) {
            isOnLoading = true;
            //这里打开加载的弹窗
            loadingFragment = new LoadingFragment();
            // Reads the flag now, so setCanSwitchAccountByClick only affects fragments created
            // after it.
            loadingFragment.setCanTouchAble(loadingFragmentClickAble);
            loadingFragment.setCancelable(false);
            loadingFragment.setLoadingFragment(this);
            FragmentManager fManager = mContext.getFragmentManager();
            FragmentTransaction ft = fManager.beginTransaction();
            ft.add(loadingFragment, "mi_loading");
            ft.commitAllowingStateLoss();
        } else {
            Toast.makeText(mContext, "loading is processing,please wait for completed", Toast.LENGTH_SHORT).show();
        }
    }

    // 刷新加载窗口的文字和渠道图标，随后关闭加载窗口
    private void dismissLoading(int channelId, final String msg) {
        // Shows the result text and the channel icon after 750 ms, then removes the fragment after
        // another 750 ms, 1500 ms in all. Each new Handler uses the calling thread's Looper, and
        // the runnables read the loadingFragment field when they run, so they act on whichever
        // fragment is current then. An unmatched channel leaves the fragment open. isOnLoading is
        // cleared only by the dismissal callback.
        if (loadingFragment != null) {
            switch (channelId) {
                // Every case follows the same two-step pattern and differs only in the drawable
                // name used for the icon.
                case Constants.USER_VISITOR:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingFragment.refreshLoadingText(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "text_progress_desc"), msg);
                            loadingFragment.refreshLoadingAvatar(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "image_progress_icon"), ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_login_visitor"));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FragmentManager fManager = mContext.getFragmentManager();
                                    FragmentTransaction ft = fManager.beginTransaction();
                                    ft.remove(loadingFragment);
                                    ft.commitAllowingStateLoss();
                                }
                            }, 750);
                        }
                    }, 750);
                    break;
                case Constants.USER_GOOGLE:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingFragment.refreshLoadingText(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "text_progress_desc"), msg);
                            loadingFragment.refreshLoadingAvatar(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "image_progress_icon"), ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_login_google"));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FragmentManager fManager = mContext.getFragmentManager();
                                    FragmentTransaction ft = fManager.beginTransaction();
                                    ft.remove(loadingFragment);
                                    ft.commitAllowingStateLoss();
                                }
                            }, 750);
                        }
                    }, 750);
                    break;
                case Constants.USER_FACEBOOK:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingFragment.refreshLoadingText(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "text_progress_desc"), msg);
                            loadingFragment.refreshLoadingAvatar(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "image_progress_icon"), ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_login_facebook"));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FragmentManager fManager = mContext.getFragmentManager();
                                    FragmentTransaction ft = fManager.beginTransaction();
                                    ft.remove(loadingFragment);
                                    ft.commitAllowingStateLoss();
                                }
                            }, 750);
                        }
                    }, 750);
                    break;
                case Constants.USER_XIAOMI:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingFragment.refreshLoadingText(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "text_progress_desc"), msg);
                            loadingFragment.refreshLoadingAvatar(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "image_progress_icon"), ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_login_xiaomi"));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FragmentManager fManager = mContext.getFragmentManager();
                                    FragmentTransaction ft = fManager.beginTransaction();
                                    ft.remove(loadingFragment);
                                    ft.commitAllowingStateLoss();
                                }
                            }, 750);
                        }
                    }, 750);
                    break;
                case Constants.USER_WECHAT:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingFragment.refreshLoadingText(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "text_progress_desc"), msg);
                            loadingFragment.refreshLoadingAvatar(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "image_progress_icon"), ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_login_weixin"));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FragmentManager fManager = mContext.getFragmentManager();
                                    FragmentTransaction ft = fManager.beginTransaction();
                                    ft.remove(loadingFragment);
                                    ft.commitAllowingStateLoss();
                                }
                            }, 750);
                        }
                    }, 750);
                    break;
                case Constants.USER_TENCENTQQ:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingFragment.refreshLoadingText(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "text_progress_desc"), msg);
                            loadingFragment.refreshLoadingAvatar(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "image_progress_icon"), ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_login_qq"));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FragmentManager fManager = mContext.getFragmentManager();
                                    FragmentTransaction ft = fManager.beginTransaction();
                                    ft.remove(loadingFragment);
                                    ft.commitAllowingStateLoss();
                                }
                            }, 750);
                        }
                    }, 750);
                    break;
                // This channel reuses the visitor icon.
                case Constants.USER_LATIN_GAME_BOX:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingFragment.refreshLoadingText(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "text_progress_desc"), msg);
                            loadingFragment.refreshLoadingAvatar(ResourcesUtils.getViewId(MiGameSdk.getInstance().getApplication(), "image_progress_icon"), ResourcesUtils.getDrawableId(MiGameSdk.getInstance().getApplication(), "migame_login_visitor"));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FragmentManager fManager = mContext.getFragmentManager();
                                    FragmentTransaction ft = fManager.beginTransaction();
                                    ft.remove(loadingFragment);
                                    ft.commitAllowingStateLoss();
                                }
                            }, 750);
                        }
                    }, 750);
                    break;
                // No matching case means no removal, so no dismissal callback runs and the stored
                // result is not dispatched.
                default:
                    break;
            }
        }
    }

}
