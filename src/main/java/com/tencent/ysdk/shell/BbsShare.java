/*
 * Opens a community post page in a full-screen dialog hosting the shell's web view and registers
 * itself with the browser's JS proxy, so the page can read the image file, title, description and
 * callback held here. The fields are set on each shareToBbs call and read back through the getters
 * while the page is open.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import java.io.File;

import com.tencent.ysdk.shell.framework.YSDKCore;
import com.tencent.ysdk.shell.framework.web.browser.BrowserWebView;
import com.tencent.ysdk.shell.framework.web.browser.WebBrowser;
import com.tencent.ysdk.shell.framework.web.browser.WebBrowserFactory;

/**
 * Share of an image to the game community: the community's post page opens in the shell's web browser; the page
 * takes the image through the JS bridge (getSharePicBase64) and tells the result (shareCallBack).
 */
public class BbsShare {
    static final int PAGE_ID = 32;
    private final ShareModule.BbsCallback callback;
    private File imageFile;
    private String title = "";
    private String description = "";

    public BbsShare(ShareModule.BbsCallback callback) {
        this.callback = callback;
    }

    public void shareToBbs(File imageFile, String title, String description, String url) {
        // Stored before the activity check, so they hold even when the share fails at once.
        this.imageFile = imageFile;
        this.title = title;
        this.description = description;
        Activity activity = YSDKCore.getInstance().getActivity();
        if (activity == null) {
            // Without an activity nothing opens; the error goes straight to the callback.
            callback.error("-1", "no activity");
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        BrowserWebView webView = new BrowserWebView(activity, -1.0F, -1.0F);
        WebBrowser browser = WebBrowserFactory.create(PAGE_ID, webView);
        browser.getProxy().regShareManagerBBS(this);
        browser.setListener(new WebBrowser.WebBrowserListener() {
            @Override
            public void onClose(int reason) {
                // dismiss does not fire the cancel listener, so a browser-initiated close sends no
                // cancel callback.
                dialog.dismiss();
            }

            @Override
            public void onPageFinished() {
            }

            @Override
            public void onPageStart() {
            }
        });
        dialog.setContentView(webView);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // Only a user cancel, such as the back key, reports a cancel.
                callback.cancel();
            }
        });
        browser.loadUrl(url);
        dialog.show();
    }

    public File getImageFile() {
        return imageFile;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public ShareModule.BbsCallback getShareCallback() {
        return callback;
    }
}
