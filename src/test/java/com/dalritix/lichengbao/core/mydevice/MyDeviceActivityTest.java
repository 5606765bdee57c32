/*
 * Tests the device screen and the three-step activation wizard. device() logs in and waits for
 * either a state text or the activated panel. wizardAtStepThree clicks btn_act, follows the
 * wizard, waits for the car info and presses next twice. The wizard's result is handed back to
 * MyDeviceActivity with returnResult, and the outcome is read on the device screen and in Domain's
 * box for user 10004. Other tests cover releasing and relighting the torch, the failure handler,
 * local input checks, and decoding a QR code from a built preview frame.
 */
package com.dalritix.lichengbao.core.mydevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.View;
import android.widget.CheckBox;

import com.dalritix.lichengbao.AppTest;
import com.dalritix.lichengbao.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;
import java.util.Arrays;

import carservice.CarServer;
import carservice.Domain;

/** D1 我的设备、D2 激活（三步）、D3 扫描 SN 码 */
public class MyDeviceActivityTest extends AppTest {

	private MyDeviceActivity device(String phone) {
		loginAs(phone);
		MyDeviceActivity activity = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
		// Two conditions are needed: an online device shows ly_activate, while the other states
		// fill tv_state.
		waitFor(() -> !text(activity, R.id.tv_state).isEmpty()
				|| activity.findViewById(R.id.ly_activate).getVisibility() == View.VISIBLE);
		return activity;
	}

	/** 从“我的设备”打开激活向导，等车辆信息到了再走到第三步 */
	private ActivateDeviceActivity wizardAtStepThree(MyDeviceActivity device) {
		click(device, R.id.btn_act);
		ActivateDeviceActivity wizard = follow(device, ActivateDeviceActivity.class);
		waitFor(() -> !text(wizard, R.id.tv_select_brand).isEmpty());
		click(wizard, R.id.btn_next);
		assertEquals(View.VISIBLE, wizard.findViewById(R.id.ly_two).getVisibility());
		click(wizard, R.id.btn_next);
		assertEquals(View.VISIBLE, wizard.findViewById(R.id.ly_three).getVisibility());
		return wizard;
	}

	@Test
	public void showsNotBoughtNotActivatedOrOnline() {
		MyDeviceActivity none = device(PHONE);
		assertEquals("您还没有购买设备", text(none, R.id.tv_state));
		click(none, R.id.btn_act);
		// Without a bought device, btn_act starts no activity.
		assertNull(shadowOf(none).getNextStartedActivity());

		MyDeviceActivity unactivated = device("13800000004");
		assertEquals("设备未激活", text(unactivated, R.id.tv_state));
		assertEquals(View.VISIBLE, unactivated.findViewById(R.id.ly_unactivate).getVisibility());

		MyDeviceActivity online = device("13800000002");
		assertEquals(View.VISIBLE, online.findViewById(R.id.ly_activate).getVisibility());
		assertEquals("在线", text(online, R.id.tv_act));
		assertEquals("设备号：LCB10000002", text(online, R.id.tv_id));
	}

	@Test
	public void wrongSnShowsTheMessageThenTheRightOneActivates() {
		MyDeviceActivity device = device("13800000004");
		ActivateDeviceActivity wizard = wizardAtStepThree(device);
		assertEquals("13800000004", text(wizard, R.id.tv_phone));
		assertEquals("赵先生", text(wizard, R.id.tv_name));
		type(wizard, R.id.tv_sn, "LCB29999999");
		click(wizard, R.id.btn_next);
		// The wizard's result is passed back to the device screen, which then sends the
		// activation.
		returnResult(device, wizard);
		waitFor(() -> text(device, R.id.tv_state).equals("激活失败"));
		// For an unknown SN the server's message appears in tv_tips and the button offers to
		// retry.
		assertEquals("设备号不存在，请核对后重新输入", text(device, R.id.tv_tips));
		assertEquals("重新激活", text(device, R.id.btn_act));

		// The same device screen is reused, so the second attempt starts from the 重新激活 button.
		ActivateDeviceActivity again = wizardAtStepThree(device);
		type(again, R.id.tv_sn, "LCB20000001");
		click(again, R.id.btn_next);
		returnResult(device, again);
		waitFor(() -> text(device, R.id.tv_state).equals("激活成功"));
		synchronized (CarServer.store()) {
			Domain d = Domain.get();
			assertEquals("LCB20000001", d.box(d.user("10004")).sn);
			assertEquals("赵先生", d.box(d.user("10004")).holderName);
		}

		MyDeviceActivity reopened = device("13800000004");
		assertEquals("在线", text(reopened, R.id.tv_act));
		assertEquals("设备号：LCB20000001", text(reopened, R.id.tv_id));
	}

