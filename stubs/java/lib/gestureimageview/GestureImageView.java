/* Stand-in for the repackaged gesture image view (lib.gestureimageview): a plain ImageView, no
 * pinch or drag. The app only clicks it and loads into it with Glide. */
package lib.gestureimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
