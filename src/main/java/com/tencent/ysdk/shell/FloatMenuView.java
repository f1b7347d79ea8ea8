/*
 * Shows a floating menu panel: a sidebar of tabs beside a content area that holds either a native
 * tab view or an embedded web browser. The constructor picks a landscape or portrait layout from
 * the current activity's orientation, finds the child views, wires the head and empty-area
 * listeners and sizes the content area. Tabs are not built there; refresh() rebuilds them from
 * FloatMenuConfig through buildMenuItems. The tab click handler and bindTabView share
 * currentIndex, lastIndex, selectedIndex and the pending-URL fields, which selectTabById and
 * selectTabByIdIfFound set and a build or click consumes once. Closing goes through closeFloat
 * (close button, empty area, browser close) or the animated hideMenu (back key, outside tap,
 * fling), and each path emits report events.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.shell.framework.AvatarCache;
import com.tencent.ysdk.shell.framework.YSDKCore;
import com.tencent.ysdk.shell.framework.cardview.YSDKCardView;
import com.tencent.ysdk.shell.framework.floatingwindow.RoundCornerImageView;
import com.tencent.ysdk.shell.framework.web.browser.FloatWindowWebView;
import com.tencent.ysdk.shell.framework.web.browser.WebBrowser;
import com.tencent.ysdk.shell.framework.web.browser.WebBrowserFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Implements OnTouchListener so the view can be registered for raw touches; onTouch only watches
 * the gesture and always returns false, so child views still receive every event.
 */
public class FloatMenuView extends RelativeLayout implements View.OnTouchListener {
    private static final String TAG = "YSDK.FloatMenuView";
    public volatile boolean active;
    /**
     * Browser wrapper built by initFloatWebView around floatWebView. It is replaced on every
     * buildMenuItems and nulled by release(), after which loadUrl returns null.
     */
    private WebBrowser floatBrowser;
    private Context context;
    private Context appContext;
    private LinearLayout menuContainer;

    /**
     * Set by initContext from the activity orientation; picks the inflated layout, and refresh()
     * compares it with the new orientation to decide whether to rebuild.
     */
    private boolean landscape;

    /**
     * downX and downY come from ACTION_DOWN, and lastX from the latest ACTION_MOVE. All are
     * view-local coordinates truncated to int.
     */
    private int downX;
    private int downY;
    private int lastX;
    /**
     * Horizontal velocity in pixels per second, sampled at the last ACTION_MOVE; negative means
     * moving left.
     */
    private float velocityX;

    private VelocityTracker velocityTracker;
    private YSDKCardView webViewContainer;

    private LinearLayout emptyArea;

    /**
     * Tab to highlight on the next buildMenuItems. Callers set it through setSelectedIndex, and
     * values outside the tab range are clamped back to 0 at build time.
     */
    private int selectedIndex = 0;

    /**
     * currentIndex is the tab now shown. lastIndex is the one styled as selected before the latest
     * click; -1 means none, so updateSelection skips restyling an old item.
     */
    private int currentIndex = 0;
    private int lastIndex = -1;

    /**
     * The name and start time of the tab being timed, both consumed by reportTabDuration; an empty
     * name suppresses that report.
     */
    private String currentTabName = "";
    private long tabShowStartTime = 0L;
    /**
     * tabs and tabViews are parallel lists, matched index for index, which updateSelection and
     * selectTab rely on.
     */
    List<ComponentConfig> tabs;
    List<TabItemView> tabViews;
    private RoundCornerImageView headIcon;
    private RoundCornerImageView messageStateIcon;
    private ImageView weekIcon;
    /**
     * Set when a build highlights a tab, so the idle preload of the first tab is skipped; cleared
     * again by release().
     */
    private boolean hasSelectedTab = false; // 是否已经选中了一个tab
    private TextView nickNameText;
    private RelativeLayout sideBar;
    private RelativeLayout floatLayout;
    private HeadInfo headInfo;
    private Button closeButton;
    private String currentUrl = "";

    /**
     * A one-shot URL override for tab pendingIndex. It is armed by selectTabById or
     * selectTabByIdIfFound, used instead of the tab's jump URL, then disarmed by clearing
     * hasPendingUrl.
     */
    private String pendingUrl;
    /**
     * True while the hide animation runs; the back key and outside-tap handlers check it so a
     * second hide is not started mid-slide.
     */
    private boolean animating;

    private FrameLayout nativeViewContainer;

    private ImageView backgroundImage;

    private FloatWindowWebView floatWebView;
    private ImageView monthIcon;

    /**
     * Reset in slideInMenu; reportClose sends the time since this value as tab_Duration.
     */
    private long openTime = System.currentTimeMillis();
    /**
     * Throttles reportExposure to at most one event per 500 ms.
     */
    private long lastExposureTime = 0L;
    private int pendingIndex = 0;
    /**
     * A boxed Boolean, auto-unboxed wherever it is tested in a condition.
     */
    private Boolean hasPendingUrl = false;
    /**
     * Static, so it is shared by every instance: updateByCloudConfig does its work once until some
     * instance calls release().
     */
    private static boolean configInited;

    /**
     * Placeholder inserted as the first child with zero width and GONE; adjustSpacer makes it
     * visible and sets its width or height from a point.
     */
    private View spacerView;
    private static final int MENU_ITEM_TEXT_COLOR_WHITE = Color.parseColor("#59F5F6F9");

    private static final int MENU_ITEM_TEXT_COLOR_BLACK = Color.parseColor("#bf000000");
    private static final int MENU_ITEM_ICON_COLOR_BLACK = Color.parseColor("#A6000000");
    private static final int MENU_ITEM_ICON_COLOR_WHITE = Color.parseColor("#A6FFFFFF");

    /**
     * Counts head-icon taps; on every seventh tap it resets to 0 and the user and device ids are
     * copied to the clipboard.
     */
    private int headClickCount = 0;
    /**
     * True when the tab highlighted at build was index 0; sent with each tab-duration report.
     */
    private boolean needShowFirstIcon = false;
    /**
     * Defaults to true until updateByCloudConfig reads the config value. It is passed to tab
     * styling and added to every loaded URL as isDarkMode.
     */
    private boolean darkMode = true;

    /**
     * Receives the async user-info query started by refreshUserInfo, then fills the avatar cache
     * and the head views.
     */
    private class RelationInfoListener implements UserRelationListener {

