/*
 * Drives the personal-info screens through the app's UI against the CarServer backend, whose
 * account store the tests read to check what was saved. openUserInfo logs in, opens home, taps the
 * drawer head area and waits until the credentials text is filled; it keeps that home in the
 * static field so tests can check the side menu afterwards. Every read of the store happens while
 * holding its lock. Holding that lock while a screen opens stops the backend from answering, which
 * is how the profile-not-yet-arrived case is staged. answerWithPicture plays the camera and crop
 * apps, so a head-photo change can run end to end.
 */
package com.dalritix.lichengbao.core.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.dalritix.lichengbao.AppTest;
import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.home.activity.HomeActivity;
import com.dalritix.lichengbao.core.setting.GalleryProvider;
import com.dalritix.lichengbao.core.user.activity.EditNicknameActivity;
import com.dalritix.lichengbao.core.user.activity.ImageCardBigActivity;
import com.dalritix.lichengbao.core.user.activity.PolicyPicActivity;
import com.dalritix.lichengbao.core.user.activity.UserInfoActivity;
import com.dalritix.lichengbao.core.user.mode.LoginData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import carservice.CarServer;

/** P1 个人信息、P2 换头像、P4 改昵称、P7 生效保单 */
public class UserInfoActivityTest extends AppTest {

	/** 最近打开的首页 */
	static HomeActivity home;

	/** 以这个用户登录，从首页侧边菜单的头像区进入个人信息，等资料显示出来 */
	public static UserInfoActivity openUserInfo(String phone) {
		loginAs(phone);
		home = open(HomeActivity.class, new Intent());
		click(home, R.id.rl_head_top);
		UserInfoActivity info = follow(home, UserInfoActivity.class);
		// An empty credentials text means the profile reply has not been bound yet, so waiting on
		// it keeps every later assertion off the bare layout.
		waitFor(() -> !text(info, R.id.tv_credentials).isEmpty());
		return info;
	}

