/*
 * Map fragment that makes the map's drawing surface transparent. After the map view is built, it
 * searches the view tree for the first SurfaceView, clears its background and sets its pixel
 * format. It also keeps a preventParentScrolling flag, true by default, which callers can read and
 * change.
 */
package dalnenor.unity_better;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

public class NiceSupportMapFragment extends SupportMapFragment {
    private boolean preventParentScrolling = true;
    private View drawingView = null;

    /**
     * Depth-first search that goes into each child group before testing the child itself and stops
     * at the first SurfaceView, making its background transparent on the way; returns null when
     * the tree has none.
     */
    private View searchAndFindDrawingView(ViewGroup g) {
        int n = g.getChildCount();
        for (int i = 0; i < n; i++) {
            View v = g.getChildAt(i);

            if (v instanceof ViewGroup) {
                View returnMe = searchAndFindDrawingView((ViewGroup) v);
                if (returnMe != null)
                    return returnMe;
            }
            if (v instanceof SurfaceView) {
                v.setBackgroundColor(Color.TRANSPARENT);
                return v;
            }
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ViewGroup view = (ViewGroup) super.onCreateView(layoutInflater, viewGroup, bundle);
        view.setBackgroundColor(Color.TRANSPARENT);
        // The map's own view tree is ready only after super.onCreateView returns, so the search
        // has to run after that call.
        this.drawingView = searchAndFindDrawingView(view);

        if (this.drawingView != null) {
            this.drawingView.setBackgroundColor(Color.TRANSPARENT);
            ((SurfaceView) drawingView).getHolder().setFormat(PixelFormat.RGB_888);
        }
        return view;
    }

    /**
     * The flag is only stored here; callers that handle touch events read it through this getter.
     */
    public boolean getPreventParentScrolling() {
        return this.preventParentScrolling;
    }

    public void setPreventParentScrolling(boolean preventScrolling) {
        this.preventParentScrolling = preventScrolling;
    }
}
