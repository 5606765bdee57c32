/*
 * Base for Robolectric UI tests against an in-process server double: before each test the server
 * is started and its store reset, then helpers drive screens and wait. Network replies arrive on
 * the main looper, so waits idle that looper instead of only sleeping. open builds and shows an
 * activity, follow opens the one the current screen started, returnResult hands a finished child's
 * result to its parent, and loginAs writes the prefs and cached login data a real login would, so
 * a test can start signed in.
 */
package com.dalritix.lichengbao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalritix.lichengbao.core.user.mode.LoginData;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import carservice.CarServer;
import carservice.Store;

/**
 * 测试基类：每个测试前启动后台替身并回到种子数据；网络回复在主线程 looper 上送达，
 * waitFor 边空转 looper 边等。所有测试用同一配置，只有一个沙箱，后台只启动一次。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static final String PHONE = "13800000001";
	protected static final String PASSWORD = "123456";

	@Before
	public void startServer() {
		CarServer.start();
		CarServer.store().reset();
	}

	/** 空转主线程 looper（每轮拨快 50 毫秒，好让延时任务到期），直到条件成立（最多 30 秒） */
	protected static void waitFor(BooleanSupplier condition) {
		// 30 seconds in nanoseconds, measured in real time; the looper clock moves 50ms per pass,
		// so a task posted 5 seconds ahead needs 100 passes.
		long deadline = System.nanoTime() + 30_000_000_000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			// The deadline is checked after the condition, so a condition that is already true
			// returns even if time has run out.
			assertTrue("timed out", System.nanoTime() < deadline);
			try {
				// The short real sleep gives server threads time to answer between passes.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** 等到 activity 启动了下一个界面，返回它的 Intent */
	protected static Intent waitForStarted(Activity activity) {
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda hand the intent out; getNextStartedActivity
		// removes it from the queue, so the same start is never returned twice.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** 等到 activity 启动了下一个界面，它须是 expected；返回它的 Intent */
	protected static Intent waitForStarted(Activity activity, Class<? extends Activity> expected) {
		Intent intent = waitForStarted(activity);
		// The component holds only the class name, so it is compared with expected.getName().
		assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(expected.getName()));
		return intent;
	}

	/** 按 Intent 建立并显示界面 */
	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** 跟随 activity 启动的下一个界面 */
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		return open(expected, waitForStarted(from, expected));
	}

	/** child 已关闭：如同系统所做，把它的结果交回以 startActivityForResult 打开它的 parent */
	protected static void returnResult(Activity parent, Activity child) {
		// The child must already be finishing, as the system only returns a result once the child
		// has finished.
		assertTrue(child.getClass().getSimpleName() + " still open", child.isFinishing());
		// Idling afterwards runs work the parent posts from onActivityResult before the test
		// checks the screen.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue("no view " + id, view != null);
		view.performClick();
		// Idling runs what the click posted before the caller continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** 以种子用户登录，如同登录页登录成功后那样存下 prefs 和 login_data */
	protected static LoginData loginAs(String phone) {
		LoginData loginData = new LoginData();
		// The store's lock is held for the account lookup and token creation, as other code using
		// the store also does.
		synchronized (CarServer.store()) {
			Store.Account account = CarServer.store().account(phone);
			loginData.token = CarServer.store().login(account);
			loginData.userId = account.userId;
			loginData.nickName = account.nickName;
			loginData.headPic = account.headPic;
			loginData.status = 1;
			// commit writes synchronously, so a screen opened next reads these values at once.
			MainApplication.getInstance().getPrefs().edit().putString("sp_user_phone", phone)
					.putString("sp_user_psd", account.password).putString("sp_token", loginData.token)
					.putInt("pref_run_time", 5).commit();
		}
		// login_data goes into BaseActivity's object cache, where screens look up the signed-in
		// user.
		BaseActivity.getmCache().put("login_data", loginData);
		return loginData;
	}

	/** 当前对话框里按 tag（如 NiftyDialogBuilder 的 button1）或 id 找控件 */
	protected static View dialogView(Object tagOrId) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue("no dialog", dialog != null && dialog.isShowing());
		View root = dialog.getWindow().getDecorView();
		View view = tagOrId instanceof Integer ? root.findViewById((Integer) tagOrId) : root.findViewWithTag(tagOrId);
		assertTrue("no view " + tagOrId + " in the dialog", view != null);
		return view;
	}

	/** 等加载框关掉（回复已到；用户在这之前点不到别的） */
	protected static void waitForReply() {
		// Reads the latest dialog without a null check, so call it only after an action has shown
		// a loading dialog.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** 等到出现这条 toast */
	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
