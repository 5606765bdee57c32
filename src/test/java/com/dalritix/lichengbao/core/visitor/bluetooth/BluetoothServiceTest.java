/*
 * Checks BluetoothService's polling thread, which sleeps five seconds between rounds. ClockGate
 * holds that thread at each sleep, so the test runs exactly one round per step and checks the
 * broadcast that round caused. Each broadcast starts VisitorActivity with a boolean "state" extra.
 * The test builds the activity from the first such intent and passes later ones in through
 * newIntent, as a singleTask launch would. Each finally block stops the gate before the thread
 * could be left parked, then destroys the service and clears the static location state.
 */
package com.dalritix.lichengbao.core.visitor.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.dalritix.lichengbao.AppTest;
import com.dalritix.lichengbao.MainApplication;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.visitor.VisitorActivityTest;
import com.dalritix.lichengbao.core.visitor.activity.VisitorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/** V5 车宝蓝牙连上时开始试用、断开时结束 */
public class BluetoothServiceTest extends AppTest {

	/**
	 * 服务线程的时钟闸门。Robolectric 下后台线程的 SystemClock.sleep 不睡，只把假时钟拨快，
	 * run() 的 while(true) 便会空转。这里在假时钟上挂一个监听：服务线程每次 sleep(5000)
	 * （时钟已拨快 5 秒）都停在闸门前；step() 放它走一轮，stop() 让它从 sleep 里抛出而结束。
	 * 只有 run() 里的线程会停，主线程拨时钟照常。
	 */
	private static final class ClockGate implements InvocationHandler {
		/**
		 * Released by the service thread each time it reaches a sleep; awaitRound takes one permit
		 * per round.
		 */
		private final Semaphore parked = new Semaphore(0);
		/**
		 * Released by the test to let exactly one parked sleep return.
		 */
		private final Semaphore go = new Semaphore(0);
		/**
		 * Both fields are written on one thread and read on another, hence volatile.
		 */
		private volatile boolean stopping;
		private volatile Thread thread;

		ClockGate() throws ClassNotFoundException {
			// The listener interface is not public, so it is looked up by name and implemented
			// through a dynamic proxy.
			Class<?> listener = Class.forName(ShadowPausedSystemClock.class.getName() + "$Listener");
			Object proxy = Proxy.newProxyInstance(listener.getClassLoader(), new Class<?>[] { listener }, this);
			// 包内方法；Robolectric 每个测试后清掉这些监听
			ReflectionHelpers.callStaticMethod(ShadowPausedSystemClock.class, "addListener",
					ClassParameter.from(listener, proxy));
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) {
			// Object methods are answered here so the proxy behaves inside the listener collection
			// without ever parking.
			if (method.getDeclaringClass() == Object.class) {
				return method.getName().equals("equals") ? proxy == args[0]
						: method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "ClockGate";
			}
			// Only clock changes made with a BluetoothService frame on the stack park; the main
			// thread's idleFor calls pass straight through.
			boolean inService = StackWalker.getInstance().walk(
					frames -> frames.anyMatch(f -> f.getClassName().equals(BluetoothService.class.getName())));
			if (inService) {
				thread = Thread.currentThread();
				parked.release();
				// Uninterruptible, so an interrupt cannot let the thread skip the gate.
				go.acquireUninterruptibly();
				if (stopping) {
					// The exception leaves sleep and ends run(); the empty handler keeps it from
					// being reported as an uncaught crash.
					thread.setUncaughtExceptionHandler((t, e) -> { });
					throw new IllegalStateException("test stops the polling thread");
				}
			}
			return null;
		}

		/** 等服务线程跑完一轮、停到 sleep 里 */
		void awaitRound() throws InterruptedException {
			// The timeout turns a thread that never comes round into a failure instead of a hung
			// test.
			assertTrue("polling thread did not come round", parked.tryAcquire(10, TimeUnit.SECONDS));
		}

		/** 放行一轮：醒来、查一次设备、再睡 */
		void step() throws InterruptedException {
			go.release();
			awaitRound();
		}

		void stop() throws InterruptedException {
			// A null thread means the service never reached a sleep, so there is nothing to
			// release.
			if (thread == null) {
				return;
			}
			stopping = true;
			go.release();
			// join returns at once if the thread already ended, so stop is harmless after a normal
			// exit.
			thread.join(10000);
			assertFalse(thread.isAlive());
		}
	}