	/** 回送 activity 启动的下一个别的应用（相机、裁剪）：它把图片写到 EXTRA_OUTPUT，再以 RESULT_OK 返回 */
	static void answerWithPicture(GalleryProvider gallery, Activity activity, String action) throws Exception {
		Intent request = waitForStarted(activity);
		// The action is checked before answering, so a crop request arriving where a capture was
		// expected fails at once.
		assertEquals(action, request.getAction());
		// The JPEG is written to the URI the request itself carries, before the result is
		// delivered, so the file is in place when the activity handles RESULT_OK.
		gallery.writeJpeg((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
	}

	/** Glide 已把下载的图片放进了控件（淡入时是 TransitionDrawable） */
	private static boolean loaded(Drawable d) {
		// Layer 1 of the fade-in TransitionDrawable is the incoming image; unwrapping it lets the
		// same instanceof check cover both the faded and the direct case.
		if (d instanceof TransitionDrawable) d = ((TransitionDrawable) d).getDrawable(1);
		return d instanceof GlideDrawable;
	}

	@Test
	public void personalInfoShowsTheServersProfile() {
		UserInfoActivity info = openUserInfo("13800000002");
		assertEquals("王先生", text(info, R.id.tv_nickname));
		assertEquals("北京市朝阳区望京街10号", text(info, R.id.tv_address));
		assertEquals("审核通过", text(info, R.id.tv_credentials));
		// The policy row is visible for this account, whose credentials are approved; the next
		// test shows it hidden for the other two accounts.
		assertEquals(View.VISIBLE, info.findViewById(R.id.rl_policy).getVisibility());
	}

	@Test
	public void documentStateAndPolicyRowFollowTheServer() {
		UserInfoActivity info = openUserInfo(PHONE);
		// For PHONE the screen shows its own user_update_credentials prompt rather than a
		// server-supplied state.
		assertEquals(info.getString(R.string.user_update_credentials), text(info, R.id.tv_credentials));
		assertEquals(View.GONE, info.findViewById(R.id.rl_policy).getVisibility());
		// Opening again logs in as another account and replaces the static home as well.
		info = openUserInfo("13800000003");
		assertEquals("未通过", text(info, R.id.tv_credentials));
		assertEquals(View.GONE, info.findViewById(R.id.rl_policy).getVisibility());
	}

	@Test
	public void newHeadPhotoIsUploadedAndShownInTheMenu() throws Exception {
		// Storage state and the gallery provider are set before the screen opens, so both are in
		// place when the take-photo choice builds its capture request.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GalleryProvider gallery = GalleryProvider.install();
		UserInfoActivity info = openUserInfo(PHONE);
		ImageView menuHead = (ImageView) home.findViewById(R.id.img_head);
		// The menu head holds no Glide image yet, so the final wait can only pass once the
		// uploaded picture reaches the menu.
		assertFalse(loaded(menuHead.getDrawable()));
		click(info, R.id.rl_head);
		dialogView(R.id.tv_from_take).performClick();
		// Two requests are answered in turn, capture then crop, each with a fresh JPEG at its own
		// output URI.
		answerWithPicture(gallery, info, MediaStore.ACTION_IMAGE_CAPTURE);
		answerWithPicture(gallery, info, "com.android.camera.action.CROP");
		waitForToast("头像上传成功");
		String headPic;
		synchronized (CarServer.store()) {
			headPic = CarServer.store().account(PHONE).headPic;
		}
		assertTrue(headPic, headPic.endsWith(".jpg"));
		// The cached login_data must carry the same headPic as the server, so screens that read
		// the cache show the new photo.
		assertEquals(headPic, ((LoginData) BaseActivity.getmCache().getAsObject("login_data")).headPic);
		waitFor(() -> loaded(menuHead.getDrawable()));
	}

	@Test
	public void nicknameIsSavedAndShownHereAndInTheMenu() {
		UserInfoActivity info = openUserInfo(PHONE);
		click(info, R.id.tv_nickname);
		EditNicknameActivity edit = follow(info, EditNicknameActivity.class);
		type(edit, R.id.et_nickname, "小明 Ming");
		click(edit, R.id.tv_right);
		waitForToast("昵称更新成功");
		// The edit screen's result is passed back to the info screen before either nickname is
		// checked.
		returnResult(info, edit);
		assertEquals("小明 Ming", text(info, R.id.tv_nickname));
		// home is the instance opened by openUserInfo, so this checks the drawer of the screen the
		// user came from.
		assertEquals("小明 Ming", text(home, R.id.tv_username));
		synchronized (CarServer.store()) {
			assertEquals("小明 Ming", CarServer.store().account(PHONE).nickName);
		}
	}

	@Test
	public void nicknameEditedBeforeTheProfileArrivesIsShown() {
		// The returned LoginData is changed and saved below to mimic what the edit screen would
		// store.
		LoginData loginData = loginAs(PHONE);
		UserInfoActivity info;
		synchronized (CarServer.store()) { // 后台这时还没回个人信息
			info = open(UserInfoActivity.class, new Intent());
			ShadowDialog.getLatestDialog().cancel(); // 返回键关掉加载框
			click(info, R.id.tv_nickname);
			// Only the started intent is captured; the edit screen is never created, and its
			// effect is reproduced by hand below.
			Intent edit = waitForStarted(info, EditNicknameActivity.class);
			// 昵称页改好后存下 login_data，以 RESULT_OK 返回
			loginData.nickName = "小明";
			BaseActivity.getmCache().put("login_data", loginData);
			shadowOf(info).receiveResult(edit, Activity.RESULT_OK, null);
			// This assertion runs while the lock still holds back the profile reply, so the name
			// can only have come from the cached login_data.
			assertEquals("小明", text(info, R.id.tv_nickname));
		}
		// Once the lock is released the delayed profile reply arrives; waiting for it lets the
		// pending request finish inside this test.
		waitFor(() -> !text(info, R.id.tv_credentials).isEmpty());
	}

	@Test
	public void nicknameChecks() {
		loginAs(PHONE);
		EditNicknameActivity edit = open(EditNicknameActivity.class, new Intent());
		// The field starts with the account's current nickname.
		assertEquals("测试用户", text(edit, R.id.et_nickname));
		// Save stays disabled for the unchanged name and for a blank one.
		assertFalse(edit.findViewById(R.id.tv_right).isEnabled());
		type(edit, R.id.et_nickname, "   ");
		assertFalse(edit.findViewById(R.id.tv_right).isEnabled());
		// Seventeen characters, one over the sixteen-character limit, so saving is refused with a
		// toast.
		type(edit, R.id.et_nickname, "一二三四五六七八九十一二三四五六七");
		click(edit, R.id.tv_right);
		waitForToast("昵称不能超过16个字");
		// The screen stays open and the server keeps the old name.
		assertFalse(edit.isFinishing());
		synchronized (CarServer.store()) {
			assertEquals("测试用户", CarServer.store().account(PHONE).nickName);
		}
	}

	@Test
	public void effectivePolicyOpensFullSize() {
		UserInfoActivity info = openUserInfo("13800000002");
		click(info, R.id.tv_policy);
		PolicyPicActivity policy = follow(info, PolicyPicActivity.class);
		assertEquals("生效保单", text(policy, R.id.tv_title_name));
		click(policy, R.id.img_gift);
		ImageCardBigActivity big = follow(policy, ImageCardBigActivity.class);
		// The full-size screen gets the policy image as the server base URL plus files/policy.png.
		assertEquals(CarServer.baseUrl() + "files/policy.png", big.getIntent().getStringExtra("imageCard_url"));
		click(big, R.id.img_card_big);
		// Tapping the full-size image closes that screen.
		assertTrue(big.isFinishing());
	}
}
