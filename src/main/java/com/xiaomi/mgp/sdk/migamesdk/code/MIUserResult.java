/*
 * Holds the credentials from whichever login channel was used, with one slot per channel. Each
 * forX method builds the matching nested result from raw values and stores it, replacing any
 * earlier result for that channel and leaving the other slots as they are. Every getter returns
 * null until its forX method or setter has run. So a caller can tell which channels have filled a
 * slot by checking for null.
 */
package com.xiaomi.mgp.sdk.migamesdk.code;

public class MIUserResult {
    private FacebookResult facebookResult;
    private GoogleResult googleResult;
    private LatinGameBoxResult latinGameBoxResult;
    private MiPassportResult passportResult;
    private TencentResult tencentResult;
    private VisitorResult visitorResult;
    private WechatResult wechatResult;

    /**
     * The parameters arrive as token, userId, appId. All three are kept as strings and stored
     * without checks, nulls included.
     */
    public void forFacebook(String token, String userId, String appId) {
        FacebookResult result = new FacebookResult();
        result.setToken(token);
        result.setUserId(userId);
        result.setAppId(appId);

        setFacebookResult(result);
    }

    /**
     * Keeps the auth code and email next to the token and id; every value is stored as given.
     */
    public void forGoogle(String token, String id, String authCode, String email) {
        GoogleResult result = new GoogleResult();
        result.setToken(token);
        result.setId(id);
        result.setAuthCode(authCode);
        result.setEmail(email);

        setGoogleResult(result);
    }

    /**
     * The only channel built through a constructor argument; its result holds a single user id.
     */
    public void forLatinGameBox(String userId) {
        setLatinGameBoxResult(new LatinGameBoxResult(userId));
    }

    /**
     * MiPassportResult has no setters. This method writes its private fields directly, which Java
     * allows because the nested class is a member of MIUserResult. expiresIn stays a string and is
     * not parsed into a number.
     */
    public void forMiPassport(String accessToken, String expiresIn, String scope, String code, String state,
                              String tokenType, String macKey, String macAlogorithm) {
        MiPassportResult result = new MiPassportResult();
        result.accessToken = accessToken;
        result.expiresIn = expiresIn;
        result.scope = scope;
        result.code = code;
        result.state = state;
        result.tokenType = tokenType;
        result.macKey = macKey;
        result.macAlogorithm = macAlogorithm;

        setPassportResult(result);
    }

    /**
     * The expiry is a long passed straight through, with no unit conversion. It is the only
     * numeric value among the credential results besides the visitor ids.
     */
    public void forTencentResult(String openid, String access_token, long expires_time) {
        TencentResult result = new TencentResult();
        result.setOpenid(openid);
        result.setAccess_token(access_token);
        result.setExpires_time(expires_time);

        setTencentResult(result);
    }

    /**
     * The visitor channel keeps its app and user ids as longs, while the other channels keep ids
     * as strings.
     */
    public void forVisitor(long appid, long userId, String token) {
        VisitorResult result = new VisitorResult();
        result.setAppid(appid);
        result.setUserId(userId);
        result.setToken(token);

        setVisitorResult(result);
    }

    /**
     * Stores the three strings unchanged; nothing is exchanged or validated here.
     */
    public void forWechatResult(String code, String state, String url) {
        WechatResult result = new WechatResult();
        result.setCode(code);
        result.setState(state);
        result.setUrl(url);

        setWechatResult(result);
    }

    /**
     * Each getter returns null until the matching forX method or setter has stored a result.
     */
    public FacebookResult getFacebookResult() {
        return facebookResult;
    }

    public GoogleResult getGoogleResult() {
        return googleResult;
    }

    public LatinGameBoxResult getLatinGameBoxResult() {
        return latinGameBoxResult;
    }

    public MiPassportResult getPassportResult() {
        return passportResult;
    }

    public TencentResult getTencentResult() {
        return tencentResult;
    }

    public VisitorResult getVisitorResult() {
        return visitorResult;
    }

    public WechatResult getWechatResult() {
        return wechatResult;
    }

    /**
     * Each setter stores the reference as given, so passing null clears that channel's slot.
     */
    public void setFacebookResult(FacebookResult facebookResult) {
        this.facebookResult = facebookResult;
    }

    public void setGoogleResult(GoogleResult googleResult) {
        this.googleResult = googleResult;
    }

    public void setLatinGameBoxResult(LatinGameBoxResult latinGameBoxResult) {
        this.latinGameBoxResult = latinGameBoxResult;
    }

    public void setPassportResult(MiPassportResult passportResult) {
        this.passportResult = passportResult;
    }

    public void setTencentResult(TencentResult tencentResult) {
        this.tencentResult = tencentResult;
    }

    public void setVisitorResult(VisitorResult visitorResult) {
        this.visitorResult = visitorResult;
    }

    public void setWechatResult(WechatResult wechatResult) {
        this.wechatResult = wechatResult;
    }

    /**
     * Plain holder for this channel's app id, token and user id, all kept as strings.
     */
    public static class FacebookResult {
        private String appId;
        private String token;
        private String userId;

        public String getAppId() {
            return appId;
        }

        public String getToken() {
            return token;
        }

        public String getUserId() {
            return userId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * Holder for the token, id, auth code and email; fields stay null unless set.
     */
    public static class GoogleResult {
        private String authCode;
        private String email;
        private String id;
        private String token;

        public String getAuthCode() {
            return authCode;
        }

        public String getEmail() {
            return email;
        }

        public String getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public void setAuthCode(String authCode) {
            this.authCode = authCode;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    /**
     * Offers both a no-arg constructor and one that sets the user id directly.
     */
    public static class LatinGameBoxResult {
        private String userId;

        public LatinGameBoxResult() {
        }

        public LatinGameBoxResult(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * Read-only from outside MIUserResult: values arrive only through forMiPassport, and an
     * instance passed to setPassportResult can only be built empty elsewhere.
     */
    public static class MiPassportResult {
        private String accessToken;
        private String code;
        private String expiresIn;
        private String macAlogorithm;
        private String macKey;
        private String scope;
        private String state;
        private String tokenType;

        public String getAccessToken() {
            return accessToken;
        }

        public String getCode() {
            return code;
        }

        public String getExpiresIn() {
            return expiresIn;
        }

        public String getMacAlogorithm() {
            return macAlogorithm;
        }

        public String getMacKey() {
            return macKey;
        }

        public String getScope() {
            return scope;
        }

        public String getState() {
            return state;
        }

        public String getTokenType() {
            return tokenType;
        }
    }

    /**
     * The fields keep the underscore names used by the getters and setters.
     */
    public static class TencentResult {
        private String access_token;
        private long expires_time;
        private String openid;

        public String getAccess_token() {
            return access_token;
        }

        public long getExpires_time() {
            return expires_time;
        }

        public String getOpenid() {
            return openid;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public void setExpires_time(long expires_time) {
            this.expires_time = expires_time;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }
    }

    /**
     * appid and userId are longs and default to 0 when never set.
     */
    public static class VisitorResult {
        private long appid;
        private String token;
        private long userId;

        public long getAppid() {
            return appid;
        }

        public String getToken() {
            return token;
        }

        public long getUserId() {
            return userId;
        }

        public void setAppid(long appid) {
            this.appid = appid;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }

    /**
     * Holds code, state and url strings exactly as forWechatResult received them.
     */
    public static class WechatResult {
        private String code;
        private String state;
        private String url;

        public String getCode() {
            return code;
        }

        public String getState() {
            return state;
        }

        public String getUrl() {
            return url;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
