/*
 * Opens the camera each time the screen resumes, shows its preview on a full-screen SurfaceView,
 * and tries to read a QR code from every preview frame. The first text decoded is returned with
 * RESULT_OK and the screen closes. The camera is held only between onResume and onPause. onPause
 * stops the frame callbacks and releases the camera, so the next resume can open it again.
 */
package cn.valronor.qrscannerlib;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Scans a QR code with the camera and returns its text as the extra "resultString".
 */
public class QrCodeActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private Camera camera;
    private SurfaceView surfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
        camera.setPreviewCallback(this);
        surfaceView.getHolder().addCallback(this);
        // If the surface is already valid, surfaceCreated fired before this callback was added and
        // will not fire again, so it is called here to attach the preview display.
        if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
            surfaceCreated(surfaceView.getHolder());
        }
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The surface callback and the preview callback are cleared before the camera is released,
        // so no surface event or frame reaches the released camera.
        surfaceView.getHolder().removeCallback(this);
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (java.io.IOException e) {
            // The preview cannot run without a display, so the screen closes with no result set,
            // which the caller sees as RESULT_CANCELED.
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /** Looks for a QR code in each preview frame (NV21: its first plane is the luminance). */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview size is read for every frame. The luminance plane is width times height
        // bytes, for example 307200 bytes for 640x480.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop covers the whole frame from (0, 0), and false keeps the image unmirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            // ReaderException covers frames with no code as well as unreadable codes. Such frames
            // are skipped and the next frame is tried.
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            setResult(RESULT_OK, new Intent().putExtra("resultString", text));
            finish();
        } catch (ReaderException e) {
            // no code in this frame
        }
    }
}
