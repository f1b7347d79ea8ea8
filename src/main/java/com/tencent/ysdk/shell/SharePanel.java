/*
 * Shows a dialog with a preview of the bitmap above a row of five equal-width target buttons.
 * Callers set the bitmap, the fromCapture flag and the listener before show, which builds the
 * layout from them. A tap on any button closes the dialog and then calls the listener method for
 * that button's target index.
 */
package com.tencent.ysdk.shell;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.ysdk.shell.framework.YSDKCore;

/** The share panel: the image to share and a button for each target (QQ, Qzone, WeChat, timeline, community). */
public class SharePanel extends Dialog {
    public interface SharePanelListener {
        void onQqFriend();

        void onQzone();

        void onWxFriend();

        void onBbs();

        void onWxTimeline();
    }

    /**
     * Chooses the preview height: 160dp for a captured screen, 120dp otherwise.
     */
    private boolean fromCapture;
    private Bitmap bitmap;
    private SharePanelListener listener;

    public SharePanel(Context context) {
        // Uses YSDKCore's current activity when there is one, because a dialog window needs an
        // activity to attach to; the passed context is only the fallback.
        super(YSDKCore.getInstance().getActivity() != null ? YSDKCore.getInstance().getActivity() : context);
    }

    public void setFromCapture(boolean fromCapture) {
        this.fromCapture = fromCapture;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setListener(SharePanelListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // Builds the content afresh on every call, so later setBitmap or setFromCapture values
        // take effect on the next show. The preview keeps its aspect ratio within the fixed
        // height.
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(context);
        preview.setImageBitmap(bitmap);
        preview.setAdjustViewBounds(true);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dp2px(context, fromCapture ? 160.0F : 120.0F)));
        LinearLayout buttons = new LinearLayout(context);
        root.addView(buttons);
        addButton(buttons, "QQ", 0);
        addButton(buttons, "QQ空间", 1);
        addButton(buttons, "微信", 2);
        addButton(buttons, "朋友圈", 3);
        addButton(buttons, "社区", 4);
        setContentView(root);
        super.show();
    }

    private void addButton(LinearLayout parent, String text, final int target) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, so the panel goes away even when no listener is set.
                dismiss();
                if (listener == null) {
                    return;
                }
                switch (target) {
                    case 0:
                        listener.onQqFriend();
                        break;
                    case 1:
                        listener.onQzone();
                        break;
                    case 2:
                        listener.onWxFriend();
                        break;
                    case 3:
                        listener.onWxTimeline();
                        break;
                    // Index 4, and any other value, goes to onBbs.
                    default:
                        listener.onBbs();
                        break;
                }
            }
        });
        // Zero width with weight 1 gives each button an equal share of the row.
        parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }
}
