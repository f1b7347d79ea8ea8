/*
 * Holds host, cloud-user, payment and login-channel details, which only the nested CGInfoBuilder
 * can fill because every field is private. The builder writes into one instance, derives platform
 * from the login channel and derives extra, yyb and platform info from a decoded JSON data string;
 * build() then marks it valid. getInstance returns a separate shared object that nothing in this
 * class populates, so its isValid stays false.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;

import org.json.JSONObject;

public class CGInfo{
    private String source;
    private String hostAppid;
    private String hostUserId;
    private String hostUserToken;
    /**
     * Defaults hold until the matching builder setter is called: loginMode starts at 6, strings
     * such as offerId start empty, and source, hostAppid, hostUserId and hostUserToken start as
     * null.
     */
    private int loginMode = 6;
    private String offerId = "";
    private String payToken = "";

    private int hostUserType; // 托管账号类型
    private String cloudUserId = "";
    private String cloudUserToken = "";
    private String data = "";
    private String cgExtra = "";
    private YybInfo yybInfo = YybInfo.EMPTY; // yyb 信息
    private PlatformInfo yybIdentityInfo = PlatformInfo.EMPTY; // yyb platform 信息
    private int loginChannel;
    private boolean isValid;

    private ePlatform platform = ePlatform.None;
    private String proxyCode = "";
    private String refreshToken = "";

    private static final CGInfo INSTANCE = new CGInfo();

    public static CGInfo getInstance() {
        return INSTANCE;
    }

    public static boolean isValidInfo(CGInfo cgInfo) {
        // Treats null as invalid instead of throwing.
        return cgInfo != null && cgInfo.isValid();
    }

    public String getCloudUserId() {
        return cloudUserId;
    }

    public String getCloudUserToken() {
        return cloudUserToken;
    }

    public String getHostAppid() {
        return hostAppid;
    }

    public String getHostUserId() {
        return hostUserId;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getPayToken() {
        return payToken;
    }

    public ePlatform getPlatform() {
        return platform;
    }

    public String getProxyCode() {
        return proxyCode;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getSource() {
        return source;
    }

    public YybInfo getYybInfo() {
        // Never returns null, because a null field yields YybInfo.EMPTY. getYybIdentityInfo, by
        // contrast, returns its field as is.
        return yybInfo == null ? YybInfo.EMPTY : yybInfo;
    }

    public PlatformInfo getYybIdentityInfo() {
        return yybIdentityInfo;
    }

    public boolean isValid() {
        return isValid;
    }

    @Override
    public String toString() {
        // Prints every field, tokens included, under the label CGInfo.
        return "CGInfo{" +
                "source='" + source + '\'' +
                ", hostAppid='" + hostAppid + '\'' +
                ", hostUserId='" + hostUserId + '\'' +
                ", hostUserToken='" + hostUserToken + '\'' +
                ", loginMode=" + loginMode +
                ", offerId='" + offerId + '\'' +
                ", payToken='" + payToken + '\'' +
                ", hostUserType=" + hostUserType +
                ", cloudUserId='" + cloudUserId + '\'' +
                ", cloudUserToken='" + cloudUserToken + '\'' +
                ", data='" + data + '\'' +
                ", cgExtra='" + cgExtra + '\'' +
                ", yybInfo=" + yybInfo +
                ", yybIdentityInfo=" + yybIdentityInfo +
                ", loginChannel=" + loginChannel +
                ", isValid=" + isValid +
                ", platform=" + platform +
                ", proxyCode='" + proxyCode + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                '}';
    }

    public static class CGInfoBuilder {
        /**
         * One object per builder: build() returns this same instance, so setters called after
         * build still change it.
         */
        private CGInfo info = new CGInfo();

        private ePlatform toPlatform(int loginChannel) {
            // Example: channel 0 gives ePlatform.QQ, 1 gives ePlatform.WX, and 2 or any other
            // value gives ePlatform.None.
            switch (loginChannel) {
                case 0:
                    return ePlatform.QQ;
                case 1:
                    return ePlatform.WX;
                default:
                    return ePlatform.None;
            }
        }

        private String parseOthersExtra(JSONObject json) {
            String others = json.optString("others_extra");
            // A missing or empty others_extra becomes "none", so parsed data always yields a
            // non-empty cgExtra. Skipped data leaves the default empty string.
            return TextUtils.isEmpty(others) ? "none" : others;
        }

        private JSONObject parseJson(String data) {
            // Empty input and text that fails to parse both yield an empty JSONObject, so the
            // parsers in setData never receive null.
            if (TextUtils.isEmpty(data)) {
                return new JSONObject();
            }
            try {
                return new JSONObject(data);
            } catch (Exception exception) {
                Logger.error("YSDK", exception.getMessage());
            }
            return new JSONObject();
        }

        public CGInfoBuilder setHostUserType(int userType) {
            info.hostUserType = userType;
            return this;
        }

        public CGInfoBuilder setCloudUserId(String userId) {
            info.cloudUserId = userId;

            return this;
        }

        public CGInfoBuilder setLoginChannel(int channel) {
            info.loginChannel = channel;
            // Channel and platform are always set together, so they cannot disagree.
            info.platform = toPlatform(channel);
            return this;
        }

        public CGInfoBuilder setCloudUserToken(String token) {
            info.cloudUserToken = token;
            return this;
        }

        public CGInfoBuilder setLoginMode(int loginMode) {
            info.loginMode = loginMode;
            return this;
        }

        public CGInfoBuilder setData(String data) {
            // Empty data or the literal "none" clears data but leaves cgExtra, yybInfo and
            // yybIdentityInfo as they were.
            if (TextUtils.isEmpty(data) || "none".equals(data)) {
                info.data = "";
                return this;
            }

            // The decoded text is both stored and parsed. If it is not JSON, cgExtra becomes
            // "none" and the yyb parsers get an empty object.
            String decodeData = StringCodec.decode(data);
            info.data = decodeData;
            JSONObject json = parseJson(decodeData);
            info.cgExtra = parseOthersExtra(json);
            info.yybInfo = YybInfo.parse(json);
            info.yybIdentityInfo = PlatformInfo.parse(json);

            return this;
        }

        public CGInfoBuilder setHostAppid(String hostAppid) {
            info.hostAppid = hostAppid;
            return this;
        }

        public CGInfoBuilder setHostUserId(String hostUserId) {
            info.hostUserId = hostUserId;
            return this;
        }

        public CGInfoBuilder setHostUserToken(String hostUserToken) {
            info.hostUserToken = hostUserToken;
            return this;
        }

        public CGInfoBuilder setOfferId(String offerId) {
            info.offerId = offerId;
            return this;
        }

        public CGInfoBuilder setPayToken(String payToken) {
            info.payToken = payToken;
            return this;
        }

        public CGInfoBuilder setProxyCode(String proxyCode) {
            info.proxyCode = proxyCode;
            return this;
        }

        public CGInfoBuilder setRefreshToken(String refreshToken) {
            info.refreshToken = refreshToken;
            return this;
        }

        public CGInfoBuilder setSource(String source) {
            info.source = source;
            return this;
        }

        public CGInfo build() {
            // The only place where isValid becomes true.
            info.isValid = true;
            return info;
        }
    }
}
