/* Stand-in for the repackaged android-wheel array adapter (lib.wheel.adapters): one TextView per
 * array item, styled by configureTextView with the text size and colour set on the adapter. */
package lib.wheel.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ArrayWheelAdapter<T> {

	private final Context context;
	private final T[] items;
	private int textSize = 18;
	private int textColor = Color.BLACK;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	protected void configureTextView(TextView view) {
		view.setTextColor(textColor);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setGravity(Gravity.CENTER);
		view.setLines(1);
		view.setPadding(0, 12, 0, 12);
	}

	// WheelView 每项都新建视图，convertView 总为 null
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = new TextView(context);
		configureTextView(view);
		view.setText(items[index].toString());
		return view;
	}
}
