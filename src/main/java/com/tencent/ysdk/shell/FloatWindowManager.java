/*
 * Manages the floating icon, its drop-to-remove strip, its tips bubble and the floating menu, each
 * as a separate window in the current activity's WindowManager, through one shared singleton. The
 * icon is built lazily by ensureIconInitialized. Its one LayoutParams object is shared with the
 * binder, the animation controller and the edge helper, so every move writes that object and then
 * calls updateViewLayout. Drag callbacks move the icon and save the spot where it lands. A click
 * hides the icon and opens the menu. closeAllViews detaches every view and clears the singleton,
 * so the next getInstance builds a fresh manager.
 */
package com.tencent.ysdk.shell;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKCore;
import com.tencent.ysdk.shell.framework.web.browser.WebBrowser;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class FloatWindowManager {
    private static final String TAG = "YSDK MyWindowManager";
    private static final String KEY_ICON_NOTCH_SUPPORT = "YSDK_ICON_NOTCH_SUPPORT_STATUS";
    private static final int TIPS_ANIMATION_TIME = 350;
    /**
     * Singleton slot. It is volatile so the double-checked lock in getInstance publishes a fully
     * built manager, and closeAllViews sets it back to null.
     */
    private static volatile FloatWindowManager instance;
    /**
     * Static, so it outlives a reset of the singleton. The constructor seeds it from the SDK
     * level, ensureIconInitialized can override it from stored config, and setNotchSupport can
     * override it at any time.
     */
    private static boolean notchSupported;
    /**
     * Holds the icon's previous position: captured at drag start and before a message is shown. It
     * is reported as iconPrePosition and used to put the icon back when the close dialog keeps it.
     */
    private final Point iconPosition = new Point();
    private ThreadManager executor;
    private Context context;

    /**
     * Built once by getIconLayoutParams and then reused, including by the binder, animation
     * controller and edge helper that ensureIconInitialized creates. Every move mutates this same
     * object.
     */
    private WindowManager.LayoutParams iconLayoutParams;
    private FloatMenuView floatMenuView;
    private IconRemoveArea removeArea;
    private IconView iconView;
    private FloatingTipsView tipsLayout;
    private FloatingTipsData tipsItem;
    private View anchorView;
    /**
     * Guards ensureIconInitialized. closeAllViews and setIconSources reset it so the next call
     * builds a new icon view.
     */
    private boolean iconInitialized;
    private ImmersiveIconListener closeListener;
    private EdgeHelper edgeHelper;

    private IconBinder iconBinder;
    /**
     * Set only when getWindowManager first caches a window manager, so it names the activity whose
     * window manager is in use.
     */
    private String currentActivityName = "";
    private WindowManager windowManager;
    /**
     * Icon animation sources passed to FloatingIconView when it is built. buildIconStatusMap reads
     * them to report the source name and whether it flashes.
     */
    public FloatingAnimConfig primarySource;
    private FloatingAnimConfig secondarySource;

    /**
     * Drag and click callbacks that the edge helper delivers for the icon. They are wired in
     * ensureIconInitialized through EdgeHelperFactory.
     */
    private EdgeHelper.Listener iconListener;
    private ViewTreeObserver.OnGlobalLayoutListener orientationListener;
    /**
     * Final and created once per manager, so registerKeyboardListeners and
     * unregisterKeyboardListeners always add and remove the same object.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    /**
     * Private: reached only through getInstance. It builds the listeners before the menu and
     * remove area, and ends by setting the notch default to true on Android P or newer. The icon
     * itself is not created here.
     */
    private FloatWindowManager() {
        Context pluginContext = YSDKCore.getInstance().getPluginContext();
        DisplayUtils.dp2px(pluginContext, 44.0F);
        iconListener = new EdgeHelper.Listener() {

            // Records the window position at the moment a drag begins, so the end-of-drag report
            // can show where the icon moved from.
            @Override
            public void onDragStart() {
                if (iconView != null) {
                    WindowManager.LayoutParams holderLp = getIconLayoutParams();
                    iconPosition.x = holderLp.x;
                    iconPosition.y = holderLp.y;
                }
            }

            // Each move repositions the window without saving it. onIconDragged then attaches the
            // remove strip and highlights it while the icon overlaps it.
            @Override
            public void onDragMove(int x, int y) {
                if (iconView != null) {
                    iconView.onMove();
                }
                moveIconQuietly(x, y);
                onIconDragged(x, y);

            }

            // On release, an icon dropped on the remove strip is hidden with type 1 and goes
            // through close handling. Otherwise it is moved to the final point with saveLocation
            // true, so the position persists for the current open_id. Either way the move is
            // reported, the strip is detached and the red point is refreshed.
            @Override
            public void onDragEnd(int x, int y, int edge) {
                if (iconView == null) {
                    return;
                }
                iconView.stopDrag();
                iconView.resetState();

                if (removeArea.isOverlapping(iconView.getView())) {
                    hideIconWindow(1);
                    handleIconClose();
                } else {
                    moveIconTo(x, y, true, false);

                    iconView.setEdge(edge);
                    iconView.refresh(false, iconView);
                }
                reportIconMove();
                attachOrDetachView(removeArea, false);
                notifyRedPointChanged();
            }

            // A cancelled drag leaves the window wherever the last move put it. Only the icon
            // state is reset and the strip is removed.
            @Override
            public void onCancel() {
                if (iconView != null) {
                    iconView.resetState();
                }
                attachOrDetachView(removeArea, false);
            }

            // Clicks are ignored while an animation on the icon is running. Otherwise the menu is
            // pointed at the icon's tab index, and refreshIconAndMenu hides the icon and opens the
            // menu.
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "onClick");
                if (v.getAnimation() != null && v.getAnimation().hasStarted()) {
                    return;
                }
                if (floatMenuView != null) {
                    floatMenuView.setSelectedIndex(iconView.getTabIndex());
                }
                if (YSDKCore.getInstance().isDebugLogEnabled()) {
                    floatMenuView.logTabUrls();
                }
                refreshIconAndMenu();
                reportIconClick();
            }
        };
        // Fires on every global layout pass. It acts only when the current orientation no longer
        // matches the one the menu was built for. It then closes the menu and reopens it 10 ms
        // later, so the menu is rebuilt for the new orientation.
        orientationListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (floatMenuView == null) {
                    return;
                }

                if (isLandscapeScreen(YSDKCore.getInstance().getActivity()) != floatMenuView
                        .isLandscape()) {
                    Logger.debug(TAG, "横竖屏发生变化");

                    hideFloatMenu();

                    ThreadManager.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshIconAndMenu();
                        }
                    }, 10);
                }

                Logger.debug(TAG, "屏幕方向发生变化");
            }
        };
        // Only acts in portrait. The keyboard height is the part of the root view below the
        // visible frame, plus the frame top when the window has FLAG_FULLSCREEN set, minus the
        // navigation bar.
        keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (floatMenuView == null) {
                    return;
                }
                Activity activity = YSDKCore.getInstance().getActivity();
                View decorView = activity.getWindow().getDecorView();
                if (isLandscapeScreen(activity)) {
                    return;
                }
                // 当前窗口可见区域,单位:px
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int statusBarHeight = DisplayUtils.getStatusBarHeight(activity);
                boolean isFullscreen = (activity.getWindow().getAttributes().flags
                        & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
                int softButtonsBarHeight = DisplayUtils.getNavigationBarHeight(activity);
                int displayHeight = decorView.getRootView().getHeight();
                // Example: root height 2000, visible bottom 1200, navigation bar 100 gives 2000 -
                // 1200 - 100 = 700. With the keyboard closed, a bottom of 1900 gives 0.
                int activeHeight = displayHeight - rect.bottom;
                if (!isFullscreen) {
                    activeHeight = activeHeight + rect.top;
                }
                int screenHeight = activeHeight - softButtonsBarHeight;
                Logger.debug(TAG,
                        "键盘高度:" + screenHeight + "屏幕高度:" + displayHeight + "真实屏幕高度:"
                                + DisplayUtils.getRealScreenHeight(activity) + "状态栏高度:"
                                + statusBarHeight + "是否展示状态栏:"
                                + isFullscreen + "导航栏高度:" + softButtonsBarHeight
                                + "top:" + rect.top + "bottom:" + rect.bottom);
                // A height above 15% of the root view counts as an open keyboard. With a 2000 px
                // root the limit is 300, so 700 lifts the menu by 700 px and 0 falls back to 8 dp.
                double minusHeight = displayHeight * 0.15;
                if (screenHeight > minusHeight) {
                    floatMenuView.setBottomMargin(screenHeight);

                } else {
                    // 如果高度为0，那就随便加点垫高被键盘顶上的View
                    floatMenuView
                            .setBottomMargin(DisplayUtils
                                    .dp2px(activity,
                                            8.0F));
                }

            }
        };
        // Outcome callbacks for IconCloseDialog. Keeping the icon brings it back to the saved
        // previous position and saves that spot. Hiding reports type 2 and marks the icon as
        // closed by the user.
        closeListener = new ImmersiveIconListener() {
            @Override
            public void onIconShown() {
                Logger.debug(TAG, "onNoCloseClick");
                if (iconView == null) {
                    return;
                }
                iconView.cancelClose();
                iconView.resetState();

                iconView.getView().setVisibility(View.VISIBLE);

                moveIconTo(iconPosition.x, iconPosition.y, true, false);

                iconView.refresh(false, iconView);
            }

            @Override
            public void onIconHidden() {
                hideIconWindow(2);
                FloatingIconState.getInstance().setClosedByUser(true);

                if (iconView != null) {
                    iconView.getView().setVisibility(View.GONE);
                }
            }
        };
        this.context = YSDKCore.getInstance().getPluginContext();
        YSDKCore.getInstance().getAppContext();
        executor = ThreadManager.getInstance();
        floatMenuView = new FloatMenuView(context);

        removeArea = new IconRemoveArea(context);

        // Default notch handling. ensureIconInitialized overrides this only when the stored config
        // value is "1" or "2".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            notchSupported = true;
        } else {
            notchSupported = false;
        }

    }

    /**
     * Combines the before and after positions with the icon status fields into one move report.
     */
    private void reportIconMove() {
        Map<String, String> data = buildIconMap();
        data.putAll(buildIconStatusMap());
        GameReporter.reportUserEvent("YSDK_Icon_Move_Icon", 0,
                "icon move", data, System.currentTimeMillis(), true);
    }

    /**
     * The bubble scales from the side nearest the icon. An icon right of the screen's horizontal
     * center pivots at the bubble's right edge, otherwise at its left edge, and always at its top.
     * The work is posted so that getWidth reflects a measured bubble.
     */
    private void updateTipsPivot() {
        if (tipsLayout == null) {
            return;
        }
        // 根据icon位置更新提示动画的旋转中心
        tipsLayout.post(new Runnable() {
            @Override
            public void run() {
                if (tipsLayout == null) {
                    return;
                }
                double iconX = getIconLayoutParams().x;
                double screenCenterX = DisplayUtils.getScreenWidth(context) * 0.5;
                if (iconX > screenCenterX) {
                    tipsLayout.setPivotX(tipsLayout.getWidth());
                } else {
                    tipsLayout.setPivotX(0);
                }
                tipsLayout.setPivotY(0);
            }
        });
    }

    /**
     * Each listener is removed before it is added. ViewTreeObserver keeps duplicates, so this
     * keeps it registered only once across repeated menu openings. The keyboard listener is added
     * only in portrait, and the orientation listener only when the activity's manifest orientation
     * allows rotation.
     */
    private void registerKeyboardListeners() {
        Activity activity = YSDKCore.getInstance().getActivity();
        View decorView = activity.getWindow().getDecorView();
        ViewTreeObserver obs = decorView.getViewTreeObserver();
        if (!isLandscapeScreen(activity)) {
            Logger.debug(TAG, "增加竖屏的软键盘可见监听");
            obs.removeOnGlobalLayoutListener(keyboardListener);
            obs.addOnGlobalLayoutListener(keyboardListener);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            if (isRotationAllowed(activity)) {
                obs.removeOnGlobalLayoutListener(orientationListener);
                obs.addOnGlobalLayoutListener(orientationListener);
            }
        }
    }

    private void setIconAlpha(float alpha) {
        if (iconView != null && iconView.getView() != null) {
            iconView.getView().setAlpha(alpha);
        }
    }

    /**
     * Idempotent: a view is added only when it has no parent and removed only when it has one. The
     * view's own LayoutParams are used for the add, so callers must set them first. Window manager
     * failures are logged rather than thrown.
     */
    public void attachOrDetachView(View toShowView, boolean needAdd) {
        if (toShowView == null) {
            return;
        }
        try {
            if (needAdd) {
                if (toShowView.getParent() == null) {
                    getWindowManager().addView(toShowView, toShowView.getLayoutParams());
                }
            } else {
                if (toShowView.getParent() != null) {
                    getWindowManager().removeView(toShowView);
                }
            }
        } catch (Exception e) {
            Logger.printException(TAG, e);
        }
    }

    /**
     * Saves the current position as the previous one before the message is shown. Only
     * MessageIconView instances display messages, so other icon types ignore the call.
     */
    public void setIconMessage(MsgItem msgItem) {
        if (iconView instanceof MessageIconView) {
            iconPosition.x = iconLayoutParams.x;
            iconPosition.y = iconLayoutParams.y;
            ((MessageIconView) iconView).showMessage(msgItem);
        }
    }

    /**
     * Tips appear only when the icon switch config is on (default true), the config allows the
     * icon, a tips item is set, the menu is not showing, the SDK is initialised, and the icon is
     * currently shown.
     */
    public void onTipsRequested(FloatingTipsView.TipsActionListener cb) {
        Logger.debug(TAG,
                "key_icon_switch:" + ConfigStore
                        .getBoolean("YSDK_ICON_SWITCH", true) + ",canBeShown:"
                        + FloatMenuConfig
                        .getInstance().canShowIcon() + ",tipsItem is not null:" + (tipsItem != null));
        if (ConfigStore.getBoolean("YSDK_ICON_SWITCH",
                true) && FloatMenuConfig.getInstance().canShowIcon() &&
                tipsItem != null
                && !floatMenuView.isShown()
                && YSDKCore.getInstance().isSdkInited()) {
            Logger.debug(TAG, "iconViewIsShow:"
                    + isIconShown());
            if (isIconShown()) {
                showTips(cb);
            }
        }
    }

    public void setTipsItem(FloatingTipsData tipsItem) {
        this.tipsItem = tipsItem;
    }

    /**
     * The placeholder "float_tab" is swapped for the selected tab's id, or left as is when no tab
     * is selected. String.replace changes every occurrence, so "float_tab,news" with selected id
     * "gift" becomes "gift,news". The resulting list becomes the menu's tab tags and is posted as
     * an icon event.
     */
    public void updateTabsAndJump(String fullUrls) {
        if (containsFloatTab(fullUrls) && floatMenuView != null) {
            fullUrls = fullUrls.replace("float_tab",
                    floatMenuView.getSelectedTab() != null ? floatMenuView.getSelectedTab().getTabId()
                            : "float_tab");
            ThreadManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (floatMenuView != null) {
                        floatMenuView.refresh(floatMenuView.isLandscape());
                    }
                }
            });
        }

        updateFloatTabs(fullUrls.split(","));
        reportIconEvent(fullUrls);
    }

    /**
     * Matches whole comma-separated entries only: "news,float_tab" matches, but "float_tab2" does
     * not.
     */
    private static boolean containsFloatTab(String urls) {
        for (String url : urls.split(",")) {
            if (url.equals("float_tab")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs iconView to exist, because it reads the icon size. The first call sets the size, the
     * stored position for the current open_id and flags that let the window extend past the screen
     * without taking focus or blocking touches outside it.
     */
    private WindowManager.LayoutParams getIconLayoutParams() {
        if (iconLayoutParams != null) {
            return iconLayoutParams;
        }

        iconLayoutParams = createLayoutParams();
        iconLayoutParams.width = iconView.getIconWidth();
        iconLayoutParams.height = iconView.getIconHeight();
        int locationXFromStorage = IconLocationStore
                .getX(LoginManager.getInstance().getLoginRet().open_id);
        int locationYFromStorage = IconLocationStore.getY(LoginManager.getInstance().getLoginRet().open_id);
        // A stored y of 0 or less is treated as unset and replaced with 92 dp from the top. A
        // stored x is used as is.
        if (locationYFromStorage <= 0) {
            locationYFromStorage = DisplayUtils.dp2px(YSDKCore.getInstance().getPluginContext(), 92.0F);
        }
        Point point = new Point(locationXFromStorage, locationYFromStorage);

        iconLayoutParams.x = point.x;
        iconLayoutParams.y = point.y;
        Logger.debug(TAG,
                "init x : " + point.x + " , y : " + point.y + " , locationXFromStorage : "
                        + locationXFromStorage +
                        " , locationYFromStorage : " + locationYFromStorage);
        iconLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        return iconLayoutParams;
    }

    /**
     * Double-checked locking on the class: the unsynchronised read keeps later calls cheap, and
     * the second check inside the lock stops two threads from both building a manager.
     */
    public static FloatWindowManager getInstance() {
        if (null == instance) {
            synchronized (FloatWindowManager.class) {
                if (null == instance) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    // 在后台线程下载icon图片
    private void loadIconImage(String source) {
        if (TextUtils.isEmpty(source)) {
            Logger.error(TAG, "Icon URL is Empty can`t update");
            return;
        }
        ensureIconInitialized();
        if (!TextUtils.isEmpty(source)) {
            final String url = source;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try (InputStream inputStream = new URL(url).openStream()) {
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        if (bitmap != null && iconView != null) {
                            iconView.setIconBitmap(bitmap);
                        }
                    } catch (Exception e) {
                        Logger.printException(TAG, e);
                    }
                }
            });
        }
    }

    /**
     * Positions are formatted as "{x,y}", for example "{0,276}". The "before" point comes from
     * iconPosition and the "after" point from the live window params.
     */
    private Map<String, String> buildIconMap() {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("iconPrePosition", "{" + iconPosition.x + "," + iconPosition.y + "}");
        WindowManager.LayoutParams params = getIconLayoutParams();
        dataMap.put("iconAftPosition", "{" + params.x + "," + params.y + "}");
        dataMap.put("icon_source", String.valueOf(FloatMenuConfig.getInstance().getIconSource()));
        return dataMap;
    }

    /**
     * The window manager is cached from the first activity seen that is not finishing. It returns
     * null when nothing is cached and the activity is missing or finishing. The cache is never
     * refreshed for a later activity while this manager lives.
     */
    public WindowManager getWindowManager() {
        Activity activity = YSDKCore.getInstance().getActivity();
        if (null == this.windowManager && activity != null) {
            if (activity.isFinishing()) {
                return null;
            }
            currentActivityName = activity.getClass().getName();
            this.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        }
        return this.windowManager;
    }

    /**
     * An icon right of screen center anchors the bubble with TOP|END, so x counts from the right
     * edge. Vertically, edge 2 places the bubble at 44 dp and edge 3 at the real screen height
     * minus 88 dp. With 3x density and a 2400 px screen that is 2400 - 264 = 2136. Any other edge
     * uses the icon's y.
     */
    private WindowManager.LayoutParams buildTipsLayoutParams() {
        WindowManager.LayoutParams iconParams = getIconLayoutParams();
        WindowManager.LayoutParams params = buildDefaultLayoutParams();
        if (iconParams.x > DisplayUtils.getScreenWidth(context) * 0.5) {
            params.gravity = Gravity.TOP | Gravity.END;
        } else {
            params.x = 0;
        }
        if (iconView == null) {
            params.y = iconParams.y;
            return params;
        }
        params.y =
                iconView.getEdge() == 2 ? DisplayUtils.dp2px(context, 44.0F)
                        : iconView.getEdge() == 3
                        ? DisplayUtils.getRealScreenHeight(context) - DisplayUtils.dp2px(context, 44.0f) * 2 :
                        iconParams.y;
        return params;
    }

    /**
     * Wraps the content width at a fixed 48 dp height on top of the shared base params.
     */
    private WindowManager.LayoutParams buildDefaultLayoutParams() {
        WindowManager.LayoutParams params = createLayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = DisplayUtils.dp2px(context, 48);
        return params;
    }

    /**
     * Returns true only when the icon reports a nonzero resize flag. It then copies the icon's
     * size into both the window params and the view params and pushes the update to the window
     * manager.
     */
    private boolean updateIconSize() {
        if (iconView == null) {
            return false;
        }

        if (iconView.getResizeFlag() == 0) {
            return false;
        }
        WindowManager.LayoutParams params = getIconLayoutParams();
        params.width = iconView.getIconWidth();
        params.height = iconView.getIconHeight();

        ViewGroup.LayoutParams p = iconView.getView().getLayoutParams();
        p.width = iconView.getIconWidth();
        p.height = iconView.getIconHeight();
        iconView.getView().setLayoutParams(p);
        getWindowManager().updateViewLayout(iconView.getView(), params);
        return true;
    }

    /**
     * Expects the icon params to be built already. It writes the saved previous point back into
     * them and then shows the icon.
     */
    public void restoreIconPosition() {
        iconLayoutParams.x = iconPosition.x;
        iconLayoutParams.y = iconPosition.y;
        showIconWindow(null);
    }

    /**
     * Runs only when the icon switch is on, the user has not closed the icon, and a restore is
     * pending. closeAllViews clears the singleton, so the runnable's getInstance, one second
     * later, shows the icon from a freshly built manager. The pending flag is cleared straight
     * away, so repeat calls within that second do nothing.
     */
    public void restoreIconIfNeeded() {
        if (ConfigStore
                .getBoolean("YSDK_ICON_SWITCH", true) && !FloatingIconState
                .getInstance()
                .isClosedByUser() && FloatingIconState.getInstance().isPending()) {
            getInstance().closeAllViews();
            ThreadManager.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getInstance().showIconWindow(null);
                }
            }, 1000);
            FloatingIconState.getInstance().setPending(false);
        }
    }

    /**
     * The second getInstance call returns a new manager, because closeAllViews cleared the
     * singleton, so the icon is rebuilt from scratch.
     */
    public void resetIconWindow() {
        getInstance().closeAllViews();
        getInstance().showIconWindow(null);
    }

    /**
     * Without a confirmation step the icon is hidden and marked closed at once. Otherwise the
     * dialog runs on TaskExecutor and its choice comes back through closeListener.
     */
    private void handleIconClose() {
        if (!IconCloseDialog.needConfirmClose()) {
            if (iconView != null) {
                iconView.getView().setVisibility(View.GONE);
            }
            FloatingIconState.getInstance().setClosedByUser(true);
            return;
        }

        TaskExecutor.execute(
                new IconCloseDialog(YSDKCore.getInstance().getActivity(), closeListener));
    }

    /**
     * Order matters here. The edge helper must exist before the icon view, which takes it. The
     * icon view must exist before getIconLayoutParams, which reads its size. Any stored notch
     * value other than "1" or "2" leaves the current static setting untouched.
     */
    private void ensureIconInitialized() {
        if (iconInitialized) {
            return;
        }
        edgeHelper = EdgeHelperFactory.create(YSDKCore.getInstance(),
                iconListener);
        String support = ConfigStore.getString(KEY_ICON_NOTCH_SUPPORT, "0");
        if ("1".equals(support)) {
            notchSupported = true;
        } else if ("2".equals(support)) {
            notchSupported = false;
        }
        edgeHelper.setNotchSupported(notchSupported);
        iconView = new FloatingIconView(context,
                edgeHelper, secondarySource, primarySource);
        setIconAlpha(0.35F);
        if (iconView instanceof MessageIconView) {
            MessageIconPrompt msgIconPrompt = new MessageIconPrompt(
                    getIconLayoutParams());
            (((MessageIconView) iconView)).setPrompt(msgIconPrompt);
        }

        // The binder, the animation controller and the edge helper all receive the same cached
        // params object, so a move made through any of them is seen by the others.
        iconBinder = new DefaultIconBinder(edgeHelper,
                getIconLayoutParams(), getWindowManager());
        AnimationController layoutUpdater = new AnimationController(
                getIconLayoutParams(), getWindowManager(), edgeHelper);
        iconView.setLayoutUpdater(layoutUpdater);
        iconView.setBinder(iconBinder);
        edgeHelper.setLayoutParams(getIconLayoutParams());

        iconInitialized = true;
    }

    /**
     * Reports the click with the icon source, whether any red point was showing ("1" or "0") and
     * the icon status fields.
     */
    private void reportIconClick() {
        if (iconView == null) {
            return;
        }
        boolean hasRedPoint = FloatMenuConfig.getInstance().hasAnyRedPoint();
        Map<String, String> params = new HashMap<String, String>();
        params.put("icon_source", String.valueOf(FloatMenuConfig.getInstance().getIconSource()));
        params.put("redpoint_status", hasRedPoint ? "1" : "0");
        params.putAll(buildIconStatusMap());
        ReportEvent.report("YSDK_Icon_CLICK_ICON", 0, "onClick",
                params, ReportAction.Click, "icon");
    }

    /**
     * Wraps the event name with the logged-in user's open_id, access token and platform, and posts
     * it on the event center.
     */
    private void reportIconEvent(String eventName) {
        UserLoginRet loginRet = LoginManager.getInstance().getLoginRet();
        IconEvent switchTabEvent = new IconEvent(loginRet.open_id,
                loginRet
                        .getAccessToken(),
                ePlatform
                        .getEnum(loginRet.platform),
                eventName);
        EventCenter.getInstance().post(switchTabEvent);
    }

    /**
     * Runs after the icon view's pending work. A bubble that is attached but not shown is removed
     * before a new one replaces it. Measuring with AT_MOST at (1 << 30) - 1, the largest size a
     * MeasureSpec can hold, lets the bubble size itself before it is placed.
     */
    private void showTips(final FloatingTipsView.TipsActionListener cb) {
        final View icon = iconView.getView();
        icon.post(new Runnable() {
            @Override
            public void run() {
                if (icon == null) {
                    return;
                }
                final WindowManager.LayoutParams iconParams = getIconLayoutParams();

                if (tipsLayout != null && tipsLayout.getParent() != null
                        && !tipsLayout.isShown()) {
                    getWindowManager().removeView(tipsLayout);
                }

                tipsLayout = new FloatingTipsView(context,
                        iconParams.x, tipsItem, new TipsDismissListener() {
                    @Override
                    public void onTipsDismissed(final boolean shouldShow, final float alpha) {
                        ThreadManager.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                animateTipsVisibility(shouldShow, alpha);
                            }
                        });
                    }
                });
                tipsLayout.setClickListener(cb);
                tipsLayout.measure(View.MeasureSpec.makeMeasureSpec((1 << 30) - 1,
                        View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec((1 << 30) - 1,
                                View.MeasureSpec.AT_MOST));
                updateTipsPivot();
                WindowManager.LayoutParams tipsParams = createLayoutParams();
                tipsParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                tipsParams.height = DisplayUtils.dp2px(context, 48);

                if (iconParams.x > DisplayUtils.getScreenWidth(context) * 0.5) {
                    tipsParams.gravity = Gravity.TOP | Gravity.END;
                } else {
                    tipsParams.x = 0;
                }
                // Here edge 3 subtracts the status bar and notch heights from the window height as
                // well, unlike buildTipsLayoutParams. A user-closed icon always puts the bubble at
                // 44 dp.
                tipsParams.y = iconView.getEdge() == 2 ? DisplayUtils.dp2px(context, 44.0F)
                        : iconView.getEdge() == 3
                        ? DisplayUtils.getWindowHeight(YSDKCore.getInstance().getActivity()) -
                        DisplayUtils.dp2px(
                                context,
                                44.0f) * 2 - DisplayUtils.getStatusBarHeight(context)
                        - DisplayUtils.getNotchHeight
                        (YSDKCore
                                .getInstance().getActivity()) :
                        iconParams.y;
                if (FloatingIconState.getInstance().isClosedByUser()) {
                    tipsParams.y = DisplayUtils.dp2px(context, 44.0F);
                }
                tipsParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                if (tipsLayout.getParent() != null) {
                    getWindowManager().updateViewLayout(tipsLayout, tipsParams);
                } else {
                    getWindowManager().addView(tipsLayout, tipsParams);
                }
                animateTipsIn(tipsParams.y, iconParams.x);
                iconView.setTipsData(tipsItem);
            }
        });
    }

    /**
     * A move that is not persisted, used for every step of a drag.
     */
    private void moveIconQuietly(int iconX, int iconY) {
        moveIconTo(iconX, iconY, false, false);
    }

    /**
     * Returns without moving when there is no icon or the icon is not visible. Every caller in
     * this class passes noLimits false, so after the first move the window no longer carries
     * FLAG_LAYOUT_NO_LIMITS. The edge is recomputed from the new point, and saveLocation stores
     * the point for the current open_id.
     */
    private void moveIconTo(int x, int y, boolean saveLocation, boolean noLimits) {
        if (iconView == null) {
            return;
        }
        if (iconView.getView().getVisibility() != View.VISIBLE) {
            return;
        }

        WindowManager.LayoutParams params = getIconLayoutParams();
        params.x = x;
        params.y = y;
        params.flags = noLimits ? WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                : WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        int edge = IconViewUtils.getIconPosition(iconView.getView(), params.x,
                params.y, edgeHelper.getScreenArea());

        getWindowManager().updateViewLayout(iconView.getView(), params);
        iconView.setEdge(edge);
        if (saveLocation) {
            IconLocationStore.save(LoginManager.getInstance().getLoginRet().open_id, params.x, params.y);
        }
    }

    // 用于修正icon位于边界时的x，y坐标
    private void correctIconInitLocation(Point point) {
        int screenWidth = DisplayUtils.getWindowWidth(YSDKCore.getInstance().getActivity());
        int screenHeight = DisplayUtils.getWindowHeight(YSDKCore.getInstance().getActivity());
        int notchHeight = DisplayUtils.getNotchHeight(YSDKCore.getInstance().getActivity());
        int edge = iconView.getEdge();
        Logger.debug(TAG, "iconViewLocationInitCorrect edge = " + edge);
        switch (edge) {
            case 1:
                point.x = screenWidth - iconView.getIconWidth() - notchHeight;
                locateView(iconView.getView(), point);
                point.x = (int) (point.x + iconView.getIconWidth() / 2.0F);
                break;
            case 2:
                point.y = 0;
                locateView(iconView.getView(), point);
                point.y = (int) (point.y - iconView.getIconHeight() / 2.0F);
                break;
            case 3:
                point.y = screenHeight - iconView.getIconHeight();
                locateView(iconView.getView(), point);
                point.y = (int) (point.y + iconView.getIconHeight() / 2.0F);
                break;
            default:
                point.x = 0;
                locateView(iconView.getView(), point);
                point.x = (int) (point.x - iconView.getIconWidth() / 2.0F);
                break;
        }
        Logger.debug(TAG,
                "iconViewLocationInitCorrect location = " + point.toString());
    }

    /**
     * Does nothing before ensureIconInitialized has created the edge helper.
     */
    private void locateView(View view, Point position) {
        if (edgeHelper == null) {
            return;
        }
        edgeHelper.adjustPosition(view, position);
    }

    /**
     * When shouldShow is false, the bubble is cleared at once, the icon takes the given alpha and
     * becomes visible 500 ms later. When it is true, the bubble shrinks and fades over 350 ms and
     * is removed 100 ms after that, while the icon fades from 0 back to its 0.35 resting alpha.
     */
    private void animateTipsVisibility(boolean shouldShow, final float alpha) {
        if (!shouldShow) {
            setTipsAlpha(0.0F);
            removeTips();
            setIconAlpha(alpha);
            ThreadManager.getInstance().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (iconView != null && iconView.getView() != null) {
                                iconView.getView().setVisibility(View.VISIBLE);
                            }
                        }
                    }, 500);
            return;
        }

        if (iconView != null && iconView.getView() != null) {
            iconView.getView().setVisibility(View.VISIBLE);
        }

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(tipsLayout, "scaleX",
                new float[]{1.0F, 0.0F});
        animatorX.setDuration(TIPS_ANIMATION_TIME);
        ObjectAnimator animatorA = ObjectAnimator.ofFloat(tipsLayout, "alpha",
                new float[]{1.0F, 0.0F});
        animatorA.setDuration(TIPS_ANIMATION_TIME);
        AnimatorSet tipAnimator = new AnimatorSet();
        tipAnimator.playTogether(animatorX, animatorA);
        tipAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setTipsAlpha(0.0F);

                ThreadManager.getInstance().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                removeTips();
                            }
                        }, 100);
            }
        });
        tipAnimator.start();

        if (iconView == null || iconView.getView() == null) {
            return;
        }
        ObjectAnimator iconAnimator = ObjectAnimator.ofFloat(iconView.getView(), "alpha",
                new float[]{0.0F, 0.35F});
        iconAnimator.setDuration(TIPS_ANIMATION_TIME);
        iconAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setIconAlpha(0.35F);
            }
        });
        iconAnimator.start();
    }

    /**
     * Grows and fades the bubble in over 350 ms while the icon fades from 0.35 to 0. When the fade
     * ends the icon is made invisible, so only the bubble shows.
     */
    private void animateTipsIn(final int y, final int left) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(tipsLayout, "scaleX",
                new float[]{0.0F, 1.0F});
        animatorX.setDuration(TIPS_ANIMATION_TIME);
        ObjectAnimator animatorA = ObjectAnimator.ofFloat(tipsLayout, "alpha",
                new float[]{0.0F, 1.0F});
        animatorA.setDuration(TIPS_ANIMATION_TIME);
        AnimatorSet tipAnimator = new AnimatorSet();
        tipAnimator.playTogether(animatorX, animatorA);
        tipAnimator.start();

        if (iconView == null || iconView.getView() == null) {
            return;
        }
        ObjectAnimator iconAnimator = ObjectAnimator.ofFloat(iconView.getView(), "alpha",
                new float[]{0.35F, 0.0F});
        iconAnimator.setDuration(TIPS_ANIMATION_TIME);
        iconAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (iconView != null && iconView.getView() != null) {
                    iconView.resetState();
                    iconView.refresh(false,
                            iconView);
                    // On the edges that place the bubble vertically (2 and 3), the icon is moved
                    // to the side nearest where it was, at the bubble's y, and that spot is saved.
                    // Example: with left above half the screen width, x = window width - icon
                    // width - notch height.
                    if (iconView.getEdge() == 2 || iconView.getEdge() == 3) {
                        int iconX = 0;
                        if (left > DisplayUtils.getScreenWidth(context) * 0.5) {
                            iconX =
                                    DisplayUtils.getWindowWidth(
                                            YSDKCore.getInstance().getActivity())
                                            - iconView.getIconWidth() - DisplayUtils
                                            .getNotchHeight
                                                    (YSDKCore.getInstance().getActivity());
                        } else {
                            iconX = 0;
                        }
                        moveIconTo(iconX, y, true, false);
                    }
                    setIconAlpha(0.0F);
                    iconView.getView().setVisibility(View.INVISIBLE);
                }
            }
        });
        iconAnimator.start();
    }

    /**
     * Removes the bubble only while it is attached, so calling it twice is harmless.
     */
    private void removeTips() {
        if (tipsLayout != null
                && tipsLayout.getParent() != null) {
            getWindowManager().removeView(tipsLayout);
        }
    }

    private void setTipsAlpha(float alpha) {
        if (tipsLayout != null && tipsLayout.getParent() != null) {
            tipsLayout.setAlpha(alpha);
        }
    }

    /**
     * The view is hidden, not detached. Callers pass 0 when opening the menu, 1 for a drop on the
     * remove strip and 2 from the close dialog, and that value is reported as the type.
     */
    public void hideIconWindow(int type) {
        Logger.debug(TAG, "hideIconWindow");
        if (iconView != null) {
            iconView.hide();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("icon_source", String.valueOf(FloatMenuConfig.getInstance().getIconSource()));
        params.put("type", String.valueOf(type));
        params.put("need_confirm_close", String.valueOf(IconCloseDialog.needConfirmClose()));
        ReportEvent.report("YSDK_Icon_REMOVE_ICON", 0,
                "removeGameAssistantAsync", params, ReportAction.Click, "icon");
    }

    /**
     * Synchronized with setIconSources, so a rebuild and a show cannot interleave. The checks run
     * in this order: the icon switch, a usable window manager, an already attached icon (shown
     * again as it is), and then the icon and sandbox config. Only a first or rebuilt icon gets its
     * position corrected and is added to the window.
     */
    public synchronized void showIconWindow(String iconImage) {
        Logger.debug(TAG, "showIconWindow");
        if (!FloatingIconState.isIconSwitchOn()) {
            return;
        }

        if (getWindowManager() == null) {
            return;
        }
        if (iconView != null && iconView.getView().getParent() != null) {
            iconView.show();
            return;
        }

        ensureIconInitialized();
        if (!FloatMenuConfig.getInstance().canShowIcon()) {
            Logger.debug(TAG, "icon can't be showed by config ");
            return;
        }
        // 沙箱开关
        if (FloatMenuConfig.getInstance().isSandbox()) {
            Logger.debug(TAG, "icon can't be showed by sandbox config ");
            return;
        }

        floatMenuView.updateByCloudConfig();

        // The remove strip spans the full width at the bottom. It is attached only while a drag is
        // in progress.
        WindowManager.LayoutParams layoutParams = createLayoutParams();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        removeArea.setLayoutParams(layoutParams);

        removeArea.enabled = true;

        // The edge is worked out from the stored position first, because correctIconInitLocation
        // snaps the point to that edge.
        WindowManager.LayoutParams iconParams = getIconLayoutParams();
        int edge =
                IconViewUtils.getIconPosition(iconView.getView(), iconParams.x, iconParams.y,
                        edgeHelper
                                .getScreenArea());

        iconView.setEdge(
                edge);
        Point point = new Point(iconParams.x, iconParams.y);
        correctIconInitLocation(point);
        iconParams.x = point.x;
        iconParams.y = point.y;
        iconView.getView().setLayoutParams(iconParams);
        if (iconView.getView().getParent() != null) {
            getWindowManager().updateViewLayout(iconView.getView(), iconParams);
        } else {
            getWindowManager().addView(iconView.getView(), iconParams);
        }
        // Showing the icon clears the closed-by-user mark, so a later restoreIconIfNeeded can act
        // again.
        FloatingIconState.getInstance().setClosedByUser(false);
        if (!IconLoadPolicy.isDisabled()) {
            loadIconImage(iconImage);
        }
        // 根据是否有红点来显示icon
        boolean hasRedPoint = FloatMenuConfig.getInstance().hasMenuRedPoint();
        iconView.setRedPoint(hasRedPoint);
        iconView.getView().setVisibility(View.VISIBLE);
        iconView.onShown();

        Map<String, String> params = new HashMap<String, String>();
        params.put("icon_source", String.valueOf(FloatMenuConfig.getInstance().getIconSource()));
        params.put("redpoint_status", hasRedPoint ? "1" : "0");
        params.put("need_confirm_close", String.valueOf(IconCloseDialog.needConfirmClose()));
        params.putAll(buildIconStatusMap());
        ReportEvent.report("YSDK_Icon_SHOW_ICON", 0, "showIconWindow",
                params, ReportAction.Show, "icon");
    }

    /**
     * Updates the static default for icons built later and pushes the value to the current edge
     * helper if one exists.
     */
    public void setNotchSupport(boolean support) {
        FloatWindowManager.notchSupported = support;
        if (edgeHelper != null) {
            edgeHelper.setNotchSupported(support);
        }
    }

    /**
     * Reads the manifest orientation of the activity. Fixed landscape, portrait, user-landscape or
     * user-portrait return false. Any other value, including unspecified or sensor, returns true.
     * A lookup failure is logged and returns false.
     */
    public boolean isRotationAllowed(Activity activity) {
        try {
            ActivityInfo info = activity.getPackageManager()
                    .getActivityInfo(activity.getComponentName(), 0);
            int orientation = info.screenOrientation;
            boolean allowed = (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) &&
                    (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) &&
                    (orientation != ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) &&
                    (orientation != ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
            if (allowed) {
                Logger.debug(TAG, "isActivityRotationAllowed true");
            } else {
                Logger.debug(TAG, "isActivityRotationAllowed false");
            }
            return allowed;
        } catch (Exception e) {
            Logger.error(TAG, "isActivityRotationAllowed e:" + e);
        }

        return false;
    }

    /**
     * Keyboard and rotation listeners are registered 100 ms after the call. The menu is then
     * refreshed for the current orientation, offset from the icon's edge through the edge helper,
     * anchored at START|CENTER_VERTICAL, and given SOFT_INPUT_ADJUST_NOTHING so the keyboard
     * listener's margin does the lifting.
     */
    public void showFloatMenu() {
        Logger.debug(TAG, "showFloatWindow");
        if (!FloatMenuConfig.getInstance().canShowIcon()) {
            Logger.debug(TAG, "float menu can't be showed by config ");
            return;
        }
        //沙箱开关
        if (FloatMenuConfig.getInstance().isSandbox()) {
            Logger.debug(TAG, "float menu can't be showed by sandbox config ");
            return;
        }

        if (floatMenuView == null) {
            Logger.error(TAG, "showFloatWindow mFloatMenuView is null");
            return;
        }

        ThreadManager.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                registerKeyboardListeners();
            }
        }, 100);

        ensureIconInitialized();
        Activity activity = YSDKCore.getInstance().getActivity();
        boolean isLandscape = isLandscapeScreen(activity);
        floatMenuView.refresh(isLandscape);

        WindowManager.LayoutParams layoutParams = createLayoutParams();
        Point offsets = new Point(0, 0);
        edgeHelper.getMenuOffset(floatMenuView, offsets);
        Logger.debug(TAG, offsets.toString());
        floatMenuView.adjustSpacer(layoutParams, offsets);
        layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;

        // In portrait the menu is raised by the navigation bar height.
        if (!isLandscape) {
            Logger.debug(TAG, "导航栏高度：" + DisplayUtils
                    .getNavigationBarHeight(YSDKCore.getInstance().getActivity()));
            layoutParams.y -= DisplayUtils.getNavigationBarHeight(YSDKCore.getInstance().getActivity());
        }
        floatMenuView.setLayoutParams(layoutParams);
        floatMenuView.slideInMenu(isLandscape);

        System.currentTimeMillis();
        floatMenuView.active = true;
        attachOrDetachView(floatMenuView, true);
        // A random UUID with its four dashes removed gives a 32-character id for this showing.
        String sessionId =
                UUID.randomUUID().toString().replace("-", "");
        ReportEvent.ReportEventBuilder builder = new ReportEvent.ReportEventBuilder();
        builder.setEventName("YSDK_Icon_FLOAT_SHOW");
        builder.setResult(0);
        builder.setMessage("showFloatWindow");
        builder.setPage(ReportPage.FloatWindow);
        builder.setValue("1");
        builder.setSessionId(sessionId);
        builder.setAction(ReportAction.Show);
        builder.setModule("floatWindow");
        List<ComponentConfig> tabs = FloatMenuConfig.getInstance().getTabs();
        // Reports the selected tab's title and source. If the selected index is past the end of
        // the list, the first tab is reported instead.
        if (tabs != null && tabs.size() > 0) {
            ComponentConfig selectedTab = tabs.get(0);
            if (tabs.size() > floatMenuView.getSelectedIndex()) {
                selectedTab = tabs.get(floatMenuView.getSelectedIndex());
            }
            Map<String, String> dic = new HashMap<String, String>();
            dic.put("iconName", selectedTab.getTitle());
            dic.put("tab_source", String.valueOf(selectedTab.getTabSource()));
            builder.setExtras(dic);
        }

        ReportEvent.report(builder);
    }

    /**
     * Like onTipsRequested, but only needs a visible icon, a hidden menu and a tips item with a
     * positive count. The bubble is placed by buildTipsLayoutParams and no click listener is set
     * on it.
     */
    public void showTipsForIcon() {
        if (iconView != null && iconView.getView() != null && iconView.getView().isShown()
                && !floatMenuView.isShown()) {
            if (tipsItem != null && tipsItem.getCount() > 0) {
                final View icon = iconView.getView();
                icon.post(new Runnable() {
                    @Override
                    public void run() {
                        if (icon == null) {
                            return;
                        }
                        final WindowManager.LayoutParams iconParams = getIconLayoutParams();
                        Logger.print("Floating getY：" + iconParams.x + ", getX:" + iconParams.y);

                        if (tipsLayout != null && tipsLayout.getParent() != null
                                && !tipsLayout.isShown()) {
                            getWindowManager().removeView(tipsLayout);
                        }

                        tipsLayout = new FloatingTipsView(context,
                                iconParams.x, tipsItem, new TipsDismissListener() {
                            @Override
                            public void onTipsDismissed(final boolean shouldShow, final float alpha) {
                                ThreadManager.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        animateTipsVisibility(shouldShow, alpha);
                                    }
                                });
                            }
                        });
                        tipsLayout.measure(View.MeasureSpec.makeMeasureSpec((1 << 30) - 1,
                                View.MeasureSpec.AT_MOST),
                                View.MeasureSpec.makeMeasureSpec((1 << 30) - 1,
                                        View.MeasureSpec.AT_MOST));
                        updateTipsPivot();
                        WindowManager.LayoutParams tipsParams = buildTipsLayoutParams();
                        tipsParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                        if (tipsLayout.getParent() != null) {
                            getWindowManager().updateViewLayout(tipsLayout, tipsParams);
                        } else {
                            getWindowManager().addView(tipsLayout, tipsParams);
                        }
                        animateTipsIn(tipsParams.y, iconParams.x);
                        iconView.setTipsData(tipsItem);
                    }
                });
            }
        }
    }

    /**
     * Builds the icon first if needed, so the red point is applied even before the icon has been
     * shown.
     */
    public void notifyRedPointChanged() {
        ensureIconInitialized();
        if (iconView != null) {
            Log.d(RedPointManager.TAG, "Icon notifyStateChange updateViewRed point");
            boolean hasRedPoint = FloatMenuConfig.getInstance().hasMenuRedPoint();
            iconView.setRedPoint(hasRedPoint);
        } else {
            Log.d(RedPointManager.TAG, "Icon notifyStateChange has no Icon to be show");
        }
    }

    /**
     * The order is bind, resize, hide (type 0), open the menu, and then clear the red point,
     * because opening the menu counts as having seen it.
     */
    private void refreshIconAndMenu() {
        if (iconView != null) {
            iconBinder.bind(iconView.getView());
        }

        updateIconSize();
        hideIconWindow(0);
        showFloatMenu();
        clearIconRedPoint();
    }

    /**
     * Attaching is idempotent, so calling this on every drag step adds the strip once. The strip
     * is highlighted while it overlaps the icon.
     */
    private void onIconDragged(int x, int y) {
        if (removeArea == null) {
            return;
        }
        attachOrDetachView(removeArea, true);
        getIconLayoutParams();
        removeArea.setHighlighted(removeArea.isOverlapping(iconView.getView()));

        attachOrDetachView(anchorView, true);

    }

    /**
     * Only acts when the menu red point is set. It clears it in config and on the icon, then posts
     * an "icon_red_point" event.
     */
    private void clearIconRedPoint() {
        if (!FloatMenuConfig.getInstance().hasMenuRedPoint() || iconView == null) {
            return;
        }
        FloatMenuConfig.getInstance().setMenuRedPoint(false);
        iconView.setRedPoint(false);
        reportIconEvent("icon_red_point");
    }

    /**
     * Selects the tab by index and opens the menu the same way an icon click does.
     */
    public void selectTab(int index) {
        floatMenuView.setSelectedIndex(index);
        refreshIconAndMenu();
    }

    /**
     * Synchronized with showIconWindow. The sources are stored before the rebuild so the new icon
     * view picks them up. The cached icon params are kept, so the new icon appears at the old
     * position.
     */
    public synchronized void setIconSources(final String iconImage, FloatingAnimConfig secondaryIconSource,
                                            FloatingAnimConfig primaryIconSource) {
        secondarySource = secondaryIconSource;
        primarySource = primaryIconSource;
        if (iconView != null) {
            // built with the sources before: taken out and built again with these
            attachOrDetachView(iconView.getView(), false);
            iconInitialized = false;
        }
        showIconWindow(iconImage);
    }

    /**
     * Hands the comma-split entries to the menu as its tab tags.
     */
    private void updateFloatTabs(String[] urls) {
        floatMenuView.setTabTags(urls);
    }

    /**
     * Needs a menu plus a non-empty tab id and URL, and then opens the menu on that tab. Otherwise
     * it only logs.
     */
    public void jumpToTab(String tabId, String jumpUrl) {
        if (floatMenuView != null && !TextUtils.isEmpty(tabId) && !TextUtils
                .isEmpty(jumpUrl)) {
            Logger.info(TAG, "jump2SpecifiedTabID tabID:" + tabId + ", jumpUrl:" + jumpUrl);
            floatMenuView.selectTabByIdIfFound(tabId, jumpUrl);
            refreshIconAndMenu();
        } else {
            Logger.error(TAG, "jump2SpecifiedTabID mFloatMenuView:" + (floatMenuView == null) + ", " +
                    "tabID:" + tabId + ", jumpUrl:" + jumpUrl);
        }
    }


    /**
     * Works only while the menu is on screen. Unlike jumpToTab, it does not open the menu.
     */
    public void performMenuClick(String tabID, String jumpUrl) {
        Logger.info(TAG, "performClickMenu tabID:" + tabID + ", jumpUrl:" + jumpUrl);
        if (this.floatMenuView != null && this.floatMenuView.isShown()) {
            floatMenuView.selectTabById(tabID, jumpUrl);
        } else {
            Logger.error(TAG, "performClickMenu not show");
        }
    }

    /**
     * An empty name is ignored. The index comes from a lookup by id and then drives the same open
     * path as a click.
     */
    public void selectTabByName(String tabName) {
        if (this.floatMenuView == null || TextUtils.isEmpty(tabName)) {
            return;
        }

        this.floatMenuView.setSelectedIndex(floatMenuView.findTabIndexById(tabName));
        refreshIconAndMenu();
    }

    /**
     * Returns -1 when there is no menu. Otherwise it returns whatever the exact-URL lookup gives.
     */
    public int getTabIndex(String jumpUrl) {
        if (floatMenuView == null) {
            return -1;
        }

        return floatMenuView.findTabIndexByExactUrl(jumpUrl);
    }

    /**
     * Uses the looser URL lookup, which is not necessarily an exact match, and treats -1 as
     * absent.
     */
    public boolean hasTab(String url) {
        if (floatMenuView == null) {
            return false;
        }

        int index = floatMenuView.findTabIndexByUrl(url);
        return index != -1;
    }

    public boolean isMenuShown() {
        return floatMenuView != null && floatMenuView.isShown();
    }

    public JSONObject getFloatMenuJson() {
        return floatMenuView.getSelectedTabJson();
    }

    /**
     * Builds the icon first and then loads the URL in the menu's browser, returning it.
     */
    public WebBrowser loadUrlInMenu(String url) {
        Logger.debug(TAG, "loadUrlInH5Async");
        ensureIconInitialized();
        return floatMenuView
                .loadUrl(url);
    }

    /**
     * Shared base for all four windows, with TOP|LEFT gravity so x and y are offsets from the
     * top-left corner. The cutout mode is set only above API level P, while the notch default in
     * the constructor switches on at P itself.
     */
    public WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        params.format = PixelFormat.TRANSLUCENT;

        params.gravity = Gravity.LEFT | Gravity.TOP;
        return params;
    }

    /**
     * Anything other than portrait, including an undefined orientation, is treated as landscape.
     */
    private boolean isLandscapeScreen(Activity activity) {
        return DeviceInfo.getOrientation(activity) != Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Builds the icon first and then switches the menu's browser on or off.
     */
    public void setFloatMenuState(boolean browserEnabled) {
        ensureIconInitialized();
        this.floatMenuView.setBrowserEnabled(browserEnabled);
    }

    /**
     * Ignored unless the menu is showing.
     */
    public void setMenuTab(int index) {
        if (this.floatMenuView == null || !this.floatMenuView.isShown()) {
            return;
        }

        floatMenuView.selectTab(index);
    }

    /**
     * Re-clicks the current tab, and only while the menu is showing.
     */
    public void refreshFloatMenu() {
        if (this.floatMenuView == null || !this.floatMenuView.isShown()) {
            return;
        }

        floatMenuView.clickCurrentItem();
    }

    /**
     * Detaching and unregistering are both safe to repeat, because the first skips views without a
     * parent and the listeners are simply removed.
     */
    public void hideFloatMenu() {
        Logger.debug(TAG, "hideFloatWindow");
        if (floatMenuView != null) {
            attachOrDetachView(floatMenuView, false);
        }
        unregisterKeyboardListeners();
    }

    /**
     * True only for a built icon whose view is actually showing on screen.
     */
    public boolean isIconShown() {
        return iconView != null && iconView.getView().isShown();
    }

    public String getCurrentActivityName() {
        return currentActivityName;
    }

    /**
     * Only logs. The pause and resume hooks change no state here.
     */
    public void onActivityPause() {
        Logger.debug(TAG, "onPause");
    }

    public void onActivityResume() {
        Logger.debug(TAG, "onResume");
    }

    /**
     * Each view is hidden and then removed with removeViewImmediate, and removal errors are
     * ignored so a missing window cannot stop the rest. All views and the tips item are dropped
     * and the singleton is cleared, so any later getInstance starts from nothing.
     */
    public void closeAllViews() {
        Logger.debug(TAG, "closeAllView");
        Logger.debug("MSG_NOTIFY_PAY",
                "act name2:" + YSDKCore.getInstance().getActivity().getClass().getName() +
                        ", act finish:" + YSDKCore
                        .getInstance().getActivity().isFinishing());
        if (iconView != null) {
            iconView.getView().setVisibility(View.GONE);
            iconView.resetState();
            try {
                if (getWindowManager() != null) {
                    getWindowManager().removeViewImmediate(iconView.getView());
                }
            } catch (Exception e) {
                // nothing
            }
            iconView = null;
            iconInitialized = false;
        }

        if (floatMenuView != null) {
            floatMenuView.setVisibility(View.GONE);
            floatMenuView.release();
            try {
                if (getWindowManager() != null) {
                    getWindowManager().removeViewImmediate(floatMenuView);
                }
            } catch (Exception e) {
                // nothing
            }
            floatMenuView = null;
        }
        if (removeArea != null) {
            removeArea.setVisibility(View.GONE);
            try {
                if (getWindowManager() != null) {
                    getWindowManager().removeViewImmediate(removeArea);
                }
            } catch (Exception e) {
                // nothing
            }
            removeArea = null;
        }
        if (tipsLayout != null) {
            tipsLayout.setVisibility(View.GONE);
            try {
                if (getWindowManager() != null) {
                    getWindowManager().removeViewImmediate(tipsLayout);
                }
            } catch (Exception e) {
                // nothing
            }
            tipsLayout = null;
            tipsItem = null;
        }
        instance = null;
    }

    /**
     * Mirrors the conditions used when the listeners were registered: the keyboard listener only
     * in portrait and the orientation listener only when rotation is allowed.
     */
    public void unregisterKeyboardListeners() {
        Activity activity = YSDKCore.getInstance().getActivity();
        View decorView = activity.getWindow().getDecorView();
        ViewTreeObserver obs = decorView.getViewTreeObserver();
        if (!isLandscapeScreen(activity)) {
            obs.removeOnGlobalLayoutListener(keyboardListener);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            if (isRotationAllowed(activity)) {
                obs.removeOnGlobalLayoutListener(orientationListener);
            }
        }
    }

    /**
     * Example of the values produced. An icon of type 1 reports source "2", and is_flashed is "0"
     * only when a primary source exists and does not flash. Type 2 reports "3". Any other type
     * reports "0" and takes its name from the secondary source. With no icon the result is name
     * "", is_flashed "1" and source "0".
     */
    public Map<String, String> buildIconStatusMap() {
        String isFlashed = "1"; // 0-未闪烁 1-闪烁
        String iconSourceName = ""; // icon来源
        String currentIconSource = "0";
        if (iconView != null) {
            if (iconView.getIconType() == 1) {
                currentIconSource = "2";
                if (primarySource == null) {
                    currentIconSource = "2";
                } else {
                    iconSourceName = primarySource.getName();
                    if (!primarySource.isFlashing()) {
                        isFlashed = "0";
                    }
                }
            } else if (iconView.getIconType() == 2) {
                currentIconSource = "3";
            } else if (secondarySource != null) {
                iconSourceName = secondarySource.getName();
                if (!secondarySource.isFlashing()) {
                    currentIconSource = "0";
                    isFlashed = "0";
                }
            }
        }
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("icon_source_name", iconSourceName);
        dataMap.put("is_flashed", isFlashed);
        dataMap.put("icon_source", currentIconSource);
        return dataMap;
    }
}
