/*
 * Result listener that always fails the login: invalid free-login info sets 103104, and any other
 * case sets 8004 with the unsupported login mode in the message.
 */
package com.tencent.ysdk.shell;

public class LoginModeChecker implements ResultListener {
    @Override
    public void onResult(CGInfo stateProvider, LoginResult loginResult) {
        if (!CGInfo.isValidInfo(stateProvider)) {
            loginResult.setError(103104, "free login params invalid");
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("not support this login mode ");
            sb.append(stateProvider.getLoginMode());
            loginResult.setError(8004, sb.toString());
        }
    }
}
