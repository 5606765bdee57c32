/*
 * Scans a device SN code with the rear camera. The camera opens once the preview surface exists,
 * every preview frame goes to onPreviewFrame, and the first frame zxing decodes ends the screen
 * with the text in "sncode". The hasSurface and decoded flags gate openCamera so the camera opens
 * once per resume, is released on pause, and does not reopen after a result. With no rear camera
 * the screen stays open without a preview.
 */
package com.dalritix.lichengbao.core.mydevice;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.utils.UITool;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫描设备上的SN码：相机预览的每一帧交给 zxing 解码，解出后带 "sncode" 返回 RESULT_OK。
 * 没有相机或相机打不开时只显示界面，用户返回后手动输入。
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	TextView tvTitle;
	ImageView imgBack;
	SurfaceView surfaceView;
	Camera camera;
	/**
	 * Set when the surface is created and cleared when it is destroyed; onResume opens the camera
	 * only while it is true, since otherwise surfaceCreated will.
	 */
	boolean hasSurface = false;
	/** 已解出结果，后面的帧不再处理 */
	boolean decoded = false;
	MultiFormatReader reader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		tvTitle = (TextView) findViewById(R.id.tv_title_name);
		imgBack = (ImageView) findViewById(R.id.img_left_back);
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		tvTitle.setText("扫描SN码");
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UITool.closeWindowRightOut(MipcaActivityCapture.this);
			}
		});

		// SN 码可能是二维码或条形码
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE,
				BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.DATA_MATRIX));
		// Decoded text is read as UTF-8.
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader = new MultiFormatReader();
		// Hints are set once so decodeWithState reuses them for every frame.
		reader.setHints(hints);

		surfaceView.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasSurface) {
			openCamera(surfaceView.getHolder());
		}
	}

	@Override
	protected void onPause() {
		// Released before super.onPause so other apps can use the camera while this screen is in
		// the background.
		closeCamera();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Opening only on the first creation keeps a single camera for the surface.
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * 打开后置相机开始预览，每一帧回调 onPreviewFrame
	 */
	private void openCamera(SurfaceHolder holder) {
		// Returns when a camera is already held or a code has been read, so onResume and
		// surfaceCreated may both call this without opening twice.
		if (camera != null || decoded) {
			return;
		}
		try {
			camera = Camera.open();
			if (camera == null) {
				return; // 没有后置相机
			}
			// Turns only the on-screen preview 90 degrees for portrait; the frame bytes given to
			// the callback keep the sensor's orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			// Releasing on failure leaves camera null, so a later resume can try again.
			closeCamera();
			displayToast("无法打开相机，请手动输入SN码");
		}
	}

	private void closeCamera() {
		if (camera != null) {
			try {
				// The callback is cleared before stopping so no frame is delivered for a released
				// camera.
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
			} catch (Exception e) {
			}
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Preview size is read for each frame so width and height match the buffer being decoded.
		Camera.Size size = camera.getParameters().getPreviewSize();
		onPreviewFrame(data, size.width, size.height);
	}

	/**
	 * 解一帧预览图（NV21，前 width*height 字节是亮度）。解出时带 "sncode" 返回 RESULT_OK 并关闭。
	 *
	 * @return 是否解出
	 */
	public boolean onPreviewFrame(byte[] data, int width, int height) {
		if (decoded || data == null) {
			return false;
		}
		Result result = null;
		try {
			// Uses the whole frame as the crop and reads only its luminance bytes, e.g. a 640x480
			// frame reads its first 307200 bytes.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
					0, 0, width, height, false);
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// 这一帧里没有码，等下一帧
		} catch (RuntimeException e) {
			// 帧大小不对
		} finally {
			// reset runs for every frame so state from a failed attempt does not carry into the
			// next one.
			reader.reset();
		}
		if (result == null) {
			return false;
		}
		// Set before closing so any frame already queued returns at the first check.
		decoded = true;
		closeCamera();
		Intent intent = new Intent();
		intent.putExtra("sncode", result.getText());
		setResult(RESULT_OK, intent);
		UITool.closeWindowRightOut(this);
		return true;
	}
}
