/*
 * Draws a horizontal progress bar from two bitmaps: a background image stretched to the view's
 * width, and a foreground image whose left part is cropped in proportion to the current fraction.
 * An optional icon marks the bar's leading edge. The constructor reads the XML attributes and then
 * decodes both bitmaps. Each onDraw paints the background, then the cropped foreground, then the
 * icon. The cropping step records the bar's right edge in curX, which the icon step then reads.
 * setProgress only changes the stored fraction and requests a redraw.
 */
package com.tencent.tmgp.hdyxnbhx;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class MyProgress extends View {

    private int width = 0;
    private int height = 0;
    private Bitmap mProgressBitmap;
    private Bitmap mBackBitmap;
    /**
     * Fraction of the bar to fill, normally from 0 to 1; ImageCrop multiplies both the source and
     * destination widths by it.
     */
    private  float progressP = 0.f;
    private int max = 100;

    /**
     * Right edge of the drawn foreground in view pixels, written by ImageCrop and read by
     * drawProgressIcon, so the icon step must run after the crop step.
     */
    private int curX;

    private final static BitmapFactory.Options options = new BitmapFactory.Options();
    static {
        // RGB_565 uses less memory than ARGB_8888 for images without alpha
        options.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    private Drawable progressIcon;
    /**
     * Half-extents of the icon's bounds, giving a 100 by 108 pixel box centred on the bar's edge.
     */
    private int halfProgressWidth = 50;
    private int halfProgressHeight = 54;

    public MyProgress(Context context) {
        this(context, null);
    }

    public MyProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private int res_bg;
    private int res_progress;
    private int orientation;
    public MyProgress(Context context, AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // mpMax is read before mpProgress because the initial fraction divides by it. With no
        // attributes this gives 100 / 100 = 1, so the bar starts full.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyProgress, defStyleAttr, 0);
        res_bg = a.getResourceId(R.styleable.MyProgress_mpBg, 0);
        res_progress = a.getResourceId(R.styleable.MyProgress_mpProgressImage, 0);
        orientation = a.getInteger(R.styleable.MyProgress_mpOrientation, 0);
        max = a.getInteger(R.styleable.MyProgress_mpMax, 100);
        progressP = a.getInteger(R.styleable.MyProgress_mpProgress, 100)*1.0f/max;
        progressIcon = a.getDrawable(R.styleable.MyProgress_mpProgressIcon);
        // Returns the TypedArray to the framework; it must not be used after this point.
        a.recycle();

        // Runs after the attributes are read, because the resource ids chosen there decide which
        // bitmaps are decoded.
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Scales the background to the full view width, keeps its aspect ratio, and centres it
        // vertically. For example, a 200x20 bitmap in a 400x60 view gives ph = 20/200*400 = 40, so
        // the image spans from top 10 to bottom 50.
        Bitmap pb = mBackBitmap;
        int pWidth = pb.getWidth();
        int pHeight = pb.getHeight();

        int ww = getWidth();
        int wh = getHeight();

        Rect src = new Rect();
        Rect dst = new Rect();

        src.left = 0;
        src.top = 0;
        src.bottom = pHeight;
        src.right = pWidth;

        dst.left = 0;
        dst.right = ww;

        float sh = wh;

        float ph = (float)pHeight/pWidth * ww;

        // The cast applies before the division, so (sh - ph) is truncated first and then halved as
        // an integer.
        dst.top = (int)(sh - ph) / 2;
        dst.bottom = (int)(sh + ph) / 2;

        canvas.drawBitmap(pb, src, dst, null);
        // Foreground and icon are drawn after the background so that they appear on top of it.
        ImageCrop(canvas, mProgressBitmap, progressP);
        drawProgressIcon(canvas);
    }


    private void init() {
        // A resource id of 0 means the attribute was not set, so a built-in drawable is decoded
        // instead.
        if(res_progress != 0) {
            mProgressBitmap = BitmapFactory.decodeResource(getResources(), res_progress);
        } else {
            mProgressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tsgxjdu);
        }
        if(res_bg != 0) {
            mBackBitmap = BitmapFactory.decodeResource(getResources(), res_bg);
        } else {
            mBackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tsgxjddchen);
        }
        width = mProgressBitmap.getWidth();
        height = mProgressBitmap.getHeight();
    }

    public void setProgress(int value) {
        // The value is converted to a fraction of max, and anything above max is clamped to 1. For
        // example, 150 with max 100 gives 1.5, which is clamped to 1.
        progressP = 1.f*value/max;
        progressP = progressP > 1.f ? 1.f : progressP;
        invalidate();
    }

    /**
     * Reveals the bar left to right by taking the left d share of the bitmap, rather than
     * squashing the whole image. With d = 0.5, a 200x20 bitmap and a 400x60 view give a source
     * width of 100 and a destination width of 200. ph = 20/100*200 = 40, the same height the
     * background gets at full width. Any orientation other than 0 skips the scaling and draws the
     * whole bitmap.
     */
    public void ImageCrop(Canvas canvas, Bitmap pb, float d){

        int pWidth = pb.getWidth();
        int pHeight = pb.getHeight();
        int ww = getWidth();
        int wh = getHeight();

        if(orientation == 0) {
            pWidth = (int)(pWidth * d);
            ww = (int)(ww * d);
        }

        Rect src = new Rect();
        Rect dst = new Rect();

        src.left = 0;
        src.top = 0;
        src.bottom = pHeight;
        src.right = pWidth;

        dst.left = 0;
        dst.right = ww;

        float sh = wh;

        float ph = (float)pHeight/pWidth * ww;

        dst.top = (int)(sh - ph) / 2;
        dst.bottom = (int)(sh + ph) / 2;

        // Stored so the icon can be centred on the end of the filled part.
        curX = ww;
        canvas.drawBitmap(pb, src, dst, null);
    }

    private void drawProgressIcon(Canvas canvas) {
        if (progressIcon != null) {
            // The icon is centred horizontally on curX and vertically on the view's middle.
            progressIcon.setBounds(curX - halfProgressWidth, getHeight() / 2 - halfProgressHeight , curX + halfProgressWidth , getHeight() / 2 + halfProgressHeight );
            progressIcon.draw(canvas);
        }
    }




}
