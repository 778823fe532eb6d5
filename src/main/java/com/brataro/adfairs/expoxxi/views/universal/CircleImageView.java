package com.brataro.adfairs.expoxxi.views.universal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draws the image clipped to a circle, with an optional ring of borderColor around it. Layout
 * assumes a square view, because the bitmap radius comes from the width alone.
 */
public class CircleImageView extends ImageView {

    //region FIELDS

    private Paint paint;

    private boolean showBorder;
    private int borderColor;
    private boolean drawTint;
    private int tintColor;
    private int emptyColor = Color.TRANSPARENT;

    //endregion

    //region CONSTRUCTORS

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public CircleImageView(Context context) {
        this(context, null, 0);
        initView();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initView();
    }

    //endregion

    //region INITIALIZE

    //set the default values
    private void initView() {
        // The paint takes emptyColor here and in setEmptyColor; it fills the circle when there is
        // no drawable.
        borderColor = Color.WHITE;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(emptyColor);
    }

    //endregion

    //region SETTERS

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    /**
     * Only redraws when tint is enabled, since tintColor has no visible effect otherwise.
     */
    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
        if (drawTint) {
            invalidate();
        }
    }

    /**
     * Enabling or disabling the tint triggers a redraw.
     */
    public void setDrawTint(boolean drawTint) {
        this.drawTint = drawTint;
        invalidate();
    }

    public void setEmptyColor(int emptyColor) {
        this.emptyColor = emptyColor;
        paint.setColor(emptyColor);
        invalidate();
    }

    //endregion

    //region DRAW

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int borderOffset = 0;
        if (showBorder) {
            // The border is a twentieth of the width. For example, width 200 gives an offset of
            // 10. Any width under 20 gives 0, which means no border even when showBorder is set.
            borderOffset = width / 20;
        }
        if (drawable == null) { //drawing an empty image
            float dx = (float) getWidth() / 2;
            float dy = (float) getHeight() / 2;
            // Uses the smaller half-dimension so the circle fits a non-square view.
            canvas.drawCircle(dx, dy, Math.min(dx, dy) - borderOffset, paint);
        } else {
            // A zero size would make the cropped bitmap 0×0, and Bitmap.createScaledBitmap rejects
            // that.
            if (getWidth() == 0 || getHeight() == 0) return;
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                // getCroppedBitmap recycles its input, so a mutable copy is passed to keep the
                // drawable's own bitmap usable.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                drawBorderedImage(canvas, width / 2, borderOffset, borderColor, bitmap, tintColor, drawTint);
            }else {
                // Drawables that are not BitmapDrawable are drawn as they are, with no circular
                // clip, border or tint.
                drawable.draw(canvas);
            }
        }
    }

    //endregion

    //region USEFUL METHODS

    /**
     * Resize a bitmap and round it
     *
     * @param bmp bitmap to crop; it is recycled by this method
     * @param radius desired size of the resulting bitmap
     *
     * @return resized and rounded bitmap
     */
    private static Bitmap getCroppedBitmap(Bitmap bmp, int radius, int tintColor, boolean drawTint) {
        //get a new bitmap with white background - this is used to have a bitmap without transparent argb
        Bitmap bitmapWithBackground = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        // Transparent source pixels become white here, before scaling and masking.
        bitmapWithBackground.eraseColor(Color.WHITE);
        Canvas canvasWithBackground = new Canvas(bitmapWithBackground);
        canvasWithBackground.drawBitmap(bmp, 0f, 0f, null);
        // The input is recycled, and callers must not use it afterwards.
        bmp.recycle();

        Bitmap scaledBitmap;

        // resize the bitmap if necessary
        if (bitmapWithBackground.getWidth() != radius || bitmapWithBackground.getHeight() != radius)
            scaledBitmap = Bitmap.createScaledBitmap(bitmapWithBackground, radius, radius, true);
        else
            scaledBitmap = bitmapWithBackground;

        // The output starts fully transparent, so pixels outside the circle stay transparent.
        Bitmap output = Bitmap.createBitmap(scaledBitmap.getWidth(), scaledBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        if (drawTint) {
            paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.MULTIPLY));
        }

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.parseColor("#BAB399"));
        canvas.drawCircle(scaledBitmap.getWidth() / 2, scaledBitmap.getHeight() / 2, scaledBitmap.getWidth() / 2, paint);
        // With SRC_IN, the bitmap is kept only where the circle was drawn. Only the circle's
        // coverage matters, not its colour.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(scaledBitmap, rect, rect, paint);
        return output;
    }

    /**
     * The border circle is painted first and the image is painted over it, inset by borderOffset.
     * The uncovered ring is the border. For example, radius 100 and offset 10 give a 180×180 image
     * drawn at (10,10).
     */
    private static void drawBorderedImage(Canvas canvas, int radius, int borderOffset, int borderColor, Bitmap bitmap, int tintColor, boolean drawTint) {
        // Draw border
        if (borderOffset != 0) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(borderColor);
            canvas.drawCircle(radius, radius, radius, paint); // Order important!
        }
        // Draw bitmap
        Bitmap roundBitmap = CircleImageView.getCroppedBitmap(bitmap, (radius - borderOffset) * 2, tintColor, drawTint);
        canvas.drawBitmap(roundBitmap, borderOffset, borderOffset, null);
    }

    //endregion
}
