/*
 * Shows a full-screen picture pager as an overlay added straight onto the activity's decor root
 * view. The constructor inflates the layout, attaches itself to that root, sizes the container
 * below the status bar and takes focus so back-key events reach dispatchKeyEvent. A
 * FullScreenPicPresenter, started as soon as it is set, fills the pages through setAdapter and
 * setCurrentPage; setPresenter must run before show, which dereferences it. Pressing back, or
 * calling close, hides the view and detaches it from the root.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class FullScreenPicView extends LinearLayout implements IFullScreenPicView {
    private ViewGroup parent;
    private Activity activity;
    private FullScreenPicPresenter presenter;
    private ViewPager viewPager;
    private LinearLayout container;

    private int getScreenHeight() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    private int getScreenWidth() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    /**
     * Falls back to 0 when the system dimension cannot be resolved, and also reports 0 when the
     * window has FLAG_FULLSCREEN, because no status bar then covers the content.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Resources res = super.getContext().getResources();
            int statusBarHeightId = res.getIdentifier(
                    "status_bar_height", "dimen", "android");
            statusBarHeight = res.getDimensionPixelSize(statusBarHeightId);
        } catch (Exception e) {
            Logger.error("Browser", e.toString());
            return statusBarHeight;
        }

        try {
            int flags = activity.getWindow().getAttributes().flags;
            if ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) ==
                    WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                statusBarHeight = 0;
            }
            Logger.debug("Browser", "status_bar_height:" + statusBarHeight);
        } catch (Exception e) {
            Logger.error("Browser", e.toString());
        }

        return statusBarHeight;
    }

    /**
     * 获取activity界面的rootview
     */
    private ViewGroup getActivityRootView() {
        // The root is looked up once and cached so close removes the view from the same parent it
        // was added to.
        if (parent == null)
            parent = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        return parent;
    }

    public FullScreenPicView(Activity activity) {
        super(activity);
        this.activity = activity;
        initViews();
        init();
    }

    private void init() {
        layoutContainer();
        // Focus is needed so this view receives the back key handled in dispatchKeyEvent.
        requestFocus();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(
                ResourceIds.getLayoutId("con_tencent_ysdk_fullscreenpic_view"), this);
        viewPager = findViewById(ResourceIds.getIdId("fullscreenpic_viewpager"));
        container = findViewById(ResourceIds.getIdId("fullscreenpic_container"));
    }

    @Override
    public void setCurrentPage(int page) {
        viewPager.setCurrentItem(page);
    }

    @Override
    public void setPresenter(FullScreenPicPresenter presenter) {
        this.presenter = presenter;
        this.presenter.start();
    }

    @Override
    public void setAdapter(FullScreenPicPager.PicAdapter adapter) {
        viewPager.setAdapter(adapter);
        // The adapter doubles as the page-change listener, so it learns which page is shown.
        viewPager.setOnPageChangeListener(adapter);
    }

    public void show(ArrayList<String> picUrls, int picIndex) {
        // Rejects a null or empty list and an index past the end, e.g. index 3 with three URLs.
        if (picUrls == null || picUrls.size() == 0 || picUrls.size() <= picIndex) {
            Logger.error(FullScreenPic.TAG, "PicUrls size error");
            return;
        }
        presenter.showPictures(this, picUrls, picIndex);
        // Keeping every page offscreen-alive means swiping back never reloads an already shown
        // picture.
        viewPager.setOffscreenPageLimit(picUrls.size());
    }

    public void layoutContainer() {
        parent = getActivityRootView();
        parent.addView(this);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        // Example: a 1080x1920 screen with a 72px status bar gives a 1080x1848 container with a
        // 72px top margin; with FLAG_FULLSCREEN it is 1080x1920 with no margin.
        layoutParams.width = getScreenWidth();
        layoutParams.height = getScreenHeight() - getStatusBarHeight();
        layoutParams.topMargin = getStatusBarHeight();
        layoutParams.gravity = Gravity.TOP;
        container.setLayoutParams(layoutParams);
        setVisibility(VISIBLE);
    }

    @Override
    public void close() {
        this.setVisibility(GONE);
        parent.removeView(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            close();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