	/** 本轮广播启动的界面 */
	private static Intent started(Application app) {
		// Idling delivers the round's broadcast so the started activity is recorded before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(VisitorActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.hasExtra("state"));
		return intent;
	}

	@Test
	public void destroyEndsThePollingThread() throws Exception {
		// The gate is installed before create, so the very first sleep is caught.
		ClockGate gate = new ClockGate();
		ServiceController<BluetoothService> service = Robolectric.buildService(BluetoothService.class).create();
		try {
			gate.awaitRound();
			service.destroy();
			// stopping is still false here, so the thread must end by itself after destroy.
			gate.go.release(); // 醒来后不再轮询
			gate.thread.join(5000);
			assertFalse(gate.thread.isAlive());
		} finally {
			// Stops a thread that is still parked, so it cannot outlive the test.
			gate.stop();
		}
	}

	@Test
	public void belowApi18ThereIsNoPollingToCrash() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowContextImpl context = Shadow.extract(app.getBaseContext());
		context.removeSystemService(Context.BLUETOOTH_SERVICE); // API 18 以前没有 BluetoothManager
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is forced down and restored in finally, since it is static and shared by later
		// tests.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 17);
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		// Collects exceptions from any thread, including the service's background thread.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			ServiceController<BluetoothService> service = Robolectric.buildService(BluetoothService.class).create();
			// Half a second of real time lets a background thread start and fail if it would.
			Thread.sleep(500);
			service.destroy();
			assertTrue(crashes.toString(), crashes.isEmpty());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	@Test
	public void connectedBoxStartsTheTrialAndDisconnectEndsIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// VisitorActivity 是 singleTask：已有的那个收到 onNewIntent
		ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, VisitorActivity.class), 0);
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);

		// Thirty segments give enough fixes for the whole test.
		LocationClient.setTrack(VisitorActivityTest.northTrack(30));
		BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothDevice box = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("88:0F:10:2A:3B:4C");
		// The box is reported as a connected GATT device.
		shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, box);
		ClockGate gate = new ClockGate();
		ServiceController<BluetoothService> service = Robolectric.buildService(BluetoothService.class).create();
		try {
			gate.awaitRound(); // 第一轮：找到 88:0F 开头的车宝
			assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
			// The first round only finds the box; nothing is started yet.
			assertEquals(null, shadowOf(app).getNextStartedActivity());

			gate.step(); // 已连接：打开试用页，还没有定位点，开始不了
			Intent connected = started(app);
			assertTrue(connected.getBooleanExtra("state", false));
			// The activity is built from the first broadcast intent, before it has a fix.
			ActivityController<VisitorActivity> controller = Robolectric.buildActivity(VisitorActivity.class, connected).setup();
			VisitorActivity a = controller.get();
			waitFor(() -> VisitorActivityTest.map(a).getInfoWindow() != null);
			assertFalse(VisitorActivityTest.shown(a, R.id.tv_end));

			gate.step(); // 5 秒后仍连着：这次有了定位点，试用开始
			// The second intent reaches the existing activity through newIntent, and this time the
			// trial starts.
			controller.newIntent(started(app));
			assertTrue(VisitorActivityTest.shown(a, R.id.tv_end));
			// Four seconds of track points are recorded before the box is lost.
			VisitorActivityTest.drive(4);

			ShadowBluetoothManager.reset(); // 车宝断开
			gate.step();
			Intent disconnected = started(app);
			assertFalse(disconnected.getBooleanExtra("state", true));
			controller.newIntent(disconnected);
			assertTrue(VisitorActivityTest.shown(a, R.id.tv_restart) && VisitorActivityTest.shown(a, R.id.tv_share));
			assertFalse(VisitorActivityTest.shown(a, R.id.tv_end));
			// Ending the trial adds the end marker beside the start marker.
			assertEquals(2, VisitorActivityTest.overlays(a, com.baidu.mapapi.map.Marker.class).size());

			gate.step(); // 又回到找设备：没有车宝就不广播
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(null, shadowOf(app).getNextStartedActivity());
		} finally {
			// The gate is stopped before destroy, so the service thread is not left parked.
			gate.stop();
			service.destroy();
			LocationClient.setTrack(null);
			MainApplication.currentCity = null; // 试用页定位后反查的城市
		}
	}
}