        @Override
        public void OnRelationNotify(UserRelationRet ret) {
            // Only a successful result (ret 0) of info_type 1 is used; anything else is just
            // logged.
            if (ret.ret == 0 && 1 == ret.info_type) {
                // 请求成功回调
                try {
                    // firstElement throws NoSuchElementException on an empty list; the catch below
                    // swallows it, so an empty result leaves the head views unchanged.
                    final PersonInfo person = ret.persons.firstElement();
                    // Cache and view writes are marshalled to the UI thread through ThreadManager,
                    // because Android views may only be changed on that thread.
                    ThreadManager.getInstance().runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // The cache is updated before loadInto so the icon reads the
                                    // newly stored avatar.
                                    AvatarCache.getInstance().update(person.openId,
                                            person.nickName, person.pictureMiddle);
                                    AvatarCache.getInstance().loadInto(headIcon);
                                    nickNameText.setText(person.nickName);
                                }
                            }
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Logger.log("query user info is bad");
            }
        }
    }

    /**
     * The call order matters. initContext must run first because landscape chooses the layout in
     * initViews. initViews must come before bindListeners and adjustLayoutHeight, which use the
     * views it finds.
     */
    public FloatMenuView(Context context) {
        super(context);
        this.context = context;
        initContext(context);
        initViews(context);
        bindListeners();
        adjustLayoutHeight(YSDKCore.getInstance().getActivity(), landscape);
    }

    /**
     * 刷新头像和昵称
     */
    private void refreshUserInfo() {
        // If the cache has no avatar URL for the logged-in open id, the user info is queried
        // asynchronously and RelationInfoListener fills the views. Otherwise the cached avatar and
        // nickname are shown at once.
        UserLoginRet userLoginRet = LoginManager.getInstance().getLoginRet();

        if (StringUtils.isEmpty(AvatarCache.getInstance().getAvatarUrl(userLoginRet.open_id))
        ) {
            LoginManager.getInstance().queryUserInfo(ePlatform.getEnum(userLoginRet.platform),
                    new RelationInfoListener());
        } else {
            AvatarCache.getInstance().loadInto(headIcon);
            nickNameText.setText(AvatarCache.getInstance().getNickName());
        }

    }

    /**
     * 构建菜单项目
     */
    private void buildMenuItems() {
        // Rebuilds the sidebar from the current config. It creates a TabItemView per tab, restores
        // the highlighted tab, and prepares its URL or native view without loading the web page,
        // because slideInMenu loads currentUrl when its animation starts.
        menuContainer = findViewById(ResourceIds.getIdId("com_tencent_ysdk_icon_float_view_vertical_Item"));
        // Clearing first keeps repeated refresh() calls from stacking duplicate items.
        menuContainer.removeAllViews();
        // 依照配置，来构建tab项目
        tabs = FloatMenuConfig.getInstance().getTabs();
        tabViews = new ArrayList<>();
        // A fresh browser wrapper and listener are created on each build, replacing the previous
        // floatBrowser.
        initFloatWebView(floatWebView);
        if (tabs != null) {
            // Example: selectedIndex 5 with 3 tabs becomes 0; a negative index becomes 0 too.
            clampSelectedIndex();
            needShowFirstIcon = selectedIndex == 0;
            for (int i = 0; i < tabs.size(); i++) {
                final ComponentConfig config = tabs.get(i);
                String title = config.getTitle();
                final TabItemView item = new TabItemView(appContext, landscape);
                // When the factory returns null, neither the item nor the config gets an overlay,
                // so later reports omit tab_tag for this tab.
                Overlay component = ComponentFactory.createComponent(config);
                if (component != null) {
                    item.setOverlay(component);
                    config.setOverlay(component);
                }
                tabViews.add(item);
                // 配置标题
                item.titleView.setText(title);
                // 设置红点显示状态
                item.redPointView.setVisibility(config.getRedPointVisibility());
                // The highlighted tab sets hasSelectedTab, which makes the pending idle preload
                // return without loading. Both indices start on this tab so the first click
                // restyles it correctly.
                if (i == selectedIndex) {
                    hasSelectedTab = true;
                    currentIndex = i;
                    lastIndex = i;

                    config.updateItemStyle(item, true, darkMode);
                    // 若是红点，清除
                    config.setRedPoint(false);
                    RedPointManager.updateRedPointState(
                            config.getRedPointId(),
                            config.getRedPointVersion()
                    );

                    String url = config.getJumpUrl();
                    if (!TextUtils.isEmpty(url)) {
                        url = url.trim();
                    }
                    // 这里要给url加上isPreloadUrl=0字段，标识这个url是否是预加载的
                    String params = "isPreloadUrl=0&uniq_id=" + config.getUniqId()
                            + "&tabName=" + UrlEncoder.encode(config.getTitle());
                    url = UrlEncoder.appendParams(url, params);

                    // The pending URL wins only for its own tab index. It still gets the same tab
                    // params and is then disarmed, so later opens use the configured URL.
                    if (hasPendingUrl && pendingIndex == i && !TextUtils.isEmpty(pendingUrl)) {
                        url = UrlEncoder.appendParams(pendingUrl, params);
                        hasPendingUrl = false;
                    }

                    currentUrl = url;
                    currentTabName = config.getTitle();
                    tabShowStartTime = System.currentTimeMillis();
                    // Shows a native view if the tab has one and hides the browser; otherwise the
                    // browser stays visible for currentUrl.
                    bindTabView(config);
                } else {
                    config.updateItemStyle(item, false, darkMode);
                }
                // The loop index is copied into a final local so each click listener captures its
                // own position.
                final int position = i;
                // 点击事件统一处理
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.debug(TAG, "menuItem click");
                        // Order is needed: currentIndex is updated, the old and new items are
                        // restyled, then lastIndex moves, so the next click knows which item to
                        // unstyle.
                        currentIndex = position;
                        updateSelection(item, currentIndex, lastIndex);
                        lastIndex = position;

                        // 若是红点，清除
                        config.setRedPoint(false);
                        RedPointManager.updateRedPointState(
                                config.getRedPointId(),
                                config.getRedPointVersion()
                        );
                        String url = config.getJumpUrl();
                        if (!TextUtils.isEmpty(url)) {
                            url = url.trim();
                        }
                        String params = "isPreloadUrl=0&uniq_id=" + config.getUniqId()
                                + "&tabName=" + UrlEncoder.encode(config.getTitle());
                        url = UrlEncoder.appendParams(url, params);

                        // Same one-shot override as at build, but matched against the clicked
                        // index; selectTab reaches this path through performClick.
                        if (hasPendingUrl && pendingIndex == currentIndex && !TextUtils.isEmpty(pendingUrl)) {
                            url = UrlEncoder.appendParams(pendingUrl, params);
                            hasPendingUrl = false;
                        }
                        // 点击子tab页时，打开对应url
                        currentUrl = url;
                        // A web tab loads its URL and is reported as exposed when onPageFinished
                        // fires. A native tab loads nothing, so its exposure is reported here, but
                        // only while the menu is on screen.
                        if (!bindTabView(config)) {
                            loadUrl(url);
                        } else {
                            if (isShown()) {
                                reportExposure();
                            }
                        }
                        reportItemClick(url, config, position);
                        // Duration is reported only when the title changes. Re-clicking the same
                        // tab keeps the running timer and name; switching reports the previous tab
                        // and restarts timing.
                        if (!currentTabName.equals(config.getTitle())) {
                            //tab页点击切换，上报点击上一个tab时长
                            reportTabDuration();
                            currentTabName = config.getTitle();
                            tabShowStartTime = System.currentTimeMillis();
                        }
                    }
                });
                // Adding at index i keeps the child order equal to the tabs and tabViews order.
                menuContainer.addView(item, i);
            }
        }
    }

    /**
     * Requires tabs to be non-null. For an empty list any index becomes 0, and the build loop then
     * adds nothing.
     */
    private void clampSelectedIndex() {
        if (selectedIndex < 0 || selectedIndex >= tabs.size()) {
            selectedIndex = 0;
        }
    }

    /**
     * Portrait only. The content area is set to 70% of the screen height minus the sidebar's
     * layout height. Example: screen 2400 and sidebar 300 gives 1680 - 300 = 1380 px for the web
     * container, background and native container. In landscape the early return also skips the
     * close-button wiring below.
     */
    private void adjustLayoutHeight(Activity activity, boolean isLandscape) {
        if (isLandscape) return; // 横屏不需要调整

        int screenHeight = DisplayUtils.getScreenHeight(activity);
        int screenWidth = DisplayUtils.getScreenWidth(activity);
        int height = sideBar.getLayoutParams().height;
        int floatWebViewHeight = (int) (screenHeight * 0.70) - height;
        // A non-positive result leaves the layout heights from the XML untouched.
        if (floatWebView != null && floatWebViewHeight > 0) {
            ViewGroup.LayoutParams params =
                    webViewContainer.getLayoutParams();
            params.height = floatWebViewHeight;
            webViewContainer.setLayoutParams(params);
            params = backgroundImage.getLayoutParams();
            params.height = floatWebViewHeight;
            backgroundImage.setLayoutParams(params);
        }
        ViewGroup.LayoutParams params;
        if (nativeViewContainer != null && floatWebViewHeight > 0) {
            params = nativeViewContainer.getLayoutParams();
            params.height = floatWebViewHeight;
            nativeViewContainer.setLayoutParams(params);
        }

        Logger.debug(TAG, "screenHeight:" + screenHeight + ", screenWidth:" + screenWidth + ", sideBarHeight:" + height + ", floatWebViewHeight:" + floatWebViewHeight);

        // The web view is told to re-measure after its container changes size.
        if (floatWebView != null) {
            floatWebView.refreshLayout();
        }

        //关闭按钮
        closeButton = findViewById(ResourceIds.getIdId("com_tencent_ysdk_float_window_close_button"));
        closeButton.setVisibility(VISIBLE);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button dims to 0.6 on tap; closeFloat restores full opacity, so the next
                // open shows it normal.
                closeButton.setAlpha(0.6f);
                closeFloat("1");
            }
        });
    }

    /**
     * Stores the given context as appContext, which is used for tab items and the window width in
     * hideMenu, and computes landscape from the activity.
     */
    private void initContext(Context context) {
        this.appContext = context;
        landscape = isLandscapeScreen(YSDKCore.getInstance().getActivity());
        YSDKCore.getInstance().getAppContext();
    }

    /**
     * Hides the menu on ACTION_UP when the press began outside the sidebar or the gesture was a
     * leftward fling. The sidebar's visible rect is recomputed on every event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        Rect rect = new Rect();
        menuContainer.getGlobalVisibleRect(rect);
        // 获取VelocityTracker实例
        trackVelocity(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                lastX = (int) event.getX();
                velocityX = getVelocityX();
                break;
            case MotionEvent.ACTION_UP:
                if (!animating) {
                    // A fling needs more than 10 px of horizontal travel and a velocity below -100
                    // px/s. Example: down at 200, last move at 150 and velocity -300 hides the
                    // menu; velocity -50 does not.
                    boolean isHorizontalFling = (Math.abs(lastX - downX) > 10) && velocityX < -100;
                    boolean isOutsideMenu = !rect.contains(downX, downY);
                    if ((isHorizontalFling) || isOutsideMenu) {
                        hideMenu(true);
                    }
                }
                // The tracker is returned to its pool at the end of each gesture, and the next
                // trackVelocity obtains a new one.
                releaseVelocityTracker();
                break;
        }
        return false; // 不拦截事件
    }

    /**
     * 追踪滑动速度
     */
    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * 获取滑动速度
     */
    private int getVelocityX() {
        // Units of 1000 give pixels per second; the float result is truncated toward zero by the
        // int cast.
        velocityTracker.computeCurrentVelocity(1000);
        return (int) velocityTracker.getXVelocity();
    }

    /**
     * Wraps the given web view as browser type 1 in float-menu mode with auto-hide off. Browser
     * close requests go to closeFloat, and page finishes trigger a throttled exposure report.
     */
    private void initFloatWebView(FloatWindowWebView floatWebView) {

        floatBrowser = WebBrowserFactory.create(1, floatWebView);
        // 设置不自动隐藏
        floatBrowser.setAutoHide(false);
        floatBrowser.setMode(WebBrowser.WebBrowserMode.FLOAT_MENU);

        floatBrowser.setListener(new WebBrowser.WebBrowserListener() {

            @Override
            public void onClose(int closeCode) {
                String closeType = "1";
                // Close codes 3 and 2 keep their own close type; every other code, 1 included, is
                // reported as "1".
                if (closeCode == 3) {
                    closeType = "3";
                } else if (closeCode == 2) {
                    closeType = "2";
                }
                closeFloat(closeType);
            }

            @Override
            public void onPageFinished() {
                ViewParent parent = getParent();
                Logger.debug(TAG, "onPageFinish " + (parent == null));
                // 这里进行webview的曝光
                reportExposure();
            }

            @Override
            public void onPageStart() {

            }
        });
    }

    /**
     * The head icon reports a click on every tap. The empty area around the panel closes it
     * immediately with close type "2".
     */
    private void bindListeners() {

        headIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击头像事件统计
                ReportEvent.report(
                        "YSDK_Icon_HEAD_ONCLICK", 0,
                        "head icon click",
                        buildHeadParams(),
                        ReportAction.Click,
                        "floatHead");

                headClickCount++;
                // The counter resets at 7, so the copy happens at taps 7, 14, 21 and so on; the
                // map's toString form is what lands on the clipboard.
                if (headClickCount % 7 == 0) {
                    //点击7次显示
                    headClickCount = 0;
                    String openId = LoginManager.getInstance().getLoginRet().open_id;
                    String deviceId = DeviceInfo.getDeviceId();
                    Map<String, String> params = new HashMap<>();
                    params.put("openid", openId);
                    params.put("qone36", deviceId);
                    params.put("oStartId", DeviceInfo.getStartId());
                    ToastUtils.showToast("已复制用户设备");
                    DebugToolManager.getInstance().copyToClipboard(params.toString());

                }
            }
        });
        emptyArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeFloat("2");
            }
        });
    }

    /**
     * Reads the background URLs from config and, when one is set, fetches the bitmap on a worker
     * thread. Any exception here is sent to GameReporter instead of being thrown.
     */
    private void initPics() {
        Logger.debug(TAG, "initPic");
        // 加载背景图片
        try {
            final String url = FloatMenuConfig.getInstance().getBackgroundUrl();
            final String defaultUrl = FloatMenuConfig.getInstance().getDefaultBackgroundUrl();
            if (!TextUtils.isEmpty(url)) {
                ThreadManager.getInstance().execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                DisplayUtils.loadBitmap(url, new DisplayUtils.BitmapCallback() {
                                    @Override
                                    public void onSuccess(Bitmap bitmap) {

                                    }

                                    @Override
                                    public void onFailure() {

                                    }
                                });
                            }
                        }
                );
            } else if (!TextUtils.isEmpty(defaultUrl)) {

            }

        } catch (Exception e) {
            GameReporter.reportError(null, e);
        }
    }

    // 预加载第一个tab
    private void preloadFirstTab() {
        tabs = FloatMenuConfig.getInstance().getTabs();
        if (tabs != null && !tabs.isEmpty()) {
            MessageQueue.IdleHandler handler = new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    // If a build already highlighted a tab, its own URL is loaded by slideInMenu,
                    // so no preload is done.
                    if (hasSelectedTab) {
                        // 如果已经选择了某个tab，就不再做preload操作
                        return false;
                    }
                    // 对第一个tab进行预加载处理
                    ComponentConfig config = tabs.get(0);
                    if (config == null) {
                        return false;
                    }
                    boolean isComponent = config.isNative();
                    String type = config.getTabType();
                    // A native tab of type "accelerate" has no page to preload.
                    if (isComponent && "accelerate".equals(type)) {
                        return false;
                    }
                    String jumpUrl = config.getJumpUrl();
                    // Marked isPreloadUrl=1 so the page can tell a preload from a user-driven
                    // open, which sends 0.
                    String url = UrlEncoder.appendParams(jumpUrl, "isPreloadUrl=1&uniq_id=" + tabs.get(0).getUniqId()
                            + "&tabName=" + UrlEncoder.encode(tabs.get(0).getTitle()));
                    loadUrl(url);
                    return false;
                }
            };
            Looper.myQueue().addIdleHandler(handler);
        }
    }

    /**
     * 释放VelocityTracker
     */
    private void releaseVelocityTracker() {
        // Recycling returns the tracker to the pool; the field is nulled so trackVelocity obtains
        // a fresh one.
        velocityTracker.recycle();
        velocityTracker = null;
    }

    /**
     * 初始化视图
     */
    private void initViews(Context context) {

        LayoutInflater inflater;
        if (landscape) {
            inflater = LayoutInflater.from(context);
            inflater.inflate(
                    ResourceIds.getLayoutId("com_tencent_ysdk_icon_float_menu_view_landscape_v2"),
                    this
            );
        } else {
            inflater = LayoutInflater.from(context);
            inflater.inflate(
                    ResourceIds.getLayoutId("com_tencent_ysdk_icon_float_menu_view_portrait_v2"),
                    this
            );
        }
        floatLayout = findViewById(ResourceIds.getIdId("com_tencent_ysdk_icon_floatwindow"));
        headIcon = findViewById(ResourceIds.getIdId("com_tencent_ysdk_icon_xiaoxi_icon"));
        messageStateIcon = findViewById(ResourceIds.getIdId("com_tencent_ysdk_icon_xiaoxi_icon_state"));
        nickNameText = findViewById(ResourceIds.getIdId("com_tencent_ysdk_float_window_nick_name"));
        sideBar = findViewById(ResourceIds.getIdId("com_tencent_ysdk_icon_sidebar"));
        RelativeLayout sideBarBackground = findViewById(ResourceIds.getIdId("com_tencent_ysdk_float_window_sidebar_background"));
        weekIcon = findViewById(ResourceIds.getIdId("com_tencent_ysdk_week_icon"));
        monthIcon = findViewById(ResourceIds.getIdId("com_tencent_ysdk_month_icon"));
        nativeViewContainer = findViewById(ResourceIds.getIdId("com_tencent_ysdk_icon_native_view_container"));
        backgroundImage = findViewById(ResourceIds.getIdId("com_tencent_ysdk_icon_background_img_webview"));
        floatWebView = findViewById(ResourceIds.getIdId("com_tencent_ysdk_icon_web_browser_view"));
        webViewContainer = findViewById(ResourceIds.getIdId("com_tencent_ysdk_icon_web_view_container"));
        // Two corners get a 27 dp radius, a different pair per orientation, to match where the
        // panel sits on screen.
        if (landscape) {
            webViewContainer.setRadius(0, DisplayUtils.dp2px(context, 27), 0, DisplayUtils.dp2px(context, 27));
        } else {
            webViewContainer.setRadius(0, 0, DisplayUtils.dp2px(context, 27), DisplayUtils.dp2px(context, 27));
        }
        configCloseView();
        initFloatWebView(floatWebView);

        emptyArea = findViewById(ResourceIds.getIdId("com_tencent_ysdk_float_window_empty_area"));
        // 创建占位View
        spacerView = new View(context);
        LayoutParams spacerParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        spacerView.setLayoutParams(spacerParams);
        spacerView.setVisibility(GONE); // 默认隐藏
        addView(spacerView, 0); // 添加为第一个子View
    }

    private void configCloseView() {
        if (landscape) {
            configLandscapeCloseView();
        } else {
            configPortraitCloseView();
        }
    }

    /**
     * Shows one badge drawable on the head for bind state 1 and another for state 2. Any other
     * state leaves the badge as it was; with no headInfo nothing happens.
     */
    private void updateMessageIcon() {
        if (headInfo == null) {
            return;
        }
        ThreadManager.getInstance().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // 设置message state icon
                        // 设置为qq绑定，或者是wx绑定
                        if (headInfo.getBindState() == 1) {
                            messageStateIcon.setVisibility(VISIBLE);
                            messageStateIcon.setBackgroundResource(
                                    ResourceIds.getDrawableId("ysdk_floating_icon_qq")
                            );
                        } else if (headInfo.getBindState() == 2) {
                            messageStateIcon.setVisibility(VISIBLE);
                            messageStateIcon.setBackgroundResource(
                                    ResourceIds.getDrawableId("ysdk_floating_ico_wechat")
                            );
                        }
                    }
                }
        );
    }

    /**
     * Resource lookup failures are logged rather than thrown.
     */
    private void configLandscapeCloseView() {
        try {
            ResourceIds.getDrawableId("com_tencent_ysdk_icon_floating_window_close_hori_white");
            if (FloatMenuConfig.getInstance().isDarkMode()) {
                ResourceIds.getDrawableId("com_tencent_ysdk_icon_floating_window_close_hori_black");
            }
        } catch (Exception e) {
            Logger.error(TAG, "configLandscapeFloatingWindowCloseView e= " + e.getMessage());
        }
    }

    private void configPortraitCloseView() {
        try {
            ResourceIds.getDrawableId("com_tencent_ysdk_icon_floating_window_close_ver_white");
            if (FloatMenuConfig.getInstance().isDarkMode()) {
                ResourceIds.getDrawableId("com_tencent_ysdk_icon_floating_window_close_ver_black");
            }
        } catch (Exception e) {
            Logger.error(TAG, "configPortraitFloatingWindowCloseView e= " + e.getMessage());
        }
    }

    /**
     * No-op when the index did not change or tabs are not built. Otherwise the new item is styled
     * selected and, when lastIndex is 0 or more, the old item is styled unselected.
     */
    private void updateSelection(TabItemView selectedItem, int currentIndex, int lastIndex) {
        if (currentIndex == lastIndex) {
            return;
        }
        if (tabs == null || tabViews == null) {
            return;
        }

        tabs.get(currentIndex).updateItemStyle(selectedItem, true, darkMode);

        if (lastIndex < 0) {
            return;
        }
        TabItemView lastItem = tabViews.get(lastIndex);
        tabs.get(lastIndex).updateItemStyle(lastItem, false, darkMode);
    }

    /**
     * Hides the menu window at once, with no animation. The icon window is shown again unless the
     * user closed it. resetTabState runs before reportClose, so the tab-duration event is sent
     * with the old tab name before it is cleared.
     */
    private void closeFloat(String closeType) {
        FloatWindowManager.getInstance().hideFloatMenu();
        // 判断是否存在图标，若不存在，则弹出
        if (!FloatingIconState.getInstance().isClosedByUser()) {
            FloatWindowManager.getInstance().showIconWindow(null);
        }

        // 恢复关闭按钮透明度
        if (closeButton != null) {
            closeButton.setAlpha(1.0f);
        }
        // 重置一些状态
        resetTabState();
        // 关闭时进行上报
        reportClose(closeType);
    }

    /**
     * Sends a tab-click event with the title, overlay tag when still alive, loaded URL, tab source
     * and red-point flag. The trace id is a random UUID with its dashes removed, 32 hex
     * characters.
     */
    private void reportItemClick(String url, ComponentConfig config, int position) {
        ReportEvent.ReportEventBuilder builder = new ReportEvent.ReportEventBuilder();
        builder.setEventName("YSDK_Icon_ITEM_ONCLICK");
        builder.setCode(0);
        builder.setDescription("click");
        Map<String, String> mapParams = new HashMap<>();

        String tabTitle = config.getTitle();
        mapParams.put("iconName", tabTitle);

        // The overlay is weakly held, so it may already be collected; tab_tag is then left out.
        WeakReference<Overlay> weakRef = config.getOverlayRef();
        if (weakRef != null) {
            Overlay overlay = weakRef.get();
            if (overlay != null) {
                String viewTag = overlay.getViewName();
                mapParams.put("tab_tag", viewTag);
            }
        }

        mapParams.put("loadH5", String.valueOf(url));
        mapParams.put("tab_source", String.valueOf(config.getTabSource()));
        mapParams.put("redpoint_status", config.hasRedPoint() ? "1" : "0");

        builder.setParams(mapParams);
        builder.setModule(ReportPage.FloatWindow);
        builder.setPosition(String.valueOf(position));
        builder.setTraceId(UUID.randomUUID().toString().replace("-", ""));
        builder.setAction(ReportAction.Click);
        builder.setElement("floatTab");
        ReportEvent.report(builder);
    }

    /**
     * Handles the back key on key-up only, so one press hides the menu once. It is ignored while
     * the hide animation runs; otherwise the event is consumed and the hide is animated.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 避免频繁点击返回键，导致关闭多次
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !animating) {
            // 拦截返回键事件
            hideMenu(true);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Slides the panel out toward the icon's side, then hides the window. Unlike closeFloat, this
     * path reports neither tab duration nor a close event.
     */
    private void hideMenu(final boolean hideFloatMenu) {

        int left = IconLocationStore.getX(LoginManager.getInstance().getLoginRet().open_id);
        int windowWidth = DisplayUtils.getWindowWidth(appContext);

        // Example: a 1080 px window with the stored icon x at 100 gives 100 < 540, so showRest is
        // 1 and the panel slides left by its own width; x at 900 slides it right.
        final int showRest = left < windowWidth / 2 ? 1 : 0;

        // Items are made unclickable so taps during the 400 ms slide cannot switch tabs; the next
        // buildMenuItems creates fresh items.
        for (int j = 0; j < menuContainer.getChildCount(); j++) {
            menuContainer.getChildAt(j).setClickable(false);
        }

        TranslateAnimation outerAnimation;

        outerAnimation = showRest == 1
                ? new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF,
                0.0f)
                : new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF,
                0.0f);

        outerAnimation.setDuration(400L);
        outerAnimation.setRepeatCount(0);
        outerAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        outerAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The window is hidden after the slide ends; when hideFloatMenu is true, the icon
                // window is then shown.
                FloatWindowManager.getInstance().hideFloatMenu();
                animating = false;
                if (hideFloatMenu) {
                    // 只有在按返回键和点击区域之外才会触发
                    // 只有主动关闭，会触发icon的展示
                    FloatWindowManager.getInstance().showIconWindow(null);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        floatLayout.startAnimation(outerAnimation);
    }

    /**
     * Returns true when a native view is shown for the tab. A live wrapper from the weak reference
     * is reused; otherwise NativeTabFactory creates one and it is stored on the config. When a
     * native view is shown the browser is made invisible; when none exists the native container is
     * emptied and the browser shown.
     */
    private boolean bindTabView(ComponentConfig config) {
        View target = null; // 若有原生tab，展示原生的

        boolean isComponent = config.isNative();

        if (isComponent) {
            WeakReference<ViewWrapper> wrapperWeakReference = config.getViewWrapperRef();
            ViewWrapper wrapper = null;
            if (wrapperWeakReference != null) {
                wrapper = wrapperWeakReference.get();
                if (wrapper != null) {
                    wrapper.setVisible(true);
                    target = wrapper.getView();
                }
            }
            if (target == null) {
                // 新建tab
                wrapper = NativeTabFactory.create(config, config.getTabType(), getContext());
                if (wrapper != null) {
                    target = wrapper.getView();
                    wrapper.setVisible(true);
                    config.setViewWrapper(wrapper);
                }
            }
        }

        boolean isOk = target != null;

        if (target == null) {
            nativeViewContainer.setVisibility(INVISIBLE);
            nativeViewContainer.removeAllViews();
        } else {
            nativeViewContainer.removeAllViews();
            nativeViewContainer.setVisibility(VISIBLE);
            // A view can have only one parent and addView throws IllegalStateException otherwise,
            // so the reused view is detached from its previous container first.
            ViewGroup parent = (ViewGroup) target.getParent();
            if (parent != null) {
                parent.removeView(target);
            }
            nativeViewContainer.addView(target);
        }

        if (floatBrowser != null) {
            floatBrowser.setVisibility(isOk ? INVISIBLE : VISIBLE);
        }

        return isOk;
    }

    /**
     * Builds the close event on the calling thread and sends it on a worker thread. Tab fields
     * come from currentIndex, but loadH5 is the jump URL of selectedIndex. tab_Duration is the
     * time since openTime.
     */
    private void reportClose(String closeType) {
        final ReportEvent.ReportEventBuilder builder = new ReportEvent.ReportEventBuilder();
        builder.setEventName("YSDK_Icon_FLOAT_CLOSE");
        builder.setCode(0);
        builder.setDescription("closeFloatWindow");

        builder.setModule(ReportPage.FloatWindow);
        builder.setPosition("1");
        builder.setAction(ReportAction.Click);
        builder.setElement("floatWindow");


        List<ComponentConfig> tabs = FloatMenuConfig.getInstance().getTabs();

        Map<String, String> mapParams = new HashMap<>();
        if (tabs != null && tabs.size() > currentIndex) {
            ComponentConfig config = tabs.get(currentIndex);
            WeakReference<Overlay> ovRef = config.getOverlayRef();
            if (ovRef != null) {
                Overlay ov = ovRef.get();
                if (ov != null) {
                    String viewTag = ov.getViewName();
                    mapParams.put("tab_tag", viewTag);
                }
            }
            String tabTitle = config.getTitle();
            mapParams.put("iconName", tabTitle);
            // Negative tab sources are reported as 0.
            mapParams.put("tab_source", String.valueOf(Math.max(0, config.getTabSource())));
        }

        mapParams.put("closeType", closeType);
        mapParams.put("tab_Duration", String.valueOf(System.currentTimeMillis() - openTime));
        String url = "";
        // Both bounds are checked because selectedIndex can be set to any value from outside until
        // the next build clamps it.
        if (tabs != null && tabs.size() > selectedIndex && selectedIndex >= 0) { // 检查索引是否越界
            ComponentConfig config = tabs.get(selectedIndex);
            url = config.getJumpUrl();
        }

        if (!TextUtils.isEmpty(url)) {
            mapParams.put("loadH5", String.valueOf(url));
        }
        builder.setParams(mapParams);
        ThreadManager.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        ReportEvent.report(builder);
                    }
                }
        );
    }

    /**
     * 构建头像上报参数：数据依赖于headInfo
     */
    private Map buildHeadParams() {
        Map<String, String> params = new HashMap<>();
        if (headInfo == null) {
            params.put("head_subscript", "-1");
            params.put("cur_level", "-1");
            params.put("monthlycard_state", "-1");
            return params;
        }
        // 头像显示何种状态：qq绑定，wechat绑定
        if (headInfo.getBindState() == 1) {
            // qq绑定
            params.put("head_subscript", "1");
        } else if (headInfo.getBindState() == 2) {
            // wechat绑定
            params.put("head_subscript", "2");
        } else {
            params.put("head_subscript", "-1");
        }
        params.put("cur_level", String.valueOf(headInfo.getLevel()));
        // 月卡状态
        params.put("monthlycard_state", String.valueOf(headInfo.getMonthlyCardState()));
        return params;
    }

    /**
     * Called after each head-info request completes, successful or not, so a failed request yields
     * the "-1" defaults.
     */
    private void reportHeadExposure() {
        // 上报head的属性参数

        GameReporter.reportUserEventWithType(
                "YSDK_Icon_HEAD_EXPOSURE",
                0,
                "",
                buildHeadParams(),
                System.currentTimeMillis(),
                true,
                ReportAction.Default,
                "floatHead"
        );
        Logger.debug(TAG, "reportHeadExposure");
    }

    /**
     * Fetches the week and month icon bitmaps on a worker thread, then posts each to its view so
     * it is set on the UI thread and made visible. Icons with no URL, or whose load fails, stay as
     * they are.
     */
    private void loadHeadImages() {

        if (headInfo == null) return;
        ThreadManager.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {

                        if (!TextUtils.isEmpty(headInfo.getWeekIconUrl())) {

                            DisplayUtils.loadBitmap(headInfo.getWeekIconUrl(), new DisplayUtils.BitmapCallback() {

                                @Override
                                public void onSuccess(final Bitmap bitmap) {
                                    weekIcon.post(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    weekIcon.setVisibility(VISIBLE);
                                                    weekIcon.setImageBitmap(bitmap);
                                                }
                                            }
                                    );
                                }

                                @Override
                                public void onFailure() {

                                }
                            });
                        }
                        if (!TextUtils.isEmpty(headInfo.getMonthIconUrl())) {
                            DisplayUtils.loadBitmap(headInfo.getMonthIconUrl(), new DisplayUtils.BitmapCallback() {

                                @Override
                                public void onSuccess(final Bitmap bitmap) {
                                    monthIcon.post(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    monthIcon.setVisibility(VISIBLE);
                                                    monthIcon.setImageBitmap(bitmap);

                                                    // Without a week icon, the month icon gets an 8 dp
                                                    // left margin.
                                                    if (TextUtils.isEmpty(headInfo.getWeekIconUrl())) {

                                                        ViewGroup.MarginLayoutParams params =
                                                                (ViewGroup.MarginLayoutParams) monthIcon.getLayoutParams();
                                                        params.leftMargin = DisplayUtils.dp2px(getContext(), 8f);
                                                    }

                                                }
                                            }
                                    );
                                }

                                @Override
                                public void onFailure() {

                                }
                            });
                        }
                    }
                }
        );
    }

    /**
     * Reports an exposure only while the menu is on screen and at most once per 500 ms. Example: a
     * page finish at t=1000 ms and a native tab click at t=1300 ms send only the first. Tab params
     * are attached only when currentIndex is a valid index.
     */
    private void reportExposure() {
        if (!isShown()) return;
        if (System.currentTimeMillis() - lastExposureTime < 500) return;
        ReportEvent.ReportEventBuilder builder = new ReportEvent.ReportEventBuilder();
        builder.setEventName("YSDK_Icon_FLOAT_EXPOSURE");
        builder.setCode(0);
        builder.setDescription("exposureFloatWindow");
        builder.setModule(ReportPage.FloatWindow);
        builder.setPosition("1");
        builder.setAction(ReportAction.Show);
        builder.setElement("floatWindow");


        List<ComponentConfig> tabs = FloatMenuConfig.getInstance().getTabs();
        if (tabs != null && tabs.size() > currentIndex) {
            ComponentConfig currentConfig = tabs.get(currentIndex);
            Map<String, String> mapParams = new HashMap<>();
            builder.setParams(mapParams);

            String tabTitle = currentConfig.getTitle();
            mapParams.put("iconName", tabTitle);
            WeakReference<Overlay> ovRef = currentConfig.getOverlayRef();
            if (ovRef != null) {
                Overlay ov = ovRef.get();
                if (ov != null) {
                    String viewTag = ov.getViewName();
                    mapParams.put("tab_tag", viewTag);
                }
            }
            mapParams.put("tab_source", String.valueOf(Math.max(0, currentConfig.getTabSource())));
            mapParams.put("redpoint_status", currentConfig.hasRedPoint() ? "1" : "0");
        }
        lastExposureTime = System.currentTimeMillis();
        ReportEvent.report(builder);
    }

    /**
     * Sends how long the named tab was shown, measured from tabShowStartTime. tab_tag and
     * firstIconName both come from the first configured tab, and loadH5 is whatever currentUrl
     * holds at call time.
     */
    private void reportTabDuration() {
        //时长上报
        if (!TextUtils.isEmpty(currentTabName)) {

            Map<String, String> params = new HashMap<>();
            params.put("iconName", currentTabName);
            WeakReference<Overlay> ovRef = null;
            if (tabs != null && tabs.size() > 0) {
                ovRef = tabs.get(0).getOverlayRef();
            }

            if (ovRef != null) {
                Overlay ov = ovRef.get();
                if (ov != null) {
                    String viewTag = ov.getViewName();
                    params.put("tab_tag", viewTag);
                }
            }
            params.put("showDuration", String.valueOf(System.currentTimeMillis() - tabShowStartTime));
            params.put("firstIconName", tabs != null && tabs.size() > 0 ? tabs.get(0).getTitle() : "");
            params.put("needShowFirstIcon", String.valueOf(needShowFirstIcon));
            // 上传时长
            // loadH5:当前tab打开的url
            params.put("loadH5", currentUrl);
            ReportEvent.report("YSDK_Icon_FLOAT_TAB_DURATION", 0, "tabShowDuration", params);
        }
    }

    /**
     * Guest logins send their pay token and all other platforms their access token. The head info
     * is applied only when resultCode is 0, and the exposure report is sent either way.
     */
    private void fetchHeadInfo() {
        UserLoginRet loginRet = LoginManager.getInstance().getLoginRet();

        String token;
        if (ePlatform.Guest.val() == loginRet.platform) {
            token = loginRet.getPayToken();
        } else {
            token = loginRet.getAccessToken();
        }

        PrivilegeInfoRequest request = new PrivilegeInfoRequest(
                ePlatform.getEnum(loginRet.platform),
                loginRet.open_id,
                token,
                new ResponseCallback() {

                    public void handleResponse(final HeadInfoResponse response) {
                        if (response.resultCode == 0) {
                            HeadInfo info = response.getHeadInfo();
                            setHeadInfo(info);
                        }
                        reportHeadExposure();
                    }

                    @Override
                    public void onResponse(Object o) {
                        // The dispatcher hands back an Object; it is cast to HeadInfoResponse,
                        // which this request is expected to produce.
                        handleResponse((HeadInfoResponse) o);
                    }
                }
        );
        RequestDispatcher.getInstance().post(request);
    }

    /**
     * Applies cloud config once per process: dark mode, the background image and, if enabled, the
     * first-tab preload. Because the flag is static, only release() lets it run again, which
     * refresh() relies on after an orientation change.
     */
    public void updateByCloudConfig() {
        // 根据云配置相关信息，来对目前的view进行初始化处理
        Logger.debug(TAG, "updateLayoutByCloudConfig mHasInitConfig:" + configInited);

        if (configInited) { // 保证配置初始化只执行一次
            return;
        }

        darkMode = FloatMenuConfig.getInstance().isDarkMode();

        // 加载背景图片
        initPics();

        //配置第一个tab的静默启动
        if (FloatMenuConfig.getInstance().isPreloadEnabled()) {
            preloadFirstTab();
        }

        configInited = true;
    }

    /**
     * Out-of-range indices, including -1 from a failed lookup, are ignored. performClick runs the
     * same listener as a real tap, so selection, URL loading and reports all happen. tabViews must
     * already be built.
     */
    public void selectTab(int index) {
        if (index >= 0 && index < tabViews.size()) {
            // 透出点击事件
            TabItemView item = tabViews.get(index);
            item.performClick();
        }
    }

    /**
     * In landscape the spacer takes point.x as its width, in portrait point.y as its height. Any
     * other orientation leaves it unchanged.
     */
    public void adjustSpacer(WindowManager.LayoutParams params, Point point) {
        int orientation = DeviceInfo.getOrientation(getContext());

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏模式，调整宽度
            spacerView.setVisibility(VISIBLE);

            ViewGroup.LayoutParams spacerParams = spacerView.getLayoutParams();
            spacerParams.width = point.x;

            spacerView.setLayoutParams(spacerParams);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏模式，调整高度
            spacerView.setVisibility(VISIBLE);

            ViewGroup.LayoutParams spacerParams = spacerView.getLayoutParams();
            spacerParams.height = point.y;

            spacerView.setLayoutParams(spacerParams);
        }
    }

    /**
     * headInfo must be set before the two calls, since both read it; the image loads run on a
     * worker thread and the badge update on the UI thread.
     */
    public void setHeadInfo(HeadInfo info) {
        headInfo = info;
        // 加载周卡和月卡图标
        loadHeadImages();
        // 加载消息上的icon
        updateMessageIcon();
    }

    /**
     * Arms the pending URL for the found index, then clicks that tab so the click handler uses the
     * URL at once. If the id is not found the index is -1, no click happens, and the pending
     * fields stay armed with pendingIndex -1.
     */
    public void selectTabById(String tabId, String url) {
        int index = findTabIndexById(tabId);
        if (!TextUtils.isEmpty(url)) {
            pendingUrl = url;
            hasPendingUrl = true;
            pendingIndex = index;
        }
        selectTab(index);
    }

    /**
     * Requires tabs to be built and currentIndex to be in range.
     */
    public void setTabTags(String[] tags) {
        tabs.get(currentIndex).setTags(tags);
    }

    /**
     * Anything other than ORIENTATION_PORTRAIT, including undefined, counts as landscape.
     */
    public boolean isLandscapeScreen(Activity context) {
        int orientation = DeviceInfo.getOrientation(context);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return true;
    }

    /**
     * Returns the first tab whose jump URL is a substring of url, so order matters when one jump
     * URL contains another. Example: "pageA?x=1" matches a tab with "pageA". url must be non-null.
     */
    public int findTabIndexByUrl(String url) {
        // 依照url查找对应的tab索引
        List<ComponentConfig> tabs = this.tabs;
        if (tabs != null && tabs.size() > 0) {
            for (int i = 0; i < tabs.size(); i++) {
                ComponentConfig config = tabs.get(i);
                if (url.contains(config.getJumpUrl())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Hides the current tab's red dot and sets its op state to 0. tabViews and currentIndex must
     * be valid, since get() throws on a bad index.
     */
    public void clearTabRedPoint() {
        if (tabViews == null || tabViews.get(currentIndex) == null) {
            return;
        }
        if (tabs != null) {
            TabItemView itemView = tabViews.get(currentIndex);
            itemView.redPointView.setVisibility(GONE);
            // 清除后更新状态
            ComponentConfig tab = tabs.get(currentIndex);
            tab.setOpState(0);
        }
    }

    /**
     * 设置选中索引
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * 依照tabId找到对应的tab索引，找到时设置为选中索引
     */
    public void selectTabByIdIfFound(String tabId, String pendingUrl) {
        int selectedIndex = findTabIndexById(tabId);
        if (!TextUtils.isEmpty(pendingUrl)) {
            this.pendingUrl = pendingUrl;
            hasPendingUrl = true;
            pendingIndex = selectedIndex;
        }

        if (selectedIndex >= 0) {
            setSelectedIndex(selectedIndex);
        }
    }

    /**
     * Requires floatBrowser, which is null after release() until the next build.
     */
    public void setBrowserEnabled(boolean enabled) {
        floatBrowser.setEnabled(enabled);
    }

    /**
     * Linear search by uniq id; Objects.equals also treats a null id on the tab safely. Returns -1
     * for a null or empty id or when there are no tabs.
     */
    public int findTabIndexById(String tabId) {
        // 1. 依照tabId来找到对应的tab的info id
        // 若tabID为空，直接返回-1，tabs为空，返回-1
        if (tabId == null || tabId.isEmpty()) return -1;

        if (tabs == null || tabs.isEmpty()) return -1;

        // 进行所有的tab比对
        for (int i = 0; i < tabs.size(); i++) {
            ComponentConfig tab = tabs.get(i);
            if (Objects.equals(tab.getUniqId(), tabId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Posted to the view's queue so the margin is applied on the UI thread; LayoutParams here is
     * the RelativeLayout kind the inflated layout gives floatLayout.
     */
    public void setBottomMargin(final int margin) {
        post(new Runnable() {
            @Override
            public void run() {
                LayoutParams params = (LayoutParams) floatLayout.getLayoutParams();
                params.bottomMargin = margin;
                floatLayout.requestLayout();
            }
        });
    }

    /**
     * Starts the head-info request, restarts the open timer and slides the panel in over 300 ms.
     * With a sidebar it slides in from the left by its own width, otherwise up from below by its
     * own height. currentUrl is loaded as the slide starts; if it is empty, loadUrl only logs.
     */
    public void slideInMenu(boolean hasSidebar) {
        fetchHeadInfo();
        openTime = System.currentTimeMillis();
        TranslateAnimation outerAnimation;

        if (hasSidebar) {
            outerAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);

        } else {
            outerAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        }
        outerAnimation.setDuration(300L);
        outerAnimation.setRepeatCount(0);
        outerAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                loadUrl(currentUrl);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        floatLayout.startAnimation(outerAnimation);
    }

    /**
     * Exact-equality counterpart of findTabIndexByUrl; jumpUrl must be non-null, and the first
     * equal tab wins.
     */
    public int findTabIndexByExactUrl(String jumpUrl) {
        List<ComponentConfig> tabs = this.tabs;
        if (tabs != null && tabs.size() > 0) {
            for (int i = 0; i < tabs.size(); i++) {
                ComponentConfig config = tabs.get(i);
                if (jumpUrl.equals(config.getJumpUrl())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * When the orientation changed, the browser and state are released, all children removed, and
     * the view rebuilt as in the constructor, with the cloud config applied again. initContext
     * recomputes landscape from the activity, not from the argument. User info and tabs are
     * refreshed on every call.
     */
    public void refresh(boolean newLandscape) {
        // 重新绘制页面
        if (newLandscape != landscape) {
            // 横竖屏发生了变化，重新绘制页面
            release();
            removeAllViews();
            initContext(context);
            initViews(context);
            bindListeners();
            adjustLayoutHeight(YSDKCore.getInstance().getActivity(), this.landscape);
            updateByCloudConfig();
        }
        // 更新用户昵称和头像
        refreshUserInfo();
        buildMenuItems();

    }

    /**
     * Appends common params to the URL and loads it in the browser: version, package name, screen
     * direction, a fixed scene value, the SDK version and isDarkMode 1 or 0. Returns the browser,
     * or null when the URL is empty or no browser exists.
     */
    public WebBrowser loadUrl(String jumpUrl) {
        // 根据跳转页面，设置相关的url
        if (StringUtils.isEmpty(jumpUrl)
                || floatBrowser == null
        ) {
            // url为空，或者webview不存在
            Logger.error(TAG, "jumpUrl is null");
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("version=").append(ActivityTracker.getInstance().getVersion()).append("&")
                .append("pkgname").append("=").append(YSDKCore.getInstance().getPluginContext().getPackageName()).append("&")
                .append("gameScreenDir").append("=").append(YSDKCore.getInstance().getActivityScreenOrientation().getScreenDir()).append("&")
                .append("scene").append("=").append("20180701").append("&")
                .append("YSDKVersion").append("=").append(YSDKCore.getInstance().getSdkVersion()).append("&")
                .append("isDarkMode").append("=").append(darkMode ? "1" : "0");
        // 添加版本信息再拼接
        jumpUrl = UrlEncoder.appendParams(jumpUrl, sb.toString());

        Logger.debug(TAG, "loadUrlInH5Async" + jumpUrl);
        floatBrowser.loadUrl(jumpUrl);
        return floatBrowser;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Uses currentIndex, the tab actually shown, not selectedIndex.
     */
    public ComponentConfig getSelectedTab() {
        if (tabs != null && currentIndex < tabs.size() && tabs.get(currentIndex) != null) {
            return tabs.get(currentIndex);
        }
        return null;
    }

    /**
     * Returns an empty JSONObject rather than null when no tab is available.
     */
    public JSONObject getSelectedTabJson() {
        if (tabs != null && currentIndex < tabs.size() && tabs.get(currentIndex) != null) {
            return tabs.get(currentIndex).toJson();
        }
        return new JSONObject();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean isLandscape() {
        return landscape;
    }


    /**
     * The duration is reported before the name is cleared, so it still describes the tab that was
     * open; with an empty name nothing is sent.
     */
    public void resetTabState() {
        reportTabDuration();

        currentTabName = "";
        tabShowStartTime = 0L;
    }

    public void logTabUrls() {
        // 记录所有的
        if (tabs == null || tabs.size() <= 0) {
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            ComponentConfig config = tabs.get(i);
            Logger.debug(TAG, "jumpurl name:" + config.getTitle() + ", url:" + config.getJumpUrl());
        }
    }


    /**
     * Re-runs the click for the shown tab. updateSelection returns early because the index did not
     * change, but the URL is reloaded and the reports fire again.
     */
    public void clickCurrentItem() {
        int index = getCurrentIndex();
        TabItemView item = tabViews.get(index);
        item.performClick();
    }

    /**
     * Drops the browser listener, releases the web view and clears tab state. Resetting the static
     * configInited lets updateByCloudConfig run again for any instance, and clearing
     * hasSelectedTab lets a later preload proceed.
     */
    public void release() {
        // 释放资源
        if (floatBrowser != null) {
            floatBrowser.setListener(null);
            floatBrowser = null;
        }
        if (floatWebView != null) {
            floatWebView.release();
            floatWebView = null;
        }
        configInited = false;
        // 重置tab状态
        hasSelectedTab = false;
        tabs = null;
    }



}
