/*
 * onDraw clips the canvas to the largest circle centred in the view and then lets ImageView draw
 * the image inside it, so the corners outside the circle stay undrawn.
 */
package dalnenor.unity_better.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside a circle (user avatars).
 */
public class RoundedImageView extends ImageView {

	/**
	 * One Path is reused and reset on each draw, so drawing allocates nothing new.
	 */
	private final Path clip = new Path();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		clip.reset();
		clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		canvas.save();
		// The save and restore around the clip keep it from applying to anything drawn after this
		// view.
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
