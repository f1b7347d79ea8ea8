/* Stand-in for QQ Connect's IUiListener (com.tencent.tauth, the maker's sign-in SDK): the answer callback. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
