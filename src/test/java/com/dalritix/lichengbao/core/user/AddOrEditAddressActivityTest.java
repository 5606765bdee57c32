/*
 * Tests the delivery-address form opened from personal info: filling its fields, choosing a region
 * on three wheels and saving to the fake server. Helpers open the form and wait for the stored
 * address, tap a wheel entry by its text, and format the stored address as one line. The tests
 * cover a new address, a cancelled region pick, typing before the stored address arrives, and the
 * rules that enable and check the done button.
 */
package com.dalritix.lichengbao.core.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalritix.lichengbao.AppTest;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.user.activity.AddOrEditAddressActivity;
import com.dalritix.lichengbao.core.user.activity.UserInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import carservice.CarServer;
import carservice.Domain;
import carservice.User;

/** P5 收货地址 */
public class AddOrEditAddressActivityTest extends AppTest {

	/** 从个人信息的地址行进入，等已存的地址载入 */
	private AddOrEditAddressActivity openAddress(UserInfoActivity info) {
		// A test that must act before the stored address arrives opens the form itself instead of
		// calling this.
		click(info, R.id.tv_address);
		AddOrEditAddressActivity address = follow(info, AddOrEditAddressActivity.class);
		waitForReply();
		return address;
	}

	/** 在地区滚轮上点这一项（如同滚到它停下） */
	private static void pick(AddOrEditAddressActivity address, int wheelId, String name) {
		// The wheel's first child is taken as the container of its item views, and each item is a
		// TextView matched on its exact text.
		ViewGroup items = (ViewGroup) ((ViewGroup) address.findViewById(wheelId)).getChildAt(0);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (name.equals(((TextView) items.getChildAt(i)).getText().toString())) {
				items.getChildAt(i).performClick();
				return;
			}
		}
		// A name missing from the wheel fails the test at once instead of leaving the old choice
		// in place.
		throw new AssertionError(name + " is not on the wheel");
	}

	/** 后台存的地址：收货人 手机 省 市 区 详细地址 */
	private static String saved(String userId) {
		// The read is done under the store's lock so the server cannot replace the address
		// mid-read; for example it yields "张三 13912345678 广东省 深圳市 南山区 科技园1号".
		synchronized (CarServer.store()) {
			User.Address a = Domain.get().user(userId).address;
			return a.userName + " " + a.mobile + " " + a.province + " " + a.city + " " + a.area + " " + a.detailAddress;
		}
	}

	@Test
	public void newAddressWithARegionFromTheWheelsIsSavedAndShown() {
		UserInfoActivity info = UserInfoActivityTest.openUserInfo(PHONE);
		AddOrEditAddressActivity address = openAddress(info);
		type(address, R.id.et_consignee, "张三");
		type(address, R.id.et_address_phonenumber, "13912345678");
		type(address, R.id.et_address_detail, "科技园1号");
		View done = address.findViewById(R.id.tv_right);
		// With name, phone and detail filled, done stays disabled until a region is chosen.
		assertFalse(done.isEnabled());
		click(address, R.id.tv_address_area);
		assertEquals(View.VISIBLE, address.findViewById(R.id.ll_area_select).getVisibility());
		pick(address, R.id.wheelview_provice, "广东省");
		pick(address, R.id.wheelview_city, "深圳市");
		pick(address, R.id.wheelview_area, "南山区");
		// OK copies the wheels' choice into the area field as province, city and area joined
		// without spaces.
		click(address, R.id.btn_ok);
		assertEquals("广东省深圳市南山区", text(address, R.id.tv_address_area));
		assertTrue(done.isEnabled());
		click(address, R.id.tv_right);
		waitForToast("地址设置成功");
		returnResult(info, address);
		assertEquals("广东省深圳市南山区", text(info, R.id.tv_address));
		// The stored address keeps province, city and area as separate fields, which saved joins
		// with spaces.
		assertEquals("张三 13912345678 广东省 深圳市 南山区 科技园1号", saved("10001"));
	}

	@Test
	public void cancelledPickKeepsTheShownRegion() {
		UserInfoActivity info = UserInfoActivityTest.openUserInfo("13800000002");
		AddOrEditAddressActivity address = openAddress(info);
		// This user's stored address is already in Beijing, so the area field shows it once
		// loaded.
		assertEquals("北京市北京市朝阳区", text(address, R.id.tv_address_area));
		click(address, R.id.tv_address_area);
		pick(address, R.id.wheelview_provice, "广东省");
		// Cancel keeps the shown region even though the province wheel was moved.
		click(address, R.id.btn_cancle);
		assertEquals("北京市北京市朝阳区", text(address, R.id.tv_address_area));
		type(address, R.id.et_address_detail, "望京街12号");
		click(address, R.id.tv_right);
		waitForToast("地址设置成功");
		returnResult(info, address);
		assertEquals("北京市北京市朝阳区", text(info, R.id.tv_address));
		assertEquals("王先生 13800000002 北京市 北京市 朝阳区 望京街12号", saved("10002"));

		// 再开一次选择器直接确定：用的是滚轮上显示的地区
		AddOrEditAddressActivity again = openAddress(info);
		click(again, R.id.tv_address_area);
		// The wheel is moved to Shanghai and the picker cancelled; opening it again and pressing
		// OK takes Shanghai with the city and area the wheels then show, so the wheels keep their
		// position across a cancel.
		pick(again, R.id.wheelview_provice, "上海市");
		click(again, R.id.btn_cancle);
		click(again, R.id.tv_address_area);
		click(again, R.id.btn_ok);
		assertEquals("上海市上海市黄浦区", text(again, R.id.tv_address_area));
		click(again, R.id.tv_right);
		// Here the finish marks the save as done before the store is read.
		waitFor(again::isFinishing);
		assertEquals("王先生 13800000002 上海市 上海市 黄浦区 望京街12号", saved("10002"));
	}

	@Test
	public void formCanBeFilledBeforeTheSavedAddressArrives() {
		UserInfoActivity info = UserInfoActivityTest.openUserInfo("13800000002");
		click(info, R.id.tv_address);
		AddOrEditAddressActivity address;
		// Holding the store's lock is what holds the server's reply back while the form is used.
		synchronized (CarServer.store()) { // 后台这时还没回已存的地址
			address = follow(info, AddOrEditAddressActivity.class);
			ShadowDialog.getLatestDialog().cancel(); // 返回键关掉加载框
			type(address, R.id.et_consignee, "张三");
			click(address, R.id.tv_address_area);
			pick(address, R.id.wheelview_provice, "广东省");
			click(address, R.id.btn_ok);
			// Choosing only a province moves the city and area wheels with it, giving Guangzhou
			// and Liwan.
			assertEquals("广东省广州市荔湾区", text(address, R.id.tv_address_area));
		}
		// Once the lock is released, the late reply overwrites the region chosen in the meantime.
		waitFor(() -> text(address, R.id.tv_address_area).equals("北京市北京市朝阳区"));
	}

	@Test
	public void doneNeedsARealChangeAndCompleteFields() {
		UserInfoActivity info = UserInfoActivityTest.openUserInfo("13800000002");
		AddOrEditAddressActivity address = openAddress(info);
		View done = address.findViewById(R.id.tv_right);
		// Done needs a change from the loaded values: retyping the same consignee keeps it off,
		// and a 7-digit phone does not turn it on either, but a new consignee does.
		assertFalse(done.isEnabled());
		type(address, R.id.et_consignee, "王先生");
		assertFalse(done.isEnabled());
		type(address, R.id.et_address_phonenumber, "1391234");
		assertFalse(done.isEnabled());
		type(address, R.id.et_consignee, "王太太");
		assertTrue(done.isEnabled());
		click(address, R.id.tv_right);
		// The checks run on click: the short phone gets the 11-digit message, and once the phone
		// is fixed an empty detail gets its own message.
		assertEquals("请输入正确的11位手机号", ShadowToast.getTextOfLatestToast());
		type(address, R.id.et_address_phonenumber, "13800000002");
		type(address, R.id.et_address_detail, "");
		click(address, R.id.tv_right);
		assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
		// Neither refused save reached the server, so the stored address is unchanged.
		assertEquals("王先生 13800000002 北京市 北京市 朝阳区 望京街10号", saved("10002"));
	}
}
