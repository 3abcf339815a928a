/*
 * Shows one image from the "imagePath" argument, loaded through ImageLoader, under the title
 * "Image File", and returns to the previous screen when back is pressed.
 */
package dalnenor.unity_better.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.urltoimage.ImageLoader;

public class ZoomImageMeeting extends Fragment implements View.OnClickListener {
    private ImageView btnBack,imageView;
    String imagePath = "";
    ImageLoader loader;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.zoom_image, container, false);
        imageView =  view.findViewById(R.id.img_enlargeImage);

        btnBack =  view.findViewById(R.id.btnBack);
        // This screen only views an image, so the header's Done button is hidden.
        view.findViewById(R.id.tvbtnDone).setVisibility(View.GONE);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText("Image File");
        loader =new ImageLoader(getActivity());
        if (getArguments()!=null){
            imagePath = getArguments().getString("imagePath");
        }

        loader.DisplayImage(imagePath, imageView);
        btnBack.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v)
    {
       if(v.equals(btnBack))
        {
            // popBackStackImmediate does the return, going back at once to whichever fragment
            // added this one to the back stack.
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            getActivity().getSupportFragmentManager().popBackStackImmediate();
            fragmentTransaction.commit();
        }

    }
}
