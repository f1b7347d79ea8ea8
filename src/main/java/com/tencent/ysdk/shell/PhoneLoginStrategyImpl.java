/*
 * Chooses and drives one of three phone-login methods. startLogin reads the quick-pick state and
 * registers a callback with the quick, default or secondary method. It then returns a Result
 * tagged with login type "11", "9" or "10". dispatchLogin later sends a request to the default or
 * secondary method, chosen by action code. Each registration or request wraps the caller's
 * listener in a fresh PhoneLoginCallback, which relays events back to it.
 */
package com.tencent.ysdk.shell;

public class PhoneLoginStrategyImpl implements PhoneLoginStrategy {
    private final PhoneLoginMethod defaultStrategy = new DefaultPhoneLogin();
    private final PhoneLoginMethod secondaryStrategy = new SecondaryPhoneLogin();
    private final PhoneLoginMethod quickLoginStrategy = new QuickPhoneLogin();

    public PhoneLoginStrategyImpl() {
    }

    @Override
    public PhoneLoginStrategy.Result startLogin(PhoneLoginListener listener) {
        int quickPickState = PhoneLoginStateManager.getInstance().getQuickPickPhoneState();
        Logger.debug("YSDK.PhoneLoginStrategyImpl", "quickPickPhoneState " + quickPickState);

        PhoneLoginStrategy.Result result = new PhoneLoginStrategy.Result();
        try {
            // Quick login is checked first, so a state that passes both checks goes to the quick
            // method. A state that passes neither falls back to the secondary method.
            if (PhoneLoginStateManager.getInstance().isQuickLoginState(quickPickState)) {
                result.setLoginType("11");
                this.quickLoginStrategy.register(new PhoneLoginCallback(listener));
            } else if (PhoneLoginStateManager.getInstance().isDefaultLoginState(quickPickState)) {
                result.setLoginType("9");
                this.defaultStrategy.register(new PhoneLoginCallback(listener));
            } else {
                result.setLoginType("10");
                this.secondaryStrategy.register(new PhoneLoginCallback(listener));
            }
        } catch (Exception e) {
            Logger.error("YSDK.PhoneLoginStrategyImpl", "phone login fail " + e.getMessage());
        }
        return result;
    }

    @Override
    public void dispatchLogin(PhoneLoginParams loginParams, PhoneLoginListener listener) {
        if (loginParams == null) {
            return;
        }

        // Action 0 goes to the default method and 1 to the secondary one. Any other value does
        // nothing, just like a null params object.
        int action = loginParams.getAction();
        switch (action) {
            case 0:
                this.defaultStrategy.request(loginParams, new PhoneLoginCallback(listener));
                return;
            case 1:
                this.secondaryStrategy.request(loginParams, new PhoneLoginCallback(listener));
                return;
            default:
                return;
        }
    }

    private class PhoneLoginCallback implements PhoneLoginMethod.Callback {
        private PhoneLoginListener listener;

        public PhoneLoginCallback(PhoneLoginListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResult(int result) {
            // A result of 0 re-registers this same callback with the secondary method, then
            // reports completion; other results are ignored.
            if (result == 0) {
                PhoneLoginStrategyImpl.this.secondaryStrategy.register(this);
                this.listener.onComplete();
            }

        }

        @Override
        public void onError(int ret, int errorCode, String msg) {
            if (this.listener != null) {
                this.listener.onError(ret, errorCode, msg);
            }

        }

        @Override
        public void onSuccess(PhoneLoginResult result) {
            if (this.listener != null) {
                this.listener.onSuccess(result);
            }

        }

        @Override
        public void onCancel() {
            if (this.listener != null) {
                this.listener.onCancel();
            }

        }

        @Override
        public void onBack() {
            if (this.listener != null) {
                this.listener.onBack();
            }

        }

        @Override
        public void onComplete() {
            if (this.listener != null) {
                this.listener.onComplete();
            }

        }

        @Override
        public void onDismiss() {
            if (this.listener != null) {
                this.listener.onDismiss();
            }

        }
    }
}
