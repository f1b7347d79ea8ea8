/*
 * Shows a login dialog that cannot be cancelled, whose buttons start QQ, WeChat or phone login
 * through YSDKApi. When agreements are supplied, each button first requires a privacy checkbox.
 * The constructor copies the login mask, close-button flag and agreement map from LoginConfig.
 * onCreate inflates the layouts from the plugin context, then sets up the window and builds the
 * buttons, privacy row and agreement web viewer. show registers the dialog with LoginManager and
 * dismiss unregisters it, so a login notification with ret 0 closes the dialog.
 */
package com.tencent.ysdk.shell;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKCore;
import com.tencent.ysdk.shell.libware.ui.view.DividerView;
import com.tencent.ysdk.shell.libware.ui.view.LoginButtonView;

import java.util.Iterator;
import java.util.Map;

public class YsdkLoginDialog extends Dialog implements LoginNotifyListener {
   private ViewGroup verticalContainer;
   private ViewGroup othersContainer;
   private boolean closeVisible;
   /**
    * Bit flags read through hasFlag. 8 adds WeChat, 4 adds QQ, and 16 switches to the phone-first
    * layout with QQ and WeChat as small icons.
    */
   private int loginMask;
   /**
    * Maps agreement name to URL. Key iteration order sets the order of the links in the privacy
    * text.
    */
   private Map agreements;
   /**
    * Found only in addPrivacyCheckBox. When privacyRequired is false, the click handlers
    * short-circuit before reading it.
    */
   private CheckBox privacyCheckBox;
   /**
    * Inflated in onCreate only when privacyRequired is true and null otherwise, which is why
    * shakePrivacyView checks it.
    */
   private View privacyView;
   /**
    * Set once in the constructor, and true only when the agreement map is non-null and non-empty.
    */
   private boolean privacyRequired;
   /**
    * Built in setupWebDialog only when privacy is required. That matches the only caller of
    * showWebPage, the agreement links.
    */
   private Dialog webDialog;
   private WebView webView;
   private ImageView closeButton;

   /**
    * Must run before onCreate, because onCreate reads privacyRequired to decide whether to inflate
    * the privacy view.
    */
   public YsdkLoginDialog(Context context, LoginConfig loginConfig) {
      super(context);
      this.loginMask = 0;
      Logger.debug("YsdkLoginDialog", "create ysdk_version: 2.2.4, plugin_version:" + YSDKCore.getInstance().getPluginVersion());
      // The owner activity is set only for an Activity context; other contexts leave it unset.
      if(context instanceof Activity) {
         this.setOwnerActivity((Activity)context);
      }

      this.loginMask = loginConfig.getLoginMask();
      this.closeVisible = loginConfig.isCloseVisible();
      this.agreements = loginConfig.getAgreements();
      if(this.agreements != null && this.agreements.size() > 0) {
         this.privacyRequired = true;
      }

   }

   /**
    * Builds a LoginButtonView from resource names. The phone button passes an empty icon name.
    */
   private View createLoginButton(String iconName, String bgName, String text) {
      LoginButtonView button = new LoginButtonView(this.getContext());
      button.setIconName(iconName);
      button.setTitle(text);
      button.setBackgroundName(bgName);
      return button;
   }

   /**
    * Uses the host application context, so the icon shown is the host app's own. Any failure, such
    * as a missing view or a failed package lookup, is swallowed and leaves the image unchanged.
    */
   private void loadAppIcon() {
      try {
         ImageView iconView = (ImageView)this.findViewById(ResourceIds.getIdId("com_tencent_ysdk_login_dialog_icon"));
         Context context = YSDKCore.getInstance().getAppContext();
         PackageManager packageManager = context.getPackageManager();
         ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
         Drawable icon = appInfo.loadIcon(packageManager);
         iconView.setImageDrawable(icon);
      } catch (Exception e) {
      }

   }

