/*
 * Draws a draggable floating icon that shows one of three images, recorded in state. State 1 is a
 * downloaded frame animation, 2 is a remote activity icon, and 0 is the cached default frame or
 * default bitmap; getTabIndex uses state to pick the jump URL. View changes go through a
 * main-looper Handler keyed by message code: refresh, onEnter and onLeave post codes that hide the
 * icon or notify the layout updater and replay the animation. Touches cancel pending dim or hide
 * messages, pass the event to the EdgeHelper, and stop animations on release. Network loads and
 * decoding run on background threads, and results are handed back to the main thread through
 * ThreadManager.
 */
package com.tencent.ysdk.shell;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.YSDKCore;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class FloatingIconView extends LinearLayout implements MessageIconView {
    /**
     * Built from downloaded frame files; stays null unless the frame count matched the config.
     */
    private AnimationDrawable animDrawable;
    /**
     * Fallback image; setIconBitmap replaces it and it is only drawn the next time the default is
     * shown.
     */
    private Bitmap defaultBitmap;
    private EdgeHelper touchHandler;
    private View iconLayout;
    private ImageView iconView;
    private boolean pressed = false;
    /**
     * Filled by getLocationInWindow in fadeOut.
     */
    private int[] location = new int[2];
    /**
     * Side the icon sits on. updateRedDots maps 0 to the right dot, 2 to the down dot, 3 to the up
     * dot, and anything else to the left dot.
     */
    private int edge = 0;
    private ResultCallback layoutUpdater;
    private FloatingAnimConfig defaultConfig;
    private FloatingAnimConfig floatingConfig;

    private int iconWidth;
    private int iconHeight;
    private ThreadManager executor;
    /**
     * Set true the first time animDrawable is shown and not cleared in this class, so later
     * showAnimation calls use the cached default frame instead.
     */
    private boolean animating = false;
    private Animation rotateAnimation;
    /**
     * Kept after the first successful default load so loadDefaultIcon can reuse it without loading
     * again.
     */
    private Bitmap downloadedBitmap;
    /**
     * One-frame, 2000 ms animation of the default icon; the restore paths prefer it over
     * defaultBitmap.
     */
    private AnimationDrawable bitmapFrames;
    private IconBinder binder;

    /**
     * 0 = default image, 1 = downloaded animation, 2 = remote activity icon; getIconType returns
     * it.
     */
    private int state = 0;
    private IconActivityInfo iconInfo;
    private ImageView redRight;
    private ImageView redLeft;
    private ImageView redUp;
    private ImageView redDown;

    /**
     * Set by fadeIn and cleared only by cancelFade, so a second fadeIn does nothing until a
     * cancel.
     */
    private boolean fading;

    private Animator fadeAnimator;

    // the icon's views are changed here: the main thread's looper
    private Handler handler = new Handler(
            android.os.Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Codes: 1 dims, 448 fades out, 896 and 1792 notify and show, -1 hides the icon
            // through the binder.
            switch (msg.what) {
                case 1:
                    dimIcon();
                    break;
                case 448:
                    fadeOut();
                    break;
                case 896:
                    notifyAndShow();
                    break;
                case -1:
                    Object obj = msg.obj;
                    if (obj instanceof IconView) {
                        hideIcon((IconView) obj);
                    }
                    break;
                case 1792:
                    resumeShow();
                    break;
            }
        }
    };

    public FloatingIconView(Context context, EdgeHelper touchHandler,
                            FloatingAnimConfig defaultConfig, FloatingAnimConfig floatingConfig) {
        super(context);
        this.defaultConfig = defaultConfig;
        this.floatingConfig = floatingConfig;
        executor = ThreadManager.getInstance();
        this.touchHandler = touchHandler;
        LayoutInflater.from(context).inflate(
                ResourceIds.getLayoutId("com_tencent_ysdk_icon_icon_view"), this);
        iconLayout = findViewById(ResourceIds
                .getIdId("com_tencent_ysdk_icon_icon_layout"));
        iconView = findViewById(ResourceIds
                .getIdId("com_tencent_ysdk_icon_icon"));
        defaultBitmap = BitmapFactory.decodeResource(
                YSDKCore.getInstance().getPluginContext().getResources(), ResourceIds
                        .getDrawableId("flaoting_defalut"));
        redLeft = findViewById(ResourceIds
                .getIdId("com_tencent_ysdk_icon_icon_redl"));
        redRight = findViewById(ResourceIds
                .getIdId("com_tencent_ysdk_icon_icon_redr"));
        redUp = findViewById(ResourceIds
                .getIdId("com_tencent_ysdk_icon_icon_redu"));
        redDown = findViewById(ResourceIds
                .getIdId("com_tencent_ysdk_icon_icon_redd"));
        // Size comes from the inflated layout and is overridden only when the config gives both
        // dimensions as positive dp values, for example 48 x 48 dp converted with dip2px.
        iconWidth = iconLayout.getLayoutParams().width;
        iconHeight = iconLayout.getLayoutParams().height;

        int iconSizeWidth = FloatMenuConfig.getInstance().getIconSizeWidth();
        int iconSizeHeight = FloatMenuConfig.getInstance().getIconSizeHeight();
        Logger.debug("YSDKFloatingResManager", "iconSizeWidth:" + iconSizeWidth + ", iconSizeHeight:" + iconSizeHeight);
        if (iconSizeWidth > 0 && iconSizeHeight > 0) {
            iconWidth = DisplayUtils.dip2px(getContext(), iconSizeWidth);
            iconHeight = DisplayUtils.dip2px(getContext(), iconSizeHeight);
        }
        // The same size is written into both the container's and the image's layout params.
        ViewGroup.LayoutParams lp = iconLayout.getLayoutParams();
        lp.width = iconWidth;
        lp.height = iconHeight;
        lp = iconView.getLayoutParams();
        lp.width = iconWidth;
        lp.height = iconHeight;
        initRotation();
        // On unsupported devices none of the images below are set, and the view keeps whatever the
        // layout gives it.
        if (DeviceCompat.isSupported()) {
            // The downloaded animation takes priority; state becomes 1 only if every expected
            // frame was found.
            if (floatingConfig != null
                    && FloatingResManager.getInstance().isResDownloaded(floatingConfig)) {
                animDrawable = createAnimation(floatingConfig);
                if (animDrawable != null) {
                    state = 1;
                }
            } else if (defaultConfig == null
                    || TextUtils.isEmpty(defaultConfig.getLocalPath())) {
                iconView.setBackgroundResource(ResourceIds
                        .getDrawableId("com_tencent_ysdk_floating_frame_animation"));
            }
            // Independent of the branch above: a default local path starts an async load that
            // fills bitmapFrames.
            if (defaultConfig != null
                    && !TextUtils.isEmpty(defaultConfig.getLocalPath())) {
                loadDefaultIcon();
            }
        }
    }

    private void loadRemoteIcon() {
        // Does nothing without an info object and URL. State becomes 2 before the image arrives.
        if (iconInfo != null && !TextUtils.isEmpty(iconInfo.getIconUrl())) {
            state = 2;
            ThreadManager.getInstance().runInBackgroundDelayed(new Runnable() {

                @Override
                public void run() {
                    // Runs on a background thread after 200 ms. Failures are only logged, and
                    // state stays 2.
                    try (InputStream in = new URL(iconInfo.getIconUrl()).openStream()) {
                        Bitmap bitmap = BitmapFactory
                                .decodeStream(in);
                        showIconBitmap(bitmap);
                        scheduleRestore();
                    } catch (Exception e) {
                        Logger.debugException("YSDK_ICON_VIEW", e);
                    }
                }
            }, 200);
        }
    }

    private AnimationDrawable createAnimation(FloatingAnimConfig config) {
        // The frame list is dropped unless its size equals the configured count. For example, 29
        // files for a count of 30 gives null, and no animation is built.
        List<File> frameFiles = FloatingResManager.getInstance().listFrameFiles(config.getUnzipDir());
        if (frameFiles == null
                || frameFiles.size() != config.getFrameCount()) {
            frameFiles = null;
        }
        return createFrames(frameFiles);
    }

    private AnimationDrawable createFrames(List<File> frameFiles) {
        if (frameFiles != null && !frameFiles.isEmpty()) {
            AnimationDrawable frames = new AnimationDrawable();
            for (File file : frameFiles) {
                Drawable frame = loadFrame(file);
                // 33 ms per frame is about 30 frames per second. The one-shot setting below makes
                // it stop on the last frame.
                frames.addFrame(frame, 33);
            }
            frames.setOneShot(true);
            return frames;
        }
        return null;
    }

    private BitmapDrawable loadFrame(File file) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Frames are decoded at full 32-bit colour so they keep transparency.
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        return new BitmapDrawable(getResources(), bitmap);
    }

    private void hideIcon(IconView view) {
        // Restores full opacity undone by dimming before the binder hides the icon on the current
        // edge.
        iconView.setAlpha(1f);
        Logger.debug("YSDK_ICON_VIEW", "hideIcon edge : " + edge);
        if (this.binder != null) {
            this.binder.onHide(edge, view);
        }
    }

    private void cacheIconFrame(final Bitmap bitmap) {
        // The drawable is built on the main thread and only stored, not displayed; showAnimation
        // and the restore tasks display it.
        ThreadManager.getInstance().runOnMain(new Runnable() {

            @Override
            public void run() {
                BitmapDrawable frameDraw = new BitmapDrawable(getResources(),
                        bitmap);
                AnimationDrawable frame = new AnimationDrawable();
                frame.setOneShot(true);
                frame.addFrame(frameDraw, 2000);
                bitmapFrames = frame;
            }
        });
    }

    private void showIconBitmap(final Bitmap bitmap) {
        try {
            // Posting to the main thread lets background callers such as loadRemoteIcon use this
            // directly.
            executor.runOnMain(new Runnable() {

                @Override
                public void run() {
                    BitmapDrawable frame = new BitmapDrawable(getResources(),
                            bitmap);
                    AnimationDrawable anim = new AnimationDrawable();
                    anim.setOneShot(true);
                    anim.addFrame(frame, 2000);
                    iconView.setBackground(anim);
                }
            });
        } catch (Exception e) {
            Logger.debugException("YSDK_ICON_VIEW", e);
        }
    }

    private void loadDefaultIcon() {
        // A bitmap already loaded once is reused without reading the path again.
        if (downloadedBitmap != null) {
            cacheIconFrame(downloadedBitmap);
        } else {
            Logger.debug("YSDK_ICON_VIEW|YSDK_RSP",
                    "DefaultIconUrl:" + defaultConfig.getLocalPath());
            ThreadManager.getInstance().runInBackground(new Runnable() {

                @Override
                public void run() {
                    DisplayUtils.loadBitmap(defaultConfig.getLocalPath(),
                            new DisplayUtils.BitmapCallback() {
                                @Override
                                public void onFailure() {
                                    Logger.error("YSDK_ICON_VIEW",
                                            "download bitmap failed:"
                                                    + defaultConfig
                                                    .getLocalPath());
                                    // On failure the built-in default is cached instead, so
                                    // bitmapFrames is still set.
                                    cacheIconFrame(defaultBitmap);
                                }

                                @Override
                                public void onSuccess(Bitmap bitmap) {
                                    downloadedBitmap = bitmap;
                                    cacheIconFrame(bitmap);
                                }
                            });
                }
            });
        }
    }

    private void scheduleDefaultRestore() {
        // Skipped when showDuration is not positive, so the downloaded animation frame stays.
        if (floatingConfig != null
                && floatingConfig.getShowDuration() > 0) {
            ThreadManager.getInstance().runOnMainDelayed(new Runnable() {

                @Override
                public void run() {
                    // A remote activity icon has its own restore in scheduleRestore, so this one
                    // leaves it alone.
                    if (iconInfo != null) {
                        return;
                    }
                    if (bitmapFrames != null) {
                        iconView.setBackground(bitmapFrames);
                    } else {
                        showIconBitmap(defaultBitmap);
                    }
                    state = 0;
                }
            }, (floatingConfig.getShowDuration() + 2) * 1000);
        }
    }

    private void initRotation() {
        if (rotateAnimation == null) {
            // One counter-clockwise turn around the centre every 800 ms, at constant speed,
            // repeated until cleared.
            rotateAnimation = new RotateAnimation(359, 0,
                    Animation.RELATIVE_TO_SELF, 0.5F,
                    Animation.RELATIVE_TO_SELF, 0.5F);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(800);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
        }
    }

    /**
     * Consumes every event by returning true; each one marks the icon touched, restores opacity
     * and cancels any running layout update.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (binder != null) {
            binder.onTouched(this);
            this.setAlpha(1f);
        }
        if (layoutUpdater != null) {
            layoutUpdater.cancel();
        }
        if (touchHandler != null) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    if (this.pressed) {
                        iconView.startAnimation(rotateAnimation);
                    }
                    // Pending dim (1) and hide (-1) messages are dropped so they cannot fire while
                    // the finger is down.
                    handler.removeMessages(1);
                    handler.removeMessages(-1);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    stopAnimations();
                }
            }

            // The EdgeHelper gets the inner layout, not this view, along with the event.
            touchHandler.onTouch(iconLayout, e);
        }
        return true;
    }

    private void resumeShow() {
        notifyAndShow();
    }

    private void fadeOut() {
        // Fades the whole view from 0.35 to fully transparent over 300 ms.
        getLocationInWindow(location);
        ValueAnimator valAnim = ObjectAnimator.ofFloat(this, View.ALPHA, 0.35f,
                0f);
        valAnim.setDuration(300);
        valAnim.start();
    }

    private void showAnimation() {
        // Resetting to frame 0 before start makes a one-shot animation replay from the beginning.
        // It plays only if the config is enabled, but the restore is scheduled whenever a config
        // exists.
        if (animDrawable != null && !animating) {
            iconView.setBackground(animDrawable);
            animDrawable.stop();
            animDrawable.selectDrawable(0);
            state = 1;
            animating = true;
            if (floatingConfig != null) {
                if (floatingConfig.isEnabled()) {
                    animDrawable.start();
                }
                scheduleDefaultRestore();
            }
        } else if (bitmapFrames != null) {
            iconView.setBackground(bitmapFrames);
            bitmapFrames.stop();
            bitmapFrames.selectDrawable(0);
            state = 0;
            // bitmapFrames is only filled through loadDefaultIcon, which runs only when
            // defaultConfig is non-null, so this call cannot hit null.
            if (defaultConfig.isEnabled()) {
                bitmapFrames.start();
            }
        } else {
            state = 0;
            showIconBitmap(defaultBitmap);
        }
    }

    private void notifyAndShow() {
        try {
            // The layout updater is told the edge before the image changes. An
            // IllegalArgumentException from either step cancels the update.
            if (layoutUpdater != null) {
                layoutUpdater.onResult(edge, this);
            }
            showAnimation();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (layoutUpdater != null) {
                layoutUpdater.cancel();
            }
        }

    }

    private void dimIcon() {
        // fillAfter keeps the image at 50% opacity after the 300 ms animation ends.
        Animation alphaAni = new AlphaAnimation(1f, .5f);
        alphaAni.setDuration(300);
        alphaAni.setFillAfter(true);
        iconView.startAnimation(alphaAni);
    }

    @Override
    public void setBinder(IconBinder binder) {
        this.binder = binder;
    }

    @Override
    public void setEdge(int edge) {
        this.edge = edge;
    }

    @Override
    public void setLayoutUpdater(ResultCallback layoutUpdater) {
        this.layoutUpdater = layoutUpdater;
    }

    @Override
    public void setRedPoint(boolean visible) {
        // A visible dot is placed by edge through updateRedDots; hidden means all four dots are
        // cleared.
        if (visible) {
            updateRedDots();
        } else {
            redRight.setVisibility(View.INVISIBLE);
            redLeft.setVisibility(View.INVISIBLE);
            redUp.setVisibility(View.INVISIBLE);
            redDown.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getEdge() {
        return edge;
    }

    @Override
    public void setIconBitmap(Bitmap bmp) {
        // Null and the same instance are ignored. The new bitmap is not drawn here, only used at
        // the next default display.
        if (bmp == null) {
            Logger.error("YSDK_ICON_VIEW", "Icon bitmap is Empty can`t update");
            return;
        }
        if (defaultBitmap != null && defaultBitmap == bmp) {
            return;
        }
        this.defaultBitmap = bmp;
    }

    @Override
    public void setIconInfo(IconActivityInfo iconInfo) {
        // Each call starts a new remote load. A null info skips the load and lets
        // scheduleDefaultRestore run again.
        this.iconInfo = iconInfo;
        loadRemoteIcon();
    }

    @Override
    public int getIconWidth() {
        return iconWidth;
    }

    @Override
    public int getIconHeight() {
        return iconHeight;
    }

    private void scheduleRestore() {
        // A showSeconds of 0 means no restore, and the remote icon stays up.
        if (iconInfo != null
                && iconInfo.getShowSeconds() != 0) {
            ThreadManager.getInstance().runOnMainDelayed(new Runnable() {

                @Override
                public void run() {
                    if (bitmapFrames != null) {
                        iconView.setBackground(bitmapFrames);
                    } else {
                        showIconBitmap(defaultBitmap);
                    }
                    state = 0;
                }
            },
                    (iconInfo.getShowSeconds() + iconInfo.getExtraSeconds()) * 1000);
        }
    }

    private void updateRedDots() {
        // Edges 2 and 3 use the vertical dots; the others use the horizontal ones.
        if (edge == 2 || edge == 3) {
            redRight.setVisibility(View.INVISIBLE);
            redLeft.setVisibility(View.INVISIBLE);
            if (edge == 2) {
                redUp.setVisibility(View.INVISIBLE);
                redDown.setVisibility(View.VISIBLE);
            } else {
                redDown.setVisibility(View.INVISIBLE);
                redUp.setVisibility(View.VISIBLE);
            }
        } else {
            redUp.setVisibility(View.INVISIBLE);
            if (edge == 0) {
                redLeft.setVisibility(View.INVISIBLE);
                redDown.setVisibility(View.INVISIBLE);
                redRight.setVisibility(View.VISIBLE);
            } else {
                redRight.setVisibility(View.INVISIBLE);
                redDown.setVisibility(View.INVISIBLE);
                redLeft.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void refresh(boolean delay, IconView view) {
        // Message -1 carries the view to hide. With delay set it waits 300 ms, which touch-down or
        // onMove can cancel.
        Message msg = Message.obtain();
        msg.what = -1;
        msg.obj = view;
        if (delay) {
            handler.sendMessageDelayed(msg, 300);
        } else {
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onEnter() {
        Logger.debug("YSDK_ICON_VIEW", "enter");
        Message msg = Message.obtain();
        msg.what = 1792;
        // Code 1792 runs resumeShow after 500 ms.
        handler.sendMessageDelayed(msg, 500);
    }

    @Override
    public void onLeave() {
        Message msg = Message.obtain();
        // Code 896 runs notifyAndShow after 200 ms; show and onShown both go through here.
        msg.what = 896;
        handler.sendMessageDelayed(msg, 200);
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int getTabIndex() {
        String deepLinkUrl = null;
        if (state == 1) {
            if (floatingConfig == null) {
                return 0;
            }
            deepLinkUrl = floatingConfig.getJumpUrl();
        } else if (state == 2) {
            if (iconInfo == null) {
                return 0;
            }
            deepLinkUrl = iconInfo.getJumpUrl();
        } else {
            if (defaultConfig == null) {
                return 0;
            }
            deepLinkUrl = defaultConfig.getJumpUrl();
        }
        if (deepLinkUrl == null) {
            return 0;
        }
        int tabIndex = FloatWindowManager.getInstance().getTabIndex(deepLinkUrl);
        return Math.max(0, tabIndex);
    }

    @Override
    public void cancelFade() {
        // Clearing the flag lets the next fadeIn run again.
        fading = false;
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }
    }

    @Override
    public EdgeHelper getTouchHandler() {
        return touchHandler;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void clearIconAnimation() {
        // Clears only an animation that has started on the container; the rotation on the image is
        // left alone.
        if (iconLayout.getAnimation() != null
                && iconLayout.getAnimation().hasStarted()) {
            iconLayout.clearAnimation();
        }
    }

    @Override
    public View getIconView() {
        return iconView;
    }

    @Override
    public void dispatchFadeOut() {
        Message msg = Message.obtain();
        msg.what = 448;
        // dispatchMessage runs handleMessage at once on the calling thread instead of queueing it
        // on the main looper.
        handler.dispatchMessage(msg);
    }

    @Override
    public void stopAnimations() {
        // Stops the rotation, both pending callbacks and both frame animations; used on touch
        // release and stopDrag.
        iconView.clearAnimation();
        if (binder != null) {
            binder.cancel();
        }
        if (layoutUpdater != null) {
            layoutUpdater.cancel();
        }
        if (animDrawable != null) {
            animDrawable.stop();
        }
        if (bitmapFrames != null) {
            bitmapFrames.stop();
        }
    }

    @Override
    public int getIconType() {
        return state;
    }

    @Override
    public void fadeIn() {
        if (fading) {
            return;
        }
        try {
            // The flag is set before creating the animator, so an IllegalArgumentException leaves
            // it true and blocks fadeIn until cancelFade.
            fading = true;
            fadeAnimator = AnimatorFactory.createAlphaAnimator(
                    FloatingIconView.this,
                    0.35f, 1f);
            fadeAnimator.setDuration(300);
            fadeAnimator.start();
        } catch (IllegalArgumentException ignored) {
        }
    }

    private MessageIconPrompt prompt;

    @Override
    public void onMove() {
        // Drops every pending message (dim, hide, show) so the icon stays fully visible while it
        // moves.
        handler.removeCallbacksAndMessages(null);
        cancelFade();
        setAlpha(1f);
    }

    @Override
    public void stopDrag() {
        stopAnimations();
    }

    @Override
    public void resetState() {
        // Same as onMove, but resets the image's opacity rather than the container's.
        handler.removeCallbacksAndMessages(null);
        cancelFade();
        iconView.setAlpha(1f);
    }

    @Override
    public void cancelClose() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public int getResizeFlag() {
        return 0;
    }

    @Override
    public void setTipsData(FloatingTipsData data) {
        Logger.debug("YSDK_ICON_VIEW", "tips shown beside the icon");
    }

    @Override
    public void hide() {
        // Pending messages are dropped first so a queued show or hide does not act on the hidden
        // icon.
        handler.removeCallbacksAndMessages(null);
        setVisibility(View.GONE);
        if (prompt != null) {
            prompt.dismiss();
        }
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
        // Visibility alone does not redraw the image; onLeave queues notifyAndShow.
        onLeave();
    }

    @Override
    public void onShown() {
        onLeave();
    }

    @Override
    public void showMessage(MsgItem msgItem) {
        // The message is dropped when no prompt has been set.
        if (prompt != null) {
            prompt.show(msgItem, iconWidth);
        }
    }

    @Override
    public void setPrompt(MessageIconPrompt prompt) {
        this.prompt = prompt;
    }
}
