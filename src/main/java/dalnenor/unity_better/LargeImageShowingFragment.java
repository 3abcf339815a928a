/*
 * Fragment that shows one image, loaded from the "imgUrl" string in its arguments, into a
 * CustomeOverlayImageview. It hides the shared header's done button and sets the title to "Image".
 */
package dalnenor.unity_better;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dalnenor.unity_better.helper.CustomeOverlayImageview;
import dalnenor.unity_better.urltoimage.ImageLoader2;

public class LargeImageShowingFragment extends Fragment {

    private CustomeOverlayImageview imageView;
    private ImageLoader2 imageLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.large_image_showing_fragment, container, false);
        imageView = (CustomeOverlayImageview) view.findViewById(R.id.imageView);
        imageLoader = new ImageLoader2(view.getContext());

        view.findViewById(R.id.tvbtnDone).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tvTitle)).setText("Image");

        // Arguments must be present and hold "imgUrl"; the fragment reads no other source for the
        // address.
        Bundle mBundle = getArguments();
        String url = mBundle.getString("imgUrl");

        imageLoader.DisplayBanner(url, imageView, 150, 150);

        imageView.setParameter(true);

        return view;
    }
}
