package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/*
 * Stand-in for the BGAQRCode scanning view (no registry serves it), and for the camera behind it,
 * which is a device: only the calls the app makes. The preview shows the camera's state as a
 * colour (black off, grey on, light grey with the flashlight). A frame the camera gives while
 * spotting is decoded, and a code found in it goes to the delegate.
 */
public abstract class QRCodeView extends FrameLayout {
    private Delegate mDelegate;
    private boolean mCameraOn;
    private boolean mSpotting;
    private boolean mFlashlightOn;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showState();
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera(int cameraFacing) {
        mCameraOn = true;
        showState();
    }

    public void stopCamera() {
        mCameraOn = false;
        mSpotting = false;
        mFlashlightOn = false;
        showState();
    }

    public void showScanRect() {
        // the frame stands for the scan rectangle
        setPadding(40, 40, 40, 40);
    }

    public void startSpot() {
        if (!mCameraOn) {
            startCamera(0);
        }
        mSpotting = true;
    }

    public void stopSpot() {
        mSpotting = false;
    }

    public void openFlashlight() {
        mFlashlightOn = mCameraOn;
        showState();
    }

    public void closeFlashlight() {
        mFlashlightOn = false;
        showState();
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    private void showState() {
        setBackgroundColor(!mCameraOn ? Color.BLACK : mFlashlightOn ? Color.LTGRAY : Color.DKGRAY);
    }

    /**
     * A frame from the camera: while spotting, a code found in it ends the spotting and goes to
     * the delegate.
     */
    public void onPreviewFrame(Bitmap frame) {
        if (!mCameraOn || !mSpotting || mDelegate == null) {
            return;
        }
        String result = processBitmapData(frame);
        if (result != null) {
            mSpotting = false;
            mDelegate.onScanQRCodeSuccess(result);
        }
    }

    protected abstract String processBitmapData(Bitmap bitmap);

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }
}
