package dalnenor.unity_better.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that can draw a translucent dark overlay over its image; setParameter switches the
 * overlay on or off.
 */
public class CustomeOverlayImageview extends ImageView {

	private boolean overlay;

	public CustomeOverlayImageview(Context context) {
		super(context);
	}

	public CustomeOverlayImageview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomeOverlayImageview(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setParameter(boolean overlay) {
		this.overlay = overlay;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (overlay) {
			canvas.drawColor(Color.argb(60, 0, 0, 0));
		}
	}
}
