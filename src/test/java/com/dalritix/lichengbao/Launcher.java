/*
 * Runs the app interactively inside Robolectric as a one-test JUnit class: run starts the server
 * double, opens the launch activity, then reads commands from standard input, applies each, lets
 * time pass with settle and prints the foreground view tree. Its own stack of Screen records and
 * its service map stand in for the system: settle drains the activity and service starts the app
 * queued, and start and finished move screens through pause, stop, restart and resume and deliver
 * results. Location, Bluetooth, push, QR scans, camera, crop and gallery input are injected
 * through shadows and library doubles.
 */
package com.dalritix.lichengbao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.LocationClient;
import com.dalritix.lichengbao.core.setting.GalleryProvider;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBluetoothManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import carservice.CarServer;
import carservice.Domain;

/**
 * 启动应用：在 Robolectric 里从启动页打开，后台替身同进程运行。启动器演 Android 的角色（跟随打开的界面、交回结果、
 * 让盖住的界面停下再回来、运行应用启动的服务、按键和触摸），也替设备和外界给输入（定位、车宝、推送、相机、相册、新版本）。
 * 每条命令后打印当前界面的控件（id 和文字）；命令见 README。
 * 不是测试（类名不以 Test 结尾）：README 的启动命令经 main() 运行它。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Launcher.DeviceClock.class)
public class Launcher {

	/** 设备上 SystemClock.sleep 真的睡（蓝牙服务每 5 秒查一次），不把界面的假时钟拨快 */
	@Implements(SystemClock.class)
	public static class DeviceClock extends ShadowPausedSystemClock {
		@Implementation
		protected static void sleep(long millis) {
			try {
				// An interrupt restores the flag and ends the sleep early so the sleeping thread
				// can stop.
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** 一个打开的界面，和为结果打开它的界面（没有为 null） */
	private static class Screen {
		final ActivityController<? extends Activity> controller;
		final Activity parent;
		/**
		 * -1 for screens not opened for a result; finished only delivers results when this is >= 0
		 * and a parent is set.
		 */
		final int requestCode;
		/**
		 * Whether onStop has run, so pause and stop are not called twice and a screen uncovered
		 * later is restarted.
		 */
		boolean stopped;

		Screen(ActivityController<? extends Activity> controller, Activity parent, int requestCode) {
			this.controller = controller;
			this.parent = parent;
			this.requestCode = requestCode;
		}
	}

	/** 任务栈，最上面的界面在最后 */
	private final List<Screen> stack = new ArrayList<>();
	/**
	 * Running services by class name in start order; starting a class that is already running
	 * reuses its controller and only delivers another command.
	 */
	private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
	private Application app;
	private GalleryProvider gallery;
	/**
	 * Rising start id given to each onStartCommand, as the system does.
	 */
	private int startId;

	public static void main(String[] args) {
		// Runs the single test through JUnit so the Robolectric runner builds the sandbox; the
		// exit code is 1 if it failed.
		Result result = JUnitCore.runClasses(Launcher.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		app = RuntimeEnvironment.getApplication();
		CarServer.start();
		// -Drelease sets the latest version the server reports; when empty the store keeps its own
		// value.
		String release = System.getProperty("release", "");
		if (!release.isEmpty()) { // 服务端已发布的新版本
			synchronized (CarServer.store()) {
				CarServer.store().latestVersion = release;
			}
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // 手机插着存储卡
		gallery = GalleryProvider.install(); // 手机的媒体库
		// Started like the home screen does, with no parent and request code -1, so no result is
		// ever delivered for this screen.
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1, null);
		// Settling first lets the first screen's posted work and replies arrive before the tree is
		// printed.
		settle();
		show();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		System.out.print("> ");
		while ((line = in.readLine()) != null) {
			// An empty line splits into one empty word, which the "" case ignores.
			String[] w = line.trim().split("\\s+");
			try {
				if (w[0].equals("quit")) {
					break;
				}
				command(w, line.trim());
				settle();
			} catch (RuntimeException e) {
				System.out.println("! " + e);
			}
			show();
			System.out.print("> ");
		}
	}

	private void command(String[] w, String line) throws Exception {
		switch (w[0]) {
		case "click":
			// click name [n] taps the n-th shown match, counting from 0.
			tap(find(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0));
			break;
		case "text":
			TextView field = (TextView) find(w[1], 0);
			// Text is only set on an enabled field, as typing on a device would.
			if (field.isEnabled()) {
				// rest keeps the typed text's own spacing.
				field.setText(w.length > 2 ? rest(line, 2) : "");
			} else {
				System.out.println("(disabled)");
			}
			break;
		case "item":
			item(w[1], Integer.parseInt(w[2]));
			break;
		case "pull":
			lib.pullrefresh.PullToRefreshBase<?> pull = (lib.pullrefresh.PullToRefreshBase<?>) find(w[1], 0);
			// Any word other than "up" pulls down; false means there was nothing to refresh.
			if (!(w[2].equals("up") ? pull.pullUp() : pull.pullDown())) {
				System.out.println("(nothing to refresh)");
			}
			break;
		case "wheel": // 滚轮上点中显示着这个文字的那一项
			tap(within(find(w[1], 0), rest(line, 2)));
			break;
		case "swipe":
			ViewPager pager = (ViewPager) find(w[1], 0);
			// Moves forward one page; ViewPager clamps the index, so on the last page it stays
			// put.
			pager.setCurrentItem(pager.getCurrentItem() + 1);
			break;
		case "drag":
			drag(find(w[1], 0), Integer.parseInt(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 0);
			break;
		case "back":
			// back [n] sends n press and release pairs to the foreground window, a dialog if one
			// is shown, idling after each.
			for (int i = 0; i < (w.length > 1 ? Integer.parseInt(w[1]) : 1); i++) {
				View root = root();
				root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				shadowOf(Looper.getMainLooper()).idle();
			}
			break;
		case "open":
			open(w);
			break;
		case "fix":
			LocationClient.addFix(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
			break;
		case "track": // 一行一个定位点：lat,lng
			for (String point : Files.readAllLines(new File(w[1]).toPath())) {
				String[] p = point.trim().split("\\s*,\\s*");
				// Lines that do not split into exactly two parts, such as blank ones, are skipped;
				// a non-number still throws.
				if (p.length == 2) {
					LocationClient.addFix(Double.parseDouble(p[0]), Double.parseDouble(p[1]));
				}
			}
			break;
		case "box": // 车宝向服务端报告位置
			synchronized (CarServer.store()) {
				// box id lat lng, reported under the store's lock.
				Domain.get().report(w[1], Double.parseDouble(w[2]), Double.parseDouble(w[3]));
			}
			break;
		case "bluetooth":
			if (w[1].equals("off")) {
				ShadowBluetoothManager.reset(); // 车宝断开
			} else {
				// The address is added as a connected GATT device on the shadow Bluetooth manager.
				shadowOf((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).addDevice(
						BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED,
						BluetoothAdapter.getDefaultAdapter().getRemoteDevice(w[1]));
			}
			break;
		case "push":
			PushManager.deliverNotification(app, app.getString(R.string.app_name), w.length > 2 ? rest(line, 2) : "", w[1]);
			break;
		case "notification": // 在通知栏点一条通知
			NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			StatusBarNotification[] shown = manager.getActiveNotifications();
			// Without an index the last active notification is tapped; its content intent is sent
			// and it is then removed, as auto-cancel would do.
			StatusBarNotification n = shown[w.length > 1 ? Integer.parseInt(w[1]) : shown.length - 1];
			n.getNotification().contentIntent.send();
			manager.cancel(n.getId());
			break;
		case "scan":
			scan(rest(line, 1));
			break;
		case "picture":
			picture(w.length > 1 ? new File(rest(line, 1)) : null);
			break;
		case "shot":
			// Default output path when no path is given.
			shot(w.length > 1 ? w[1] : "target/screen.png");
			break;
		case "wait": // 等几秒（真实时间），其间应用照常运行
			// Calls settle until n real seconds pass; each settle advances app time by 4 seconds
			// in about 1 real second, so app time runs ahead of the wall clock.
			for (long end = System.currentTimeMillis() + 1000L * Integer.parseInt(w[1]); System.currentTimeMillis() < end;) {
				settle();
			}
			break;
		case "tree":
		case "":
			break;
		default:
			System.out.println("commands: see README (click, text, item, pull, wheel, swipe, drag, back, open, fix, track,"
					+ " box, bluetooth, push, notification, scan, picture, wait, tree, shot, quit)");
		}
	}

	/** 一行命令第 n 个词之后的全部文字 */
	private static String rest(String line, int n) {
		// Splitting into at most n+1 pieces keeps the tail whole: "text name hello world" with n 2
		// gives "hello world"; a line with n words or fewer throws.
		return line.split("\\s+", n + 1)[n];
	}

	/** 如同时间流逝：空转主线程（每轮拨快 100 毫秒）等网络回复和延时任务，其间做 Android 的事，也像绘制那样让控件滚完 */
	private void settle() throws Exception {
		// One settle is 40 passes of 100ms app time, 4 seconds in all, with 25ms real sleeps so
		// server threads can answer.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(25);
			services();
			IntentForResult next;
			// Every start the app made, with or without a result, is read from the for-result
			// queue; the plain queue is drained alongside so the two stay in step.
			while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
				shadowOf(app).getNextStartedActivity(); // 同一次启动的另一份记录
				// The current top becomes the parent; whether a result is owed is decided later
				// from the request code.
				start(next.intent, next.requestCode, top());
			}
			finished();
			// With no screen left the app has closed, and the process exits.
			if (stack.isEmpty()) {
				System.out.println("(the app has closed)");
				System.exit(0);
			}
			for (View v : all(top().getWindow().getDecorView())) {
				v.computeScroll();
			}
		}
	}

	/** 应用启动、停止的服务：启动时创建（已在运行就不再创建）并交给它启动命令，停止时销毁 */
	@SuppressWarnings("unchecked")
	private void services() throws Exception {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent() != null ? intent.getComponent().getClassName()
					: app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
			ServiceController<? extends Service> service = services.get(name);
			if (service == null) {
				service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
				services.put(name, service);
			}
			// Flags 0 and a fresh start id for each command.
			service.withIntent(intent).startCommand(0, ++startId);
		}
		while ((intent = shadowOf(app).getNextStoppedService()) != null) {
			// Stop requests are matched by explicit class name only.
			ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
			if (service != null) {
				service.destroy();
			}
		}
		// Iterates over a copy of the keys so services that called stopSelf can be removed and
		// destroyed during the loop.
		for (String name : new ArrayList<>(services.keySet())) {
			if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
				services.remove(name).destroy();
			}
		}
	}

	private Activity top() {
		return stack.get(stack.size() - 1).controller.get();
	}

	/** 打开界面，按它的启动方式（singleTask、singleTop、CLEAR_TOP）；别的应用的界面由 otherApp 演 */
	@SuppressWarnings("unchecked")
	private void start(Intent intent, int requestCode, Activity parent) throws Exception {
		PackageManager pm = app.getPackageManager();
		ComponentName component = intent.getComponent();
		if (component == null) {
			ResolveInfo resolved = pm.resolveActivity(intent, 0);
			if (resolved != null) {
				component = new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
			}
		}
		// An intent that resolves to nothing, or to another package, goes to otherApp.
		if (component == null || !component.getPackageName().equals(app.getPackageName())) {
			otherApp(intent, requestCode, parent);
			return;
		}
		ActivityInfo info = pm.getActivityInfo(component, 0);
		int flags = intent.getFlags();
		Screen old = null;
		// The whole stack is scanned, so old ends up as the topmost unfinished screen of that
		// class.
		for (Screen s : stack) {
			if (s.controller.get().getClass().getName().equals(component.getClassName()) && !s.controller.get().isFinishing()) {
				old = s;
			}
		}
		boolean singleTop = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
				|| (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
		// singleTask is treated as clearing the screens above an existing instance.
		boolean clearTop = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
				|| (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
		if (old != null && clearTop) { // 关掉它上面的界面
			for (Screen s : stack.subList(stack.indexOf(old) + 1, stack.size())) {
				s.controller.get().finish();
			}
		}
		// An existing instance gets onNewIntent instead of a new screen when it is on top or
		// everything above was cleared, and its launch mode or flags allow reuse.
		if (old != null && (clearTop || old == stack.get(stack.size() - 1))
				&& (singleTop || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK)) {
			// finished runs first so the cleared screens are destroyed and the reused one is
			// restarted before it receives the intent.
			finished();
			old.controller.newIntent(intent);
			return;
		}
		// CLEAR_TOP without SINGLE_TOP also finishes the old instance, and a new screen replaces
		// it below.
		if (old != null && clearTop) {
			old.controller.get().finish();
		}
		Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		// The screen below is paused before the new one is built and stopped after it is resumed,
		// the same order the system uses.
		if (below != null && !below.stopped) {
			below.controller.pause();
		}
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
		// setup drives the new activity through create, start, postCreate, resume and visible.
		stack.add(new Screen(Robolectric.buildActivity(cls, intent).setup(), parent, requestCode));
		if (below != null && !below.stopped) {
			below.controller.stop();
			below.stopped = true;
		}
	}

	/** 关掉已 finish 的界面，把结果交回为结果打开它的界面；露出来的界面重新开始 */
	private void finished() {
		boolean uncovered = false;
		List<Screen> results = new ArrayList<>();
		// Walks from the top down so removals do not shift indexes still to be visited.
		for (int i = stack.size() - 1; i >= 0; i--) {
			Screen s = stack.get(i);
			if (!s.controller.get().isFinishing()) {
				continue;
			}
			// Only a finishing top screen uncovers the one below; finishing one in the middle does
			// not.
			uncovered |= i == stack.size() - 1;
			stack.remove(i);
			if (!s.stopped) {
				// A screen still running is paused and stopped before it is destroyed.
				s.controller.pause().stop();
			}
			s.controller.destroy();
			if (s.parent != null && s.requestCode >= 0) {
				results.add(s);
			}
		}
		Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		// Results are delivered after restart and before resume, matching the system's
		// onActivityResult before onResume.
		boolean restart = uncovered && top != null && top.stopped;
		if (restart) {
			top.controller.restart();
			top.stopped = false;
		}
		for (Screen s : results) {
			// A parent that is itself finishing gets no result.
			if (!s.parent.isFinishing()) {
				shadowOf(s.parent).callOnActivityResult(s.requestCode, shadowOf(s.controller.get()).getResultCode(),
						shadowOf(s.controller.get()).getResultIntent());
			}
		}
		if (restart) {
			top.controller.resume();
		}
	}

	/** 别的应用：相机拍一张照片、裁剪应用裁出正方形，都写到应用给的输出，再 RESULT_OK 回来；其余只打印 */
	private void otherApp(Intent intent, int requestCode, Activity parent) throws Exception {
		String action = intent.getAction();
		boolean camera = MediaStore.ACTION_IMAGE_CAPTURE.equals(action);
		// Only image capture and the crop action are played; any other app is printed, and a
		// parent waiting on it gets no result.
		if (!camera && !"com.android.camera.action.CROP".equals(action)) {
			System.out.println("(opens another app: " + intent + ")");
			return;
		}
		Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (camera) {
			gallery.writeJpeg(out); // 系统把相机的 file 输出地址换成了媒体库的 content 地址
		} else {
			byte[] picture = Files.readAllBytes(new File(intent.getData().getPath()).toPath());
			Bitmap source = BitmapFactory.decodeByteArray(picture, 0, picture.length);
			// Takes the centered square: a 400x300 picture gives side 300 starting at x 50.
			int side = Math.min(source.getWidth(), source.getHeight());
			Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
					(source.getHeight() - side) / 2, side, side);
			// outputX sets the output side; without it the square keeps its cropped size.
			int size = intent.getIntExtra("outputX", side);
			try (FileOutputStream o = new FileOutputStream(out.getPath())) {
				Bitmap.createScaledBitmap(square, size, size, true).compress(Bitmap.CompressFormat.JPEG, 90, o);
			}
		}
		System.out.println(camera ? "(the camera took a picture)" : "(the picture was cropped)");
		if (parent != null && requestCode >= 0) {
			// Replies RESULT_OK with an empty intent; the app reads the picture from the output
			// URI it supplied.
			shadowOf(parent).callOnActivityResult(requestCode, Activity.RESULT_OK, new Intent());
		}
	}

	/** open <界面> [key=value ...]：值为文字，或 类名{JSON}（应用读的 Parcelable） */
	private void open(String[] w) throws Exception {
		String name = null;
		for (ActivityInfo a : app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_ACTIVITIES).activities) {
			// Matches the full class name or a suffix after a dot; if several match, the last one
			// listed wins.
			if (a.name.equals(w[1]) || a.name.endsWith("." + w[1])) {
				name = a.name;
			}
		}
		if (name == null) {
			throw new IllegalArgumentException("no activity " + w[1]);
		}
		Intent intent = new Intent().setClassName(app, name);
		for (String extra : Arrays.copyOfRange(w, 2, w.length)) {
			String key = extra.substring(0, extra.indexOf('='));
			String value = extra.substring(extra.indexOf('=') + 1);
			int brace = value.indexOf('{');
			// A brace after at least one character marks Type{JSON}, which Gson turns into the
			// Parcelable extra. An extra without '=' throws, and values cannot contain spaces
			// because the line was split on whitespace.
			if (brace > 0 && value.endsWith("}")) {
				intent.putExtra(key, (Parcelable) new Gson().fromJson(value.substring(brace), Class.forName(value.substring(0, brace))));
			} else {
				intent.putExtra(key, value);
			}
		}
		// Started through the application so settle picks it up like any start the app makes;
		// NEW_TASK is required to start from an application context.
		app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** 手指点一下：不可点的控件把点击交给外层（列表里交给列表，点中那一行）；停用的控件什么也不做 */
	private void tap(View view) {
		// Climbs from the view toward the root: the first clickable one gets the click, or, if the
		// row of an AdapterView is reached first, the list performs an item click on it.
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.isClickable()) {
				if (v.isEnabled()) {
					v.performClick();
				}
				return;
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				// A disabled list, or a row the adapter reports disabled, is not clicked, as on a
				// device.
				if (list.isEnabled() && (!(list.getAdapter() instanceof ListAdapter)
						|| ((ListAdapter) list.getAdapter()).isEnabled(position))) {
					list.performItemClick(v, position, list.getItemIdAtPosition(position));
				}
				return;
			}
		}
	}

	/** 点列表（或下拉刷新列表）的第 row 行数据，先把它滚进屏幕 */
	private void item(String name, int row) {
		View view = find(name, 0);
		AdapterView<?> list = (AdapterView<?>) (view instanceof lib.pullrefresh.PullToRefreshBase
				? ((lib.pullrefresh.PullToRefreshBase<?>) view).getRefreshableView() : view);
		// Adds the ListView header count so row 0 is the first data row.
		int position = row + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
		list.setSelection(position);
		// Idling lets the list lay out around the new selection before its children are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// Children are indexed from the first visible position, so the row's child index is
		// position minus that.
		View child = list.getChildAt(position - list.getFirstVisiblePosition());
		if (child == null) {
			throw new IllegalArgumentException("no row " + row);
		}
		tap(child);
	}

	/** 手指按住控件正中，拖 dx、dy 像素，停住再松开（不甩） */
	private void drag(View view, int dx, int dy) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		// Coordinates are relative to the view; the press starts at its center.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves 16ms apart reach the target in even steps; the release comes at 400ms, 240ms
		// after the last move, so it reads as a stop and not a fling.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x + dx * i / 10f,
					y + dy * i / 10f, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** 相机对着一个码：把文字做成二维码，作为预览帧交给打开的相机（先让设备建好预览画面） */
	private void scan(String text) throws Exception {
		// Calls surfaceCreated on each SurfaceView's callbacks so the screen sets up its camera
		// preview first.
		for (View v : all(root())) {
			if (v instanceof SurfaceView) {
				SurfaceHolder holder = ((SurfaceView) v).getHolder();
				for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) v).getFakeSurfaceHolder().getCallbacks()) {
					callback.surfaceCreated(holder);
				}
			}
		}
		// Reads the top activity's field named camera by reflection.
		Camera camera = ReflectionHelpers.getField(top(), "camera"); // 界面打开的相机
		if (camera == null) {
			throw new IllegalStateException("no camera is open");
		}
		int size = 480;
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(size, size);
		camera.setParameters(parameters);
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		// NV21 at 480x480: 230400 luma bytes plus half as many chroma, 345600 in all. Filling with
		// 128 makes the chroma neutral, so only the luma plane carries the code.
		byte[] frame = new byte[size * size * 3 / 2]; // NV21：亮度，再是色度
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// Dark modules become luma 0 and light ones 255.
				frame[y * size + x] = code.get(x, y) ? 0 : (byte) 255;
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
	}

	/** 相册里多一张图片：给的文件，或新拍的一张 */
	private void picture(File file) throws Exception {
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// A given file keeps its name; otherwise the name is built from the current time. Only a
		// given file is copied into DCIM; either way the gallery gets the target path.
		File target = new File(dcim, file != null ? file.getName() : "IMG_" + System.currentTimeMillis() + ".jpg");
		if (file != null) {
			target.getParentFile().mkdirs();
			Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		gallery.addPicture(target, System.currentTimeMillis());
		System.out.println("(the gallery has " + target.getName() + ")");
	}

	/** 前台的窗口：当前界面上显示着的对话框，没有就是界面本身 */
	private View root() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Searches newest first for a showing dialog owned by the top activity or by no activity
		// at all.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Dialog dialog = dialogs.get(i);
			Activity owner = activity(dialog.getContext());
			if (dialog.isShowing() && (owner == null || owner == top())) {
				return dialog.getWindow().getDecorView();
			}
		}
		return top().getWindow().getDecorView();
	}

	private static Activity activity(Context context) {
		// Unwraps ContextWrapper layers, such as a dialog's themed context, until an Activity or a
		// plain context is reached.
		while (context instanceof ContextWrapper && !(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context instanceof Activity ? (Activity) context : null;
	}

	/**
	 * Depth first, each parent listed before its children.
	 */
	private static List<View> all(View view) {
		List<View> list = new ArrayList<>();
		list.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				list.addAll(all(((ViewGroup) view).getChildAt(i)));
			}
		}
		return list;
	}

	/** id 名或 tag（如对话框的 button1）是 name 的第 n 个显示着的控件（从 0 起）；没有就按显示的文字找 */
	private View find(String name, int n) {
		List<View> found = new ArrayList<>();
		for (View v : all(root())) {
			if (v.isShown() && name.equals(name(v))) {
				found.add(v);
			}
		}
		// Falling back to shown text lets "click OK" reach a button labelled OK that has no id;
		// the fallback gives one view, so any n above 0 then fails.
		if (found.isEmpty()) {
			found.add(within(root(), name));
		}
		if (n >= found.size()) {
			throw new IllegalArgumentException("no view " + name + " #" + n);
		}
		return found.get(n);
	}

	/** group 里显示着这个文字（不计空白）的控件，没有就取文字以它开头的第一个 */
	private static View within(View group, String text) {
		// Whitespace is removed on both sides, so "1 380" matches "1380"; only shown TextViews
		// contribute text.
		String wanted = text.replaceAll("\\s", "");
		View first = null;
		for (View v : all(group)) {
			String shown = v.isShown() && v instanceof TextView ? ((TextView) v).getText().toString().replaceAll("\\s", "") : "";
			if (shown.equals(wanted)) {
				return v;
			}
			if (first == null && !wanted.isEmpty() && shown.startsWith(wanted)) {
				first = v;
			}
		}
		if (first == null) {
			throw new IllegalArgumentException("no view " + text);
		}
		return first;
	}

	private static String name(View view) {
		// Only ids whose top byte is 0x7f, the app's own resources, are named by entry name; other
		// ids fall back to a String tag.
		if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
			return view.getResources().getResourceEntryName(view.getId());
		}
		return view.getTag() instanceof String ? (String) view.getTag() : null;
	}

	private void show() {
		System.out.println("== " + top().getClass().getSimpleName()
				+ (root() != top().getWindow().getDecorView() ? " (dialog)" : ""));
		print(root(), "");
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		if (toast != null) {
			System.out.println("toast: " + toast);
			// Resetting after printing shows each toast once.
			ShadowToast.reset();
		}
		for (StatusBarNotification n : ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getActiveNotifications()) {
			System.out.println("notification: " + n.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)
					+ " " + n.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
		}
	}

	private void print(View view, String indent) {
		// Invisible and gone views are left out together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = name(view);
		String text = view instanceof TextView ? ((TextView) view).getText().toString().replace('\n', ' ') : null;
		// Views with no name, no text and no list role are not printed, but their children still
		// are, indented under the nearest printed ancestor.
		if (name != null || (text != null && !text.isEmpty()) || view instanceof AdapterView) {
			System.out.println(indent + (name == null ? "-" : name) + " [" + view.getClass().getSimpleName() + "]"
					+ (text == null ? "" : " \"" + text + "\"")
					+ (view.isEnabled() ? "" : " (disabled)")
					+ (view instanceof Checkable && ((Checkable) view).isChecked() ? " (checked)" : "")
					+ (view instanceof AdapterView ? " (" + rows((AdapterView<?>) view) + " rows)" : ""));
			indent += "  ";
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}

	/** 列表的数据行数（不算头尾） */
	private static int rows(AdapterView<?> list) {
		// Headers and footers counted by ListView are subtracted; other adapter views report their
		// count as is.
		return list.getCount() - (list instanceof ListView
				? ((ListView) list).getHeaderViewsCount() + ((ListView) list).getFooterViewsCount() : 0);
	}

	private void shot(String path) throws Exception {
		View root = root();
		// At least 1x1, since a bitmap cannot be created with a zero side before layout.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}
}
