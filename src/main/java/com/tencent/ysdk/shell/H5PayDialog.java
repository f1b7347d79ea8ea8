/*
 * Shows a full-screen dialog that loads a web pay page and turns events from that page into
 * PayListener results. The static factories build a parameter map from the login result, then from
 * goods or recharge fields, and in a cloud environment from extra cloud keys. generatePayParams
 * encodes that map into the page query. The page reports back through local broadcasts, which
 * parseQuery splits and handleJsbEvent routes: a ready status stops the five-second load timeout,
 * and success or close notify the listener and dismiss. The back key reports a cancel, and
 * dismissal unregisters the receiver and drops pending handler messages.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKCore;
import com.tencent.ysdk.shell.framework.web.browser.BrowserWebView;
import com.tencent.ysdk.shell.framework.web.browser.WebBrowser;
import com.tencent.ysdk.shell.framework.web.browser.WebBrowserFactory;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicBoolean;

public class H5PayDialog extends Dialog {
   /**
    * Set only when the page reports status ret "0". The load timeout reads it to decide whether to
    * report failure.
    */
   private AtomicBoolean pageLoaded = new AtomicBoolean(false);
   private PayListener payListener;
   private BrowserWebView webView;
   /**
    * Registered in the constructor with the app-context LocalBroadcastManager and unregistered on
    * dismiss. Intents without a type extra are ignored, and an exception from parsing or handling
    * is logged, not rethrown.
    */
   private BroadcastReceiver receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         Logger.debug("YSDK.H5PayDialog", "onReceive " + this.toString());

         try {
            String jsbType = intent.getStringExtra("YSDK_H5_PAY_JSB_TYPE");
            if (!TextUtils.isEmpty(jsbType)) {
               String query = intent.getStringExtra("YSDK_H5_PAY_JSB_DATA");
               // The data extra is a query string; when it is absent or empty, the map is empty.
               Map params = H5PayDialog.this.parseQuery(query);
               H5PayDialog.this.handleJsbEvent(jsbType, params);
               StringBuilder builder = new StringBuilder();
               builder.append("onReceive query= ");
               builder.append(query);
               builder.append(" ,jsbType= ");
               builder.append(jsbType);
               Logger.debug("YSDK.H5PayDialog", builder.toString());
            }
         } catch (Exception e) {
            StringBuilder builder = new StringBuilder();
            builder.append("captcha verify receiver fail ");
            builder.append(e.getMessage());
            Logger.debug("YSDK.H5PayDialog", builder.toString());
         }

      }
   };
   /**
    * Main-looper handler that holds the load timeout; on dismiss it is emptied and set to null.
    */
   private Handler uiHandler = new Handler(Looper.getMainLooper());

   public H5PayDialog(Context context, String payParams, PayListener listener) {
      super(context);
      Logger.debug("YSDK.H5PayDialog", "H5PayDialog");
      if (context instanceof Activity) {
         this.setOwnerActivity((Activity)context);
      }

      this.setOnDismissListener(new OnDismissListener() {
         @Override
         public void onDismiss(DialogInterface dialog) {
            Logger.debug("YSDK.H5PayDialog", "onDismiss");
            // Removing all callbacks drops the pending five-second timeout, so a dialog dismissed
            // early never reports a load failure.
            H5PayDialog.this.uiHandler.removeCallbacksAndMessages(null);
            H5PayDialog.this.uiHandler = null;
            if (H5PayDialog.this.receiver != null) {
               LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(YSDKCore.getInstance().getAppContext());
               broadcastManager.unregisterReceiver(H5PayDialog.this.receiver);
            }

         }
      });
      IntentFilter filter = new IntentFilter("com.tencent.ysdk.YSDK_H5_PAY_ACTION_RECEIVER");
      LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(YSDKCore.getInstance().getAppContext());
      broadcastManager.registerReceiver(this.receiver, filter);
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.payListener = listener;
      this.webView = new BrowserWebView(this.getContext(), -1.0F, -1.0F);
      WebBrowser browser = WebBrowserFactory.create(64, this.webView);
      if (YSDKCore.getInstance().isTestEnv()) {
         CloudConfig.getInstance().isCloudEnv();
      }

      String baseUrl = "https://cdn.example/h5/pay/index.html";
      // payParams is either empty or a run of key=value& pairs, so the URL ends with '?' or '&'.
      String url = baseUrl + "?" + payParams;
      StringBuilder builder = new StringBuilder();
      builder.append("url= ");
      builder.append(baseUrl);
      // Only the base URL is logged, not the query that carries account tokens.
      Logger.debug("YSDK.H5PayDialog", builder.toString());
      browser.loadUrl(url);
      LayoutInflater inflater = LayoutInflater.from(YSDKCore.getInstance().getPluginContext());
      // The layout is inflated from the plugin context and must contain the container id looked up
      // below.
      this.setContentView(inflater.inflate(ResourceIds.getLayoutId("com_tencent_ysdk_h5_pay_dialog"), null));
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      FrameLayout container = this.findViewById(ResourceIds.getIdId("com_tencent_h5_pay_webview_container"));
      container.addView(this.webView, params);
      this.setupWindow();
      // Reports a load failure if the page has not signalled readiness within five seconds.
      this.uiHandler.postDelayed(new Runnable() {
         @Override
         public void run() {
            if (H5PayDialog.this.pageLoaded.get()) {
               return;
            }

            // The loading indicator is hidden before the failure result is sent: payState 2, ret
            // 1, flag 1.
            LoadingManager.getInstance().hide();

            try {
               if (H5PayDialog.this.payListener != null) {
                  PayRet ret = new PayRet();
                  ret.payState = 2;
                  ret.ret = 1;
                  ret.flag = 1;
                  ret.msg = "pay h5 load fail";
                  H5PayDialog.this.payListener.OnPayNotify(ret);
               }
            } catch (Exception e) {
               StringBuilder builder = new StringBuilder();
               builder.append("notify pay result fail ");
               builder.append(e.getMessage());
               Logger.error("YSDK.H5PayDialog", builder.toString());
            }

            // Reached even when the listener throws, because that exception is caught and logged
            // above.
            H5PayDialog.this.dismiss();
         }
      }, 5000L);
   }

   public static H5PayDialog createGoodsPayDialog(Context context, PayBuyGoodsPara para, PayListener listener) {
      // putLoginParams always adds "m", so the map is not empty and putGoodsParams adds to it,
      // replacing the login "c" value with "goods".
      Map params = putLoginParams(new HashMap());
      params = putGoodsParams(params, para.goodsTokenUrl, para.prodcutId);
      return new H5PayDialog(context, generatePayParams(params), listener);
   }

   public static H5PayDialog createRechargeDialog(Context context, String zoneId, String amount, PayListener listener) {
      // Recharge keeps the "c" value chosen by the login branch.
      Map params = putLoginParams(new HashMap());
      params = putRechargeParams(params, zoneId, amount);
      String payParams = generatePayParams(params);
      Logger.debug("YSDK.H5PayDialog", "buildRechargeH5PayDialog");
      return new H5PayDialog(context, payParams, listener);
   }

   /**
    * Keeps only pairs that split into exactly two parts on '='. For "ret=0&a=b=c&flag&k=" the
    * result is {ret: "0"}: "a=b=c" gives three parts, while "flag" and "k=" give one. Values are
    * stored as received, without URL-decoding, and a later duplicate key replaces an earlier one.
    */
   private Map parseQuery(String query) {
      HashMap result = new HashMap();
      if (TextUtils.isEmpty(query)) {
         return result;
      } else {
         String[] pairs = query.split("&");
         if (pairs != null && pairs.length != 0) {
            for(int i = 0; i < pairs.length; ++i) {
               String pair = pairs[i];
               if (!TextUtils.isEmpty(pair)) {
                  String[] keyValue = pair.split("=");
                  if (keyValue != null && keyValue.length == 2) {
                     result.put(keyValue[0], keyValue[1]);
                  }
               }
            }
         }

         return result;
      }
   }

   private static Map putGoodsParams(Map params, String goodsTokenUrl, String productId) {
      // A null or empty map is replaced by a new one; otherwise the map passed in is filled and
      // returned.
      if (params == null || params.isEmpty()) {
         params = new HashMap();
      }

      params.put("params", goodsTokenUrl);
      params.put("c", "goods");
      params.put("prodcutId", productId);
      params.put("ysdkPayType", "buyGoods");
      StringBuilder builder = new StringBuilder();
      builder.append("productId= ");
      builder.append(productId);
      Logger.debug("YSDK_PAY", builder.toString());
      return params;
   }

   /**
    * Types other than the status and success strings are ignored. Success sends payState 0, ret 0
    * and flag 0, then dismisses, whatever the map holds.
    */
   private void handleJsbEvent(String jsbType, Map params) {
      if (jsbType.equals("com.tencent.ysdk.YSDK_H5_PAY_STATUS_TYPE")) {
         this.handleH5PayStatus(params);
      } else if (jsbType.equals("com.tencent.ysdk.YSDK_H5_PAY_SUCC_TYPE")) {
         if (this.payListener != null) {
            PayRet ret = new PayRet();
            ret.payState = 0;
            ret.ret = 0;
            ret.flag = 0;
            ret.msg = "pay success";
            this.payListener.OnPayNotify(ret);
         }

         this.dismiss();
      }

   }

   private static void putCloudParams(Map params) {
      // Adds nothing outside a cloud environment; inside one it adds five keys to the map in
      // place.
      if (CloudConfig.getInstance().isCloudEnv()) {
         params.put("client_offerid", CloudConfig.getInstance().getClientOfferId());
         params.put("client_openid", CloudConfig.getInstance().getClientOpenId());
         params.put("linkid", CloudConfig.getInstance().getLinkId());
         params.put("cloud_platform", "cloud");
         params.put("platformid", CloudConfig.getInstance().getCloudPlatformId());
      }
   }

   /**
    * Builds the account part of the query from the current login result. Each ePlatform branch
    * sets the "c" key, the account type and the session fields. The Phone branch sends no openid
    * or openkey, and a platform that matches no branch gets only the shared keys below.
    */
   private static Map putLoginParams(Map params) {
      if (params == null) {
         params = new HashMap();
      }

      params.put("m", "buy");
      UserLoginRet loginRet = LoginManager.getInstance().getLoginRet();
      if (loginRet.platform == ePlatform.QQ.val()) {
         params.put("c", "game");
         params.put("account", "qq");
         params.put("sessionid", "openid");
         params.put("sessiontype", "kp_actoken");
         params.put("openid", loginRet.open_id);
         params.put("openkey", loginRet.getPayToken());
      } else if (loginRet.platform == ePlatform.WX.val()) {
         params.put("c", "wechat_game");
         params.put("account", "wechat");
         params.put("sessionid", "hy_gameid");
         params.put("sessiontype", "wc_actoken");
         params.put("openid", loginRet.open_id);
         params.put("openkey", loginRet.getAccessToken());
      } else if (loginRet.platform == ePlatform.Guest.val()) {
         params.put("c", "dummy_game");
         params.put("account", "dummy");
         params.put("sessionid", "hy_gameid");
         params.put("sessiontype", "st_dummy");
         params.put("openid", loginRet.open_id);
         params.put("openkey", loginRet.getAccessToken());
      } else if (loginRet.platform == ePlatform.Phone.val()) {
         params.put("c", "dummy_game");
         params.put("account", "dummy");
         params.put("user_type", "phone_no");
         params.put("sessionid", "hy_gameid");
         params.put("sessiontype", "st_local_third_party");
      }

      // Every platform except Phone gets the app id under both keys, including a platform that
      // matched no branch above.
      if (loginRet.platform != ePlatform.Phone.val()) {
         params.put("wxAppid", YSDKCore.getInstance().getWxAppId());
         params.put("wxAppid2", YSDKCore.getInstance().getWxAppId());
      }

      // "1" in the test environment and "0" otherwise.
      params.put("sandbox", YSDKCore.getInstance().isTestEnv() ? "1" : "0");
      params.put("appid", YSDKCore.getInstance().getOfferId());
      params.put("pf", loginRet.pf);
      params.put("pfkey", loginRet.pf_key);
      putCloudParams(params);
      return params;
   }

   private static Map putRechargeParams(Map params, String zoneId, String amount) {
      if (params == null) {
         params = new HashMap();
      }

      // Amount and zone go in as given; encoding happens later in generatePayParams.
      params.put("n", amount);
      params.put("_version", "v3");
      params.put("as", "1");
      params.put("zoneid", zoneId);
      params.put("ysdkPayType", "recharge");
      return params;
   }

   /**
    * Values are URL-encoded as UTF-8 but keys are not, and every pair gets a trailing '&'. Pair
    * order follows HashMap iteration and is not fixed, so {m: "buy", n: "6"} gives "m=buy&n=6&" or
    * "n=6&m=buy&". A null or empty map gives an empty string.
    */
   private static String generatePayParams(Map params) {
      if (params != null && !params.isEmpty()) {
         StringBuilder builder = new StringBuilder();

         try {
            Iterator iterator = params.entrySet().iterator();

            while(iterator.hasNext()) {
               Entry entry = (Entry)iterator.next();
               String key = (String)entry.getKey();
               String value = URLEncoder.encode((String)entry.getValue(), Charset.forName("UTF-8").name());
               builder.append(key);
               builder.append("=");
               builder.append(value);
               builder.append("&");
            }
         } catch (Exception e) {
            // An exception stops the loop, and the pairs appended before it are still returned.
            e.printStackTrace();
         }

         String result = builder.toString();
         StringBuilder logBuilder = new StringBuilder();
         logBuilder.append("generatePayParams count= ");
         logBuilder.append(params.size());
         Logger.debug("YSDK.H5PayDialog", logBuilder.toString());
         return result;
      } else {
         return "";
      }
   }

   private void handleH5PayStatus(Map params) {
      // Only ret values "1002" and "0" act; any other value, or none, is ignored.
      String ret = (String)params.get("ret");
      if (!TextUtils.isEmpty(ret)) {
         boolean closed = ret.equals("1002");
         if (closed) {
            Logger.debug("YSDK.H5PayDialog", "handleH5PayStatus close event");
            if (this.payListener != null) {
               // Close result: payState 1, ret 1, flag 1, the same codes the back key sends.
               PayRet payRet = new PayRet();
               payRet.ret = 1;
               payRet.flag = 1;
               payRet.payState = 1;
               payRet.msg = "pay page close";
               this.payListener.OnPayNotify(payRet);
            }

            this.dismiss();
         } else if (ret.equals("0")) {
            // Lets the pending timeout return without reporting failure.
            this.pageLoaded.set(true);
            LoadingManager.getInstance().hide();
            if (this.webView != null) {
               this.webView.onPageReady();
            }
         }
      }

   }

   void setupWindow() {
      // The dialog fills the screen with a transparent background and zero decor padding, and it
      // is anchored to the bottom.
      this.setCancelable(true);
      this.setCanceledOnTouchOutside(true);
      Window window = this.getWindow();
      if (window != null) {
         WindowManager.LayoutParams attributes = window.getAttributes();
         attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
         attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
         window.setBackgroundDrawableResource(android.R.color.transparent);
         window.setAttributes(attributes);
         window.setGravity(Gravity.BOTTOM);
         View decorView = window.getDecorView();
         decorView.setPadding(0, 0, 0, 0);
         // Posted, so the reset runs later on the decor view's thread rather than inside this
         // call.
         decorView.post(new Runnable() {
            @Override
            public void run() {
               LoadingManager.getInstance().reset();
            }
         });
      }
   }

   @Override
   public boolean dispatchKeyEvent(KeyEvent event) {
      // Only the back key's down event is handled here. It reports a cancel and dismisses, and
      // returning true stops the default back handling. Every other key and action goes to the
      // superclass.
      if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
         Logger.debug("YSDK.H5PayDialog", "onBackPressed");
         PayRet ret = new PayRet();
         ret.ret = 1;
         ret.flag = 1;
         ret.payState = 1;
         ret.msg = "pay cancel";
         if (this.payListener != null) {
            this.payListener.OnPayNotify(ret);
         }

         this.dismiss();
         return true;
      } else {
         return super.dispatchKeyEvent(event);
      }
   }
}
