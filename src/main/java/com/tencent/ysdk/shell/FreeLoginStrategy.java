/*
 * Performs a free login from CGInfo and writes the outcome into the LoginResult. Invalid info sets
 * error 103102 right away. Otherwise a FreeLoginRequest is posted through RequestDispatcher, and
 * the response callback fills the result with either a session or an error.
 */
package com.tencent.ysdk.shell;

public class FreeLoginStrategy implements ResultListener {
    @Override
    public void onResult(final CGInfo state, final LoginResult result) {
        Logger.log("YSDK.FreeLoginStrategy", "start login");

        if (!CGInfo.isValid(state)) {
            Logger.log("YSDK.FreeLoginStrategy", "cgInfo inValid");
            result.setError(103102, "free login params invalid");
        }
        else {
            // Captured before posting, so the session's login time is the moment the request
            // started, not the moment the response arrived.
            final long startTime = System.currentTimeMillis();
            RequestDispatcher.getInstance().post(new FreeLoginRequest(state, new ResponseCallback<FreeLoginResponse>() {
                public void onResponse(FreeLoginResponse freeLoginResp) {
                    Logger.log("YSDK.FreeLoginStrategy", "login response " + freeLoginResp.ret);
                    // ret 0 builds a session from the CGInfo with the returned access and refresh
                    // tokens; any other ret copies the response's error code and message into the
                    // result.
                    if (freeLoginResp.ret == 0) {
                        SessionInfo sessionInfo = SessionInfo.create(state);
                        sessionInfo.setLoginTime(startTime);
                        sessionInfo.setAccessToken(freeLoginResp.accessToken);
                        sessionInfo.setRefreshToken(freeLoginResp.refreshToken);
                        result.setSessionInfo(sessionInfo);
                    }
                    else {
                        result.setError(freeLoginResp.errorCode, freeLoginResp.errorMsg);
                    }
                }
            }));
            // Logged as soon as post returns, whether or not the response has arrived.
            Logger.log("YSDK.FreeLoginStrategy", "login finish");
        }
    }
}
