/*
 * Scans barcodes from the back camera preview. The camera opens at once when permission is already
 * held, or otherwise after the permission result. The preview is bound to the SurfaceView either
 * in surfaceCreated or right away when the surface already exists. Each preview frame becomes a
 * luminance image for a MultiFormatReader limited to eight formats. The first decoded text is
 * returned as RESULT_OK in the "result" extra and the activity finishes, and onDestroy detaches
 * the callback and releases the camera.
 */
package com.ef.service.engineer.activity.module.zxing;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ef.service.engineer.activity.R;
import com.ef.service.engineer.activity.util.ToastUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫码界面：后置摄像头预览，逐帧用zxing识别，识别到的文字放在 "result" 中返回
 */
public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "CaptureActivity";
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 31;
    private Camera mCamera;
    private SurfaceView mSurfaceView;
    private MultiFormatReader mReader = new MultiFormatReader();
    /**
     * Set on the first successful decode, so frames still delivered before finish takes effect are
     * skipped.
     */
    private boolean mDecoded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        mSurfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Limiting the reader to these eight formats keeps it from trying the others on each
        // frame.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128,
                BarcodeFormat.CODE_39, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A,
                BarcodeFormat.UPC_E, BarcodeFormat.ITF));
        // decodeWithState reuses these hints on every frame instead of taking them per call.
        mReader.setHints(hints);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty result array, which comes from an interrupted request, counts as a denial
            // and closes the page.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                ToastUtil.show(this, "没有相机权限，无法扫码");
                finish();
            }
        }
    }

    private void openCamera() {
        // Camera.open() without an index opens the first back-facing camera and returns null when
        // the device has none.
        mCamera = Camera.open();
        if (mCamera == null) {
            ToastUtil.show(this, "无法打开相机");
            finish();
            return;
        }
        // Set before the preview starts, so the first frame is already decoded.
        mCamera.setPreviewCallback(this);
        mSurfaceView.getHolder().addCallback(this);
        // 权限是后来才给的时候预览面已经建好，不会再回调surfaceCreated
        Surface surface = mSurfaceView.getHolder().getSurface();
        if (surface != null && surface.isValid()) {
            surfaceCreated(mSurfaceView.getHolder());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface can be created before permission is granted; with no camera yet there is
        // nothing to bind, and openCamera calls this again later.
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.d(TAG, "surfaceCreated: " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mDecoded) {
            return;
        }
        // The size is read from the camera on each frame; for a 1280x720 preview the source covers
        // the whole frame from offset 0,0 without mirroring.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The source reads only the first width*height bytes, the Y plane of the default NV21
        // preview format.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            mDecoded = true;
            Intent intent = new Intent();
            intent.putExtra("result", result.getText());
            setResult(RESULT_OK, intent);
            finish();
        } catch (NotFoundException e) {
            // 这一帧没有可识别的码，等下一帧
        } finally {
            // Runs after every attempt, found or not, so the reader's state is cleared before the
            // next frame.
            mReader.reset();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCamera != null) {
            // The callback is cleared first so no frame reaches a stopped or released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