   /**
    * Stacked layout used when the phone path is not taken. It hides the others row and appends
    * WeChat, then a divider and QQ. With mask 12, both bits are set, so WeChat gets an 8dp top
    * margin and QQ follows the divider.
    */
   private void addLoginButtons(int loginMask) {
      this.othersContainer.setVisibility(View.GONE);
      ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.topMargin = DisplayUtils.dpToPx(this.getContext(), 8.0F);
      if(hasFlag(loginMask, 8)) {
         View wxButton = this.createLoginButton("com_tencent_ysdk_login_dialog_icon_wechat", "com_tencent_ysdk_login_dialog_btn_wx_bg", "微信登录");
         wxButton.setFocusable(true);
         wxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(!YsdkLoginDialog.this.privacyRequired || YsdkLoginDialog.this.privacyCheckBox.isChecked()) {
                  YsdkLoginDialog.this.login(ePlatform.WX);
               }else {
                  YsdkLoginDialog.this.warnPrivacyNotAccepted();
               }
            }
         });
         this.verticalContainer.addView(wxButton, layoutParams);
      }

      if(hasFlag(loginMask, 4)) {
         ViewGroup.MarginLayoutParams dividerParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
         dividerParams.topMargin = DisplayUtils.dpToPx(this.getContext(), 0.0F);
         DividerView dividerView = new DividerView(this.getContext());
         this.verticalContainer.addView(dividerView, dividerParams);
         View qqButton = this.createLoginButton("com_tencent_ysdk_login_dialog_icon_qq", "com_tencent_ysdk_login_dialog_btn_qq_bg", "QQ登录");
         qqButton.setFocusable(true);
         qqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(!YsdkLoginDialog.this.privacyRequired || YsdkLoginDialog.this.privacyCheckBox.isChecked()) {
                  YsdkLoginDialog.this.login(ePlatform.QQ);
               }else {
                  YsdkLoginDialog.this.warnPrivacyNotAccepted();
               }
            }
         });
         // QQ reuses the divider's params, so its top margin is 0dp, not the 8dp WeChat gets.
         this.verticalContainer.addView(qqButton, dividerParams);
      }

   }

   /**
    * Resets loading state before handing the platform to YSDKApi. The dialog stays open until
    * OnLoginNotify sees ret 0.
    */
   private void login(ePlatform platform) {
      LoadingManager.getInstance().reset();
      YSDKApi.login(platform);
   }

   private void showWebPage(String url) {
      this.webView.loadUrl(url);
      this.webDialog.show();
   }

   /**
    * True only if every bit of targetFlag is set. For example, 12 & 4 = 4 is true, while 8 & 4 = 0
    * is false.
    */
   private boolean hasFlag(int loginMask, int targetFlag) {
      return (loginMask & targetFlag) == targetFlag;
   }

   /**
    * Picks between two layouts. A positive mask with bit 16 gets a phone button plus QQ and WeChat
    * icons in the others row. Any other mask goes to addLoginButtons.
    */
   private void initLoginViews() {
      this.verticalContainer = (ViewGroup)this.findViewById(ResourceIds.getIdId("com_tencent_ysdk_login_dialog_vertical_container"));
      this.othersContainer = (ViewGroup)this.findViewById(ResourceIds.getIdId("com_tencent_ysdk_login_dialog_others"));
      // targetFlag differs from loginMask only on the default path below.
      int targetFlag = this.loginMask;
      if(targetFlag <= 0) {
         // no mask given: offer both QQ (4) and WeChat (8)
         targetFlag = 12;
      } else if(this.hasFlag(this.loginMask, 16)) {
         View mobileLoginBtn = this.createLoginButton("", "com_tencent_ysdk_login_dialog_btn_qq_bg", "手机号码登录");
         mobileLoginBtn.setFocusable(true);
         mobileLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if(!YsdkLoginDialog.this.privacyRequired || YsdkLoginDialog.this.privacyCheckBox.isChecked()) {
                  YsdkLoginDialog.this.login(ePlatform.Phone);
                  // Unlike QQ and WeChat, phone login dismisses the dialog at once instead of
                  // waiting for OnLoginNotify.
                  YsdkLoginDialog.this.dismiss();
                  return;
               }else {
                  YsdkLoginDialog.this.warnPrivacyNotAccepted();
               }
            }
         });
         // Added without layout params, so the container's defaults apply and there is no 8dp
         // margin.
         this.verticalContainer.addView(mobileLoginBtn);
         if(this.hasFlag(this.loginMask, 4)) {
            // The others row is made visible once QQ or WeChat is also enabled. Each icon is
            // looked up in the inflated layout rather than created.
            this.othersContainer.setVisibility(View.VISIBLE);
            View qqLoginButton = this.findViewById(ResourceIds.getIdId("com_tencent_ysdk_login_dialog_others_login_icon_qq"));
            qqLoginButton.setFocusable(true);
            qqLoginButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  if(!YsdkLoginDialog.this.privacyRequired || YsdkLoginDialog.this.privacyCheckBox.isChecked()) {
                     YsdkLoginDialog.this.login(ePlatform.QQ);
                     return;
                  }else {
                     YsdkLoginDialog.this.warnPrivacyNotAccepted();
                  }
               }
            });
            qqLoginButton.setVisibility(View.VISIBLE);
         }

         if(this.hasFlag(this.loginMask, 8)) {
            this.othersContainer.setVisibility(View.VISIBLE);
            View wxLoginButton = this.findViewById(ResourceIds.getIdId("com_tencent_ysdk_login_dialog_others_login_icon_wechat"));
            wxLoginButton.setFocusable(true);
            wxLoginButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  if(!YsdkLoginDialog.this.privacyRequired || YsdkLoginDialog.this.privacyCheckBox.isChecked()) {
                     YsdkLoginDialog.this.login(ePlatform.WX);
                     return;
                  }else {
                     YsdkLoginDialog.this.warnPrivacyNotAccepted();
                  }
               }
            });
            wxLoginButton.setVisibility(View.VISIBLE);
         }

         // Returns so the stacked buttons from addLoginButtons are not added as well.
         return;
      }

      this.addLoginButtons(targetFlag);
   }

   /**
    * Order matters. addPrivacyCheckBox attaches privacyView first, so findViewById can then find
    * the checkbox and the privacy text view. setupWebDialog prepares the viewer the agreement
    * links open.
    */
   private void setupPrivacy() {
      if(this.privacyRequired) {
         this.addPrivacyCheckBox();
         this.setupPrivacyText();
         this.adjustLayoutMargins();
         this.setupWebDialog();
      }
   }

   /**
    * Blocks cancel by back key and by outside touch. With onBackPressed empty, the close button or
    * a dismiss call are the ways out. The transparent, full-screen window lets the inflated layout
    * draw its own centered content.
    */
   private void setupWindow() {
      this.setCancelable(false);
      this.setCanceledOnTouchOutside(false);
      Window window = this.getWindow();
      if(window != null) {
         window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
         window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
         window.setGravity(Gravity.CENTER);
         window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
      }

   }

   /**
    * Builds a separate full-screen dialog holding a WebView for agreement pages that exactly one
    * external app cannot handle. Its close image dismisses only this web dialog, and the login
    * dialog stays open underneath.
    */
   private void setupWebDialog() {
      this.webDialog = new Dialog(this.getContext(), android.R.style.Theme_NoTitleBar_Fullscreen);
      LayoutInflater inflater = LayoutInflater.from(YSDKCore.getInstance().getPluginContext());
      int layoutId = ResourceIds.getLayoutId("com_tencent_ysdk_login_dialog_webview");
      View contentView = inflater.inflate(layoutId, null);
      this.webDialog.setContentView(contentView);
      this.webView = (WebView)this.webDialog.findViewById(ResourceIds.getIdId("com_tencent_ysdk_login_dialog_webview"));
      this.closeButton = (ImageView)this.webDialog.findViewById(ResourceIds.getIdId("com_tencent_ysdk_login_dialog_close_button"));
      this.closeButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            YsdkLoginDialog.this.webDialog.dismiss();
         }
      });
      WebSettings webSettings = this.webView.getSettings();
      // JavaScript and DOM storage are enabled so agreement pages that rely on them can render.
      webSettings.setJavaScriptEnabled(true);
      webSettings.setDomStorageEnabled(true);
      this.webView.setWebViewClient((new WebViewClient() {
         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // One fixed URL is treated as a back signal and closes the web dialog; every other URL
            // gets the default WebViewClient handling.
            if(url.equals("https://your-return-button-url.com")) {
               YsdkLoginDialog.this.webDialog.dismiss();
               return true;
            }else {
               return super.shouldOverrideUrlLoading(view, url);
            }
         }
      }));
   }

   /**
    * loadAppIcon runs first, then initLoginViews, then setupPrivacy. setupPrivacy needs the
    * containers that initLoginViews assigns.
    */
   private void initContentViews() {
      View closeBtn = this.findViewById(ResourceIds.getIdId("com_tencent_ysdk_login_dialog_close"));
      // INVISIBLE rather than GONE keeps the close button's space, so the layout does not shift
      // when it is hidden.
      int visibility = this.closeVisible?View.VISIBLE:View.INVISIBLE;
      closeBtn.setVisibility(visibility);
      closeBtn.setFocusable(true);
      // Reports ret 1, flag 10002 through LoginManager, then dismisses directly, since
      // OnLoginNotify would ignore a nonzero ret.
      closeBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Logger.debug("YsdkLoginDialog", "close button click");
            UserLoginRet loginRet = new UserLoginRet();
            loginRet.ret = 1;
            loginRet.flag = 10002;
            loginRet.msg = "user cancel login";
            LoginManager.getInstance().notifyLoginResult(loginRet);
            YsdkLoginDialog.this.dismiss();
         }
      });
      this.loadAppIcon();
      this.initLoginViews();
      this.setupPrivacy();
   }

   /**
    * Swings the privacy row along x through shrinking offsets of 15, 10 and 4 pixels each way,
    * then back to 0, over 350 ms.
    */
   private void shakePrivacyView() {
      if(this.privacyView != null) {
         ObjectAnimator shakeAnimator = ObjectAnimator.ofFloat(this.privacyView, "translationX",
                 new float[]{0.0F, 15.0F, -15.0F, 10.0F, -10.0F, 4.0F, -4.0F, 0.0F});

         shakeAnimator.setDuration(350);
         shakeAnimator.start();
      }
   }

   /**
    * Reached from every login button when agreements exist and the box is unchecked; the login
    * call is skipped.
    */
   private void warnPrivacyNotAccepted() {
      this.shakePrivacyView();
      Toast.makeText(this.getContext(), "请同意并勾选用户隐私协议", Toast.LENGTH_SHORT).show();
   }

   /**
    * Puts the privacy row in the others row when bit 16 is set and in the vertical container
    * otherwise. The checkbox is looked up only after attaching, because findViewById searches the
    * dialog's attached views. privacyView can have only one parent, so this runs once per dialog.
    */
   private void addPrivacyCheckBox() {
      ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      ViewGroup container;
      if(!this.hasFlag(this.loginMask, 16)) {
         container = this.verticalContainer;
      } else {
         container = this.othersContainer;
      }

      container.addView(this.privacyView, params);
      this.privacyCheckBox = (CheckBox)this.findViewById(ResourceIds.getIdId("com_tencent_ysdk_login_check_privacy"));
      // The listener only logs; the checked state is read later, when a login button is clicked.
      this.privacyCheckBox.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            Logger.debug("YsdkLoginDialog", "privacyBox onClick!");
         }
      });
   }

   /**
    * Tightens spacing once the privacy row is present: the vertical container gets top 16 and
    * bottom 12, and the outer container gets bottom 0. These are raw pixels, not converted through
    * dpToPx. The casts require a RelativeLayout parent for the vertical container and a
    * LinearLayout parent for the outer one, or a ClassCastException is thrown.
    */
   private void adjustLayoutMargins() {
      LinearLayout verticalContainer = (LinearLayout)this.findViewById(ResourceIds.getIdId("com_tencent_ysdk_login_dialog_vertical_container"));
      RelativeLayout.LayoutParams verticalParams = (RelativeLayout.LayoutParams)verticalContainer.getLayoutParams();
      verticalParams.topMargin = 16;
      verticalParams.bottomMargin = 12;
      verticalContainer.setLayoutParams(verticalParams);
      RelativeLayout containerLayout = (RelativeLayout)this.findViewById(ResourceIds.getIdId("com_tencent_ysdk_login_dialog_containt"));
      LinearLayout.LayoutParams containerParams = (android.widget.LinearLayout.LayoutParams)containerLayout.getLayoutParams();
      containerParams.bottomMargin = 0;
      containerLayout.setLayoutParams(containerParams);
   }

   /**
    * Builds "同意" followed by all agreement names joined together, then walks the same unchanged
    * key set again to place a link and a blue color over each name. For names "A" and "BC", the
    * text is "同意ABC" with spans [2,3) and [3,5).
    */
   private void setupPrivacyText() {
      Iterator keyIterator = this.agreements.keySet().iterator();

      String privacyText;
      String name;
      for(privacyText = "同意"; keyIterator.hasNext(); privacyText = privacyText + name) {
         name = (String)keyIterator.next();
      }

      SpannableString spannableText = new SpannableString(privacyText);
      // agreement names follow the two-character prefix
      int startIndex = 2;

      for(Iterator nameIterator = this.agreements.keySet().iterator(); nameIterator.hasNext(); ) {
         name = (String)nameIterator.next();
         final String url = (String)this.agreements.get(name);
         int endIndex = startIndex + name.length();
         spannableText.setSpan(new LinkSpan() {
            @Override
            public void onClick(View widget) {
               Uri uri = Uri.parse(url);
               Intent intent = new Intent(Intent.ACTION_VIEW, uri);
               // Opens the URL externally only when exactly one activity matches. Zero or several
               // matches show it in the in-dialog WebView instead.
               if(YsdkLoginDialog.this.getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 1) {
                  YsdkLoginDialog.this.getContext().startActivity(intent);
               }else {
                  YsdkLoginDialog.this.showWebPage(url);
               }
            }
         }, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
         spannableText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0080ff")), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
         // The next name starts where this one ends, because the names were joined with no
         // separator.
         startIndex = endIndex;
      }

      TextView privacyTextView = (TextView)this.findViewById(ResourceIds.getIdId("com_tencent_ysdk_login_privacy_text"));
      // If the layout has no privacy text view, the spans are built but never shown.
      if(privacyTextView != null) {
         privacyTextView.setText(spannableText);
         privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
      }

   }

   /**
    * Only ret 0 dismisses the dialog. A failed login leaves it open so the user can retry.
    */
   public void OnLoginNotify(UserLoginRet loginRet) {
      if(loginRet.ret == 0) {
         Logger.info("YsdkLoginDialog", "login dialog dismiss");
         this.dismiss();
      }

   }

   /**
    * Unregisters before closing so a closed dialog gets no more login notifications. This pairs
    * with the registration in show.
    */
   public void dismiss() {
      LoginManager.removeLoginListener(this);
      super.dismiss();
   }

   /**
    * Empty on purpose, so the back key does nothing, together with setCancelable(false).
    */
   public void onBackPressed() {
   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Logger.debug("YsdkLoginDialog", "onCreate");
      // Inflates with the plugin context so the layout's resources resolve from the plugin.
      LayoutInflater layoutInflater = LayoutInflater.from(YSDKCore.getInstance().getPluginContext());
      int layoutId = ResourceIds.getLayoutId("com_tencent_ysdk_login_ui_v2");
      View contentView = layoutInflater.inflate(layoutId, null);
      Window window = this.getWindow();
      if(window != null) {
         // requestFeature has to come before setContentView; Android throws if it comes after.
         window.requestFeature(Window.FEATURE_NO_TITLE);
         window.setGravity(Gravity.CENTER);
      }

      this.setContentView(contentView);
      // The privacy view is only inflated here. addPrivacyCheckBox attaches it later, after the
      // buttons exist.
      if(this.privacyRequired) {
         layoutInflater = LayoutInflater.from(YSDKCore.getInstance().getPluginContext());
         this.privacyView = layoutInflater.inflate(ResourceIds.getLayoutId("com_tencent_ysdk_privacy"), null);
      }

      this.setupWindow();
      // Runs after setContentView because every view lookup in initContentViews needs the content
      // in place.
      this.initContentViews();
   }

   /**
    * Registers only after the dialog is shown. Each show adds the listener and each dismiss
    * removes it.
    */
   public void show() {
      super.show();
      LoginManager.addLoginListener(this);
   }
}
