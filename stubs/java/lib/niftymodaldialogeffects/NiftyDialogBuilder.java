/* Stand-in for the repackaged Nifty modal dialog builder (lib.niftymodaldialogeffects): a plain
 * Dialog with a title, a message and two buttons, built in code. No animation.
 * One builder per context: getInstance returns the same dialog again for the same context (while
 * it is still referenced), and it keeps what was set before (callers always set what they show).
 * The title and a button stay hidden until given text. Views carry tags "title", "message",
 * "button1", "button2" so tests can find them with findViewWithTag. */
package lib.niftymodaldialogeffects;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class NiftyDialogBuilder extends Dialog {

	// 弱引用：对话框持有 context，强引用的值会让键永远不被回收
	private static final Map<Context, WeakReference<NiftyDialogBuilder>> instances =
			new WeakHashMap<Context, WeakReference<NiftyDialogBuilder>>();

	private final TextView tvTitle;
	private final TextView tvMessage;
	private final Button button1;
	private final Button button2;

	public static NiftyDialogBuilder getInstance(Context context) {
		WeakReference<NiftyDialogBuilder> ref = instances.get(context);
		NiftyDialogBuilder builder = ref == null ? null : ref.get();
		if (builder == null) {
			builder = new NiftyDialogBuilder(context);
			instances.put(context, new WeakReference<NiftyDialogBuilder>(builder));
		}
		return builder;
	}

	private NiftyDialogBuilder(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float dp = context.getResources().getDisplayMetrics().density;
		int pad = (int) (16 * dp);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);

		tvTitle = new TextView(context);
		tvTitle.setTag("title");
		tvTitle.setTextSize(18);
		tvTitle.setTextColor(Color.BLACK);
		tvTitle.setVisibility(View.GONE);
		root.addView(tvTitle);

		tvMessage = new TextView(context);
		tvMessage.setTag("message");
		tvMessage.setTextSize(15);
		tvMessage.setTextColor(Color.DKGRAY);
		tvMessage.setPadding(0, pad / 2, 0, pad);
		root.addView(tvMessage);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.CENTER);
		button1 = newButton(context, "button1", buttons);
		button2 = newButton(context, "button2", buttons);
		root.addView(buttons);

		setContentView(root);
	}

	private static Button newButton(Context context, String tag, LinearLayout parent) {
		Button button = new Button(context);
		button.setTag(tag);
		button.setVisibility(View.GONE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		lp.setMargins(8, 0, 8, 0);
		parent.addView(button, lp);
		return button;
	}

	public NiftyDialogBuilder withTitle(CharSequence title) {
		tvTitle.setText(title);
		tvTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public NiftyDialogBuilder withMessage(CharSequence message) {
		tvMessage.setText(message);
		return this;
	}

	// 无动画
	public NiftyDialogBuilder withEffect(Effectstype type) {
		return this;
	}

	/**
	 * The argument is dropped here; in the library it sets how long the chosen effect's animation
	 * runs.
	 */
	public NiftyDialogBuilder withDuration(int duration) {
		return this;
	}

	public NiftyDialogBuilder withButton1Text(CharSequence text) {
		button1.setText(text);
		button1.setVisibility(View.VISIBLE);
		return this;
	}

	public NiftyDialogBuilder withButton1Bg(int color) {
		button1.setBackgroundColor(color);
		return this;
	}

	public NiftyDialogBuilder withButton1TextColor(int color) {
		button1.setTextColor(color);
		return this;
	}

	public NiftyDialogBuilder withButton2Text(CharSequence text) {
		button2.setText(text);
		button2.setVisibility(View.VISIBLE);
		return this;
	}

	public NiftyDialogBuilder withButton2Bg(int color) {
		button2.setBackgroundColor(color);
		return this;
	}

	public NiftyDialogBuilder withButton2TextColor(int color) {
		button2.setTextColor(color);
		return this;
	}

	public NiftyDialogBuilder setButton1Click(View.OnClickListener listener) {
		button1.setOnClickListener(listener);
		return this;
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener listener) {
		button2.setOnClickListener(listener);
		return this;
	}

	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
		return this;
	}
}
