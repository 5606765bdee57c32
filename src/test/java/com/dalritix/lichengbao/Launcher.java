package com.dalritix.lichengbao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Deque;

import carservice.CarServer;

/**
 * 启动应用：在 Robolectric 里从启动页打开，后台替身同进程运行。打印当前界面的控件（id 和文字），
 * 读入命令：click <id>、text <id> <文字>、item <列表 id> <行>、swipe <翻页 id>、back、tree、shot [文件]、quit。
 * 不是测试（类名不以 Test 结尾）：README 的启动命令经 main() 运行它。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Launcher.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		CarServer.start();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		push(intent);
		show();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		System.out.print("> ");
		while ((line = in.readLine()) != null) {
			String[] words = line.trim().split("\\s+", 3);
			try {
				if (words[0].equals("quit")) {
					break;
				} else if (words[0].equals("click")) {
					find(words[1]).performClick();
				} else if (words[0].equals("item")) {
					AdapterView<?> list = (AdapterView<?>) find(words[1]);
					int row = Integer.parseInt(words[2]);
					list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
				} else if (words[0].equals("swipe")) {
					ViewPager pager = (ViewPager) find(words[1]);
					pager.setCurrentItem(pager.getCurrentItem() + 1);
				} else if (words[0].equals("text")) {
					((TextView) find(words[1])).setText(words.length > 2 ? words[2] : "");
				} else if (words[0].equals("back")) {
					Dialog dialog = ShadowDialog.getLatestDialog();
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					} else {
						top().onBackPressed();
					}
				} else if (words[0].equals("shot")) {
					shot(words.length > 1 ? words[1] : "target/screen.png");
				} else if (!words[0].equals("tree") && !words[0].isEmpty()) {
					System.out.println("commands: click <id>, text <id> <words>, item <list id> <row>, swipe <pager id>,"
							+ " back, tree, shot [file], quit");
				}
			} catch (RuntimeException e) {
				System.out.println("! " + e);
			}
			settle();
			show();
			System.out.print("> ");
		}
	}

	private Activity top() {
		return stack.peek().get();
	}

	private void push(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		stack.push(Robolectric.buildActivity(cls, intent).setup());
		settle();
	}

	/** 等网络回复和延时任务，跟随新打开的界面，丢掉已关闭的界面 */
	private void settle() throws Exception {
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(25);
			Intent next = stack.isEmpty() ? null : shadowOf(top()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				push(next);
				return;
			}
			while (!stack.isEmpty() && top().isFinishing()) {
				stack.pop().pause().stop().destroy();
				if (!stack.isEmpty()) {
					stack.peek().restart().start().resume();
				}
			}
			if (stack.isEmpty()) {
				System.out.println("(the app has closed)");
				System.exit(0);
			}
		}
	}

	private View root() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			return dialog.getWindow().getDecorView();
		}
		return top().getWindow().getDecorView();
	}

	private View find(String name) {
		View root = root();
		int id = top().getResources().getIdentifier(name, "id", top().getPackageName());
		View view = id != 0 ? root.findViewById(id) : null;
		if (view == null) {
			view = root.findViewWithTag(name);
		}
		if (view == null) {
			throw new IllegalArgumentException("no view " + name);
		}
		return view;
	}

	private void show() {
		System.out.println("== " + top().getClass().getSimpleName()
				+ (root() != top().getWindow().getDecorView() ? " (dialog)" : ""));
		print(root(), "");
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		if (toast != null) {
			System.out.println("toast: " + toast);
			ShadowToast.reset();
		}
	}

	private void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
				? view.getResources().getResourceEntryName(view.getId()) : null;
		if (name == null && view.getTag() instanceof String) {
			name = (String) view.getTag();
		}
		String text = view instanceof TextView ? ((TextView) view).getText().toString().replace('\n', ' ') : null;
		if (name != null || (text != null && !text.isEmpty())) {
			System.out.println(indent + (name == null ? "-" : name) + " [" + view.getClass().getSimpleName() + "]"
					+ (text == null ? "" : " \"" + text + "\""));
			indent += "  ";
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}

	private void shot(String path) throws Exception {
		View root = root();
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
