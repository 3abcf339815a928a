package dalnenor.appstudioz.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel widget the OnWheel*Listener callbacks report about. Only the type is needed here:
 * nothing in the app builds a wheel.
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