	@Test
	public void leavingStepTwoReleasesTheTorchAndComingBackLightsItAgain() {
		MyDeviceActivity device = device("13800000004");
		click(device, R.id.btn_act);
		// The wizard is built from the intent the device screen started, through a controller, so
		// the test can drive pause, stop and restart.
		ActivityController<ActivateDeviceActivity> controller = Robolectric.buildActivity(ActivateDeviceActivity.class,
				waitForStarted(device, ActivateDeviceActivity.class)).setup();
		ActivateDeviceActivity wizard = controller.get();
		waitFor(() -> !text(wizard, R.id.tv_select_brand).isEmpty());
		// Moving to step two opens the camera held in wizard.camera for the torch.
		click(wizard, R.id.btn_next);
		Camera torch = wizard.camera;
		assertNotNull(torch);

		controller.pause().stop(); // Home 键
		assertTrue(shadowOf(torch).isReleased());
		// After the restart the camera is opened again and the light checkbox stays checked.
		controller.restart().start().resume();
		assertNotNull(wizard.camera);
		assertTrue(((CheckBox) wizard.findViewById(R.id.check_light)).isChecked());
		click(wizard, R.id.btn_next);
		// Leaving step two for step three clears the camera.
		assertNull(wizard.camera);
	}

	@Test
	public void networkFailureWhileActivatingBringsTheButtonBack() {
		MyDeviceActivity device = device("13800000004");
		ActivateDeviceActivity wizard = wizardAtStepThree(device);
		type(wizard, R.id.tv_sn, "LCB20000001");
		click(wizard, R.id.btn_next);
		synchronized (CarServer.store()) { // 回复未到，网络断了
			returnResult(device, wizard);
			assertEquals("激活中...", text(device, R.id.tv_state));
			// The failure is fed straight into a new ActDeviceInfoHander while the lock is held.
			// The real reply still arrives after the lock is released and moves the state to 激活成功.
			device.new ActDeviceInfoHander().onFailure(0, null, new ConnectException(), null);
		}
		assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, device.findViewById(R.id.gif).getVisibility());
		assertEquals(View.VISIBLE, device.findViewById(R.id.btn_act).getVisibility());
		assertEquals("重新激活", text(device, R.id.btn_act));
		waitFor(() -> text(device, R.id.tv_state).equals("激活成功")); // 迟到的回复
	}

	@Test
	public void wizardChecksSnAndPhoneLocally() {
		ActivateDeviceActivity wizard = wizardAtStepThree(device("13800000004"));
		// An SN of only spaces counts as empty.
		type(wizard, R.id.tv_sn, "  ");
		click(wizard, R.id.btn_next);
		waitForToast("请输入SN码");
		type(wizard, R.id.tv_sn, "LCB20000001");
		// A number starting with 146 fails the local phone check, and the wizard stays open.
		type(wizard, R.id.tv_phone, "14600000000");
		click(wizard, R.id.btn_next);
		waitForToast("请输入正确的手机号");
		assertFalse(wizard.isFinishing());
	}

	@Test
	public void aFrameWithTheCodeFillsTheSnField() throws Exception {
		ActivateDeviceActivity wizard = wizardAtStepThree(device("13800000004"));
		click(wizard, R.id.img_scan);
		MipcaActivityCapture capture = follow(wizard, MipcaActivityCapture.class);

		int size = 240;
		// A 240x240 frame is a 57600-byte luma plane followed by 28800 chroma bytes, so 86400
		// bytes in all.
		byte[] blank = new byte[size * size * 3 / 2];
		Arrays.fill(blank, (byte) 255);
		// An all-white frame holds no code, so onPreviewFrame returns false.
		assertFalse(capture.onPreviewFrame(blank, size, size));

		BitMatrix code = new QRCodeWriter().encode("LCB20000002", BarcodeFormat.QR_CODE, size, size);
		byte[] frame = new byte[size * size * 3 / 2];
		Arrays.fill(frame, (byte) 128); // 色度平面
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// Only the luma plane carries the code: dark modules are 0 and light ones 255.
				frame[y * size + x] = code.get(x, y) ? 0 : (byte) 255;
			}
		}
		assertTrue(capture.onPreviewFrame(frame, size, size));
		// A successful decode ends the capture with RESULT_OK, and returnResult carries the SN
		// back to the wizard.
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		returnResult(wizard, capture);
		assertEquals("LCB20000002", text(wizard, R.id.tv_sn));
	}
}
