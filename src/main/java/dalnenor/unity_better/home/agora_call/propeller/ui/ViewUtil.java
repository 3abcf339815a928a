package dalnenor.unity_better.home.agora_call.propeller.ui;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Guards against double taps: a touch or key press that comes too soon after the previous one is
 * swallowed.
 */
public class ViewUtil {

    private static final long MIN_INTERVAL_MS = 500;

    private static long lastTouchDown;
    private static long lastKeyDown;

    /**
     * Returns true (swallow) for a touch-down that follows the last accepted one within the
     * interval. Other actions of a gesture pass.
     */
    public static boolean checkDoubleTouchEvent(MotionEvent event, View view) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        long now = event.getEventTime();
        if (now - lastTouchDown < MIN_INTERVAL_MS) {
            return true;
        }
        lastTouchDown = now;
        return false;
    }

    /**
     * Returns true (swallow) for a key-down that follows the last accepted one within the
     * interval, auto-repeats included.
     */
    public static boolean checkDoubleKeyEvent(KeyEvent event, View view) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        long now = event.getEventTime();
        if (now - lastKeyDown < MIN_INTERVAL_MS) {
            return true;
        }
        lastKeyDown = now;
        return false;
    }
}
