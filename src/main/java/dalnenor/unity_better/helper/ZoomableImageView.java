/*
 * The view owns a Matrix that serves as its image matrix. fitToView resets it to the fitted scale
 * and centre whenever the drawable or the size changes. A pinch scales it around the fingers'
 * focus, and a one-finger move translates it. After each scale or drag, keepInBounds shifts the
 * image back so it cannot drift away. The zoom is clamped between fitScale and MAX_ZOOM times
 * fitScale, so it never goes below the fitted size.
 */
package dalnenor.unity_better.helper;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose image fits the view and can be zoomed with two fingers (up to 4x the fitted
 * size) and moved with one finger while zoomed.
 */
public class ZoomableImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;

	private final Matrix matrix = new Matrix();
	/**
	 * A scratch array for Matrix.getValues, reused by currentScale on every call.
	 */
	private final float[] values = new float[9];
	private ScaleGestureDetector scaleDetector;
	/**
	 * The scale at which the whole image fits; it is the lower zoom limit and the base that
	 * MAX_ZOOM multiplies.
	 */
	private float fitScale = 1f;
	private float lastX, lastY;

	public ZoomableImageView(Context context) {
		super(context);
		init(context);
	}

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ZoomableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float current = currentScale();
				// The new scale is clamped: for example, fitScale 0.5, current 1.8 and factor 1.25
				// target 2.25, which is capped at 2.0.
				float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, current * detector.getScaleFactor()));
				// Scaling by target/current around the focus point keeps the spot under the
				// fingers in place.
				matrix.postScale(target / current, target / current, detector.getFocusX(), detector.getFocusY());
				keepInBounds();
				return true;
			}
		});
	}

	// setImageBitmap and setImageResource both end here.
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitToView();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitToView();
	}

	/** Scales the image to fit the view and centres it. */
	private void fitToView() {
		Drawable d = getDrawable();
		// The super constructor can call setImageDrawable before this class's field initialisers
		// have run, and the matrix is still null at that point.
		if (d == null || matrix == null || getWidth() == 0 || getHeight() == 0
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		// The smaller ratio wins: a 2000x1000 image in a 1000x800 view gets min(0.5, 0.8) = 0.5,
		// and the resulting 1000x500 image is shifted down by 150 to centre it.
		fitScale = Math.min(getWidth() / dw, getHeight() / dh);
		matrix.reset();
		matrix.postScale(fitScale, fitScale);
		matrix.postTranslate((getWidth() - dw * fitScale) / 2f, (getHeight() - dh * fitScale) / 2f);
		setImageMatrix(matrix);
	}

	private float currentScale() {
		matrix.getValues(values);
		// The scale is always uniform, so the x scale alone stands for the zoom.
		return values[Matrix.MSCALE_X];
	}

	/** Centres the image on an axis where it is smaller than the view, else keeps its edges outside the view. */
	private void keepInBounds() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		// Mapping the drawable's bounds through the matrix gives the rectangle the image covers on
		// screen right now.
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		float dx = 0, dy = 0;
		if (r.width() <= getWidth()) {
			dx = (getWidth() - r.width()) / 2f - r.left;
		} else if (r.left > 0) {
			dx = -r.left;
		} else if (r.right < getWidth()) {
			dx = getWidth() - r.right;
		}
		if (r.height() <= getHeight()) {
			dy = (getHeight() - r.height()) / 2f - r.top;
		} else if (r.top > 0) {
			dy = -r.top;
		} else if (r.bottom < getHeight()) {
			dy = getHeight() - r.bottom;
		}
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first so pinches are tracked, and returning true keeps the
		// rest of the gesture coming to this view.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// The image is dragged only with one finger and no pinch in progress, so scaling
				// does not also pan it.
				if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
					matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
					keepInBounds();
				}
				// The last position is updated on every move, even when no drag happens, so the
				// next drag step does not jump.
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Continue a drag from the finger that stays down.
				int remaining = event.getActionIndex() == 0 ? 1 : 0;
				// For example, lifting finger 0 of two makes the drag continue from finger 1.
				lastX = event.getX(remaining);
				lastY = event.getY(remaining);
				break;
		}
		return true;
	}
}
