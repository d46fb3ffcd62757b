/*
 * Stand-in for cn.bingoogolapple.qrcode.core.QRCodeView (BGAQRCode-Android), which no registry serves.
 * A camera is a device, so this view has no preview and no decoder: the camera calls only keep the
 * scanner's state (camera on, spotting, scan rect shown). Frames are replaced by deliverScanResult(String):
 * it hands a decoded text to the Delegate exactly as a decoded camera frame would, i.e. only while the
 * camera is on and spotting, and it stops spotting after one result (startSpot/startSpotAndShowRect
 * turns the camera on and starts the next scan). onDestroy turns everything off and drops the delegate.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Unlike the library, the layout's qrcv_ attributes are ignored: the scan box is always a plain
 * green outline with no corners or scan line, drawn by this view itself in onDraw.
 */
public class QRCodeView extends FrameLayout {

    /** Callbacks of the scanner. */
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private Delegate mDelegate;
    private boolean mCameraOn;
    private boolean mSpotting;
    private boolean mRectShown;
    private final Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        setWillNotDraw(false);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setColor(Color.GREEN);
        mRectPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
        // Turning the camera on never fails here, so onScanQRCodeOpenCameraError is never called,
        // unlike the library, which calls it when the camera can't be opened.
        mCameraOn = true;
    }

    public void stopCamera() {
        mCameraOn = false;
        mSpotting = false;
        hideScanRect();
    }

    public void startSpot() {
        startCamera();
        mSpotting = true;
    }

    public void showScanRect() {
        mRectShown = true;
        invalidate();
    }

    public void hideScanRect() {
        mRectShown = false;
        invalidate();
    }

    public void startSpotAndShowRect() {
        startSpot();
        showScanRect();
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /**
     * The stand-in's entry point for what a camera frame would decode: passes result to the
     * delegate's onScanQRCodeSuccess if the camera is on and the view is spotting, then stops
     * spotting. Returns whether the result was delivered.
     */
    public boolean deliverScanResult(String result) {
        if (!mCameraOn || !mSpotting || mDelegate == null) {
            return false;
        }
        mSpotting = false;
        mDelegate.onScanQRCodeSuccess(result);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRectShown) {
            float side = Math.min(getWidth(), getHeight()) * 0.6f;
            float left = (getWidth() - side) / 2f;
            float top = (getHeight() - side) / 2f;
            canvas.drawRect(left, top, left + side, top + side, mRectPaint);
        }
    }
}
