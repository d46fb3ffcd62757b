/*
 * onDraw does all the work and does not call super, so ImageView paints nothing itself. The
 * drawable is first drawn into an offscreen bitmap the size of the content area, using ImageView's
 * image matrix. That bitmap then becomes the shader of an anti-aliased paint, and one circle is
 * filled with it on the real canvas.
 */
package com.fenmerix.guoranhao.delivery.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is cut to the largest circle that fits inside the padding. The
 * picture is first laid out as ImageView would (CENTER_CROP unless the layout sets another scale
 * type), so any drawable works, including Glide's and its cross-fades.
 */
public class CircleImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    /**
     * buffer, bufferCanvas and shader belong together and are reused from draw to draw. All three
     * are replaced only when the content size changes.
     */
    private Bitmap buffer;
    private Canvas bufferCanvas;
    private BitmapShader shader;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // CENTER_CROP is the default only when the layout gives no android:scaleType, so an
        // explicit scale type is kept.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Content size is the view size minus padding. Before layout, or when the padding is
        // larger than the view, it is 0 or less and nothing is drawn.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        if (buffer == null || buffer.getWidth() != width || buffer.getHeight() != height) {
            buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(buffer);
            shader = new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
        }
        // The buffer is reused, so it is cleared first. Otherwise the previous frame would show
        // through the transparent parts of the new one.
        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        int save = bufferCanvas.save();
        // The image matrix places the drawable inside the content area by scale type. It is
        // applied inside save/restore so the buffer canvas is back to identity for the next draw.
        Matrix imageMatrix = getImageMatrix();
        if (imageMatrix != null) {
            bufferCanvas.concat(imageMatrix);
        }
        drawable.draw(bufferCanvas);
        bufferCanvas.restoreToCount(save);

        // Buffer pixel (0,0) belongs at the content origin, so the shader is shifted by the
        // padding to line up with the circle.
        shaderMatrix.setTranslate(getPaddingLeft(), getPaddingTop());
        shader.setLocalMatrix(shaderMatrix);
        // For example, 120x80 content with 10 padding on every side gives radius 40 centred at
        // (70,50), cutting out the middle 80x80 of the picture.
        float radius = Math.min(width, height) / 2f;
        canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, radius, paint);
    }
}
