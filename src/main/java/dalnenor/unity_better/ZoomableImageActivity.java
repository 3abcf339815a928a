/*
 * Shows one image in a zoomable view, downloading it on a worker thread and caching it as a file
 * in an app folder on external storage. onCreateView reads the "imagePath" and "fromWhere"
 * arguments, starts the download and shows a placeholder. The worker sends the cached file path to
 * handler, which decodes it and hides the progress bar. The back button uses fromWhere to choose
 * which earlier fragment, found by tag, goes back into the tab content.
 */
package dalnenor.unity_better;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.helper.ZoomableImageView;
import dalnenor.unity_better.home.FriendsFragment;
import dalnenor.unity_better.home.MeProfileFragment;
import dalnenor.unity_better.home.StatusbyProfile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class ZoomableImageActivity  extends Fragment implements View.OnClickListener{

    private ImageView btnBack;
    private ZoomableImageView imageView;
    private ProgressBar showImg;
    /**
     * Origin name from the arguments; onClick compares it, ignoring case, to choose the fragment
     * to restore.
     */
    private String fromWhere;
    /**
     * Cache folder; each cached file is named by the last URL path segment, so two URLs ending in
     * the same name share one file.
     */
    private final String path = Environment.getExternalStorageDirectory() + "/Unity App/UserLargeImg/";
    /**
     * Created without a looper argument, so messages are handled on the looper of the thread that
     * builds the fragment; msg.obj carries the cached file path.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Skips the update when no path was sent or the view is gone.
            if (msg.obj != null && imageView != null) {
                Bitmap bitmapUserImage = BitmapFactory.decodeFile(msg.obj.toString());
                imageView.setImageBitmap(bitmapUserImage);
                showImg.setVisibility(View.GONE);
            }
        }
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentProfileView = inflater.inflate(R.layout.zoomable_imageview, container, false);
        showImg = (ProgressBar) contentProfileView.findViewById(R.id.showImg);
        imageView = (ZoomableImageView) contentProfileView.findViewById(R.id.imageView);
        btnBack = (ImageView) contentProfileView.findViewById(R.id.btnBack);
        TextView tvDone = (TextView) contentProfileView.findViewById(R.id.tvbtnDone);
        tvDone.setVisibility(View.GONE);
        TextView tvTitle = (TextView) contentProfileView.findViewById(R.id.tvTitle);
        tvTitle.setText("Image File");

        fromWhere = getArguments().getString("fromWhere");

        // If handler runs on the main thread, the result cannot be shown until this method
        // returns, so the placeholder set below is replaced by the image rather than overwriting
        // it.
        callDownloadThread(getArguments().getString("imagePath"));
        btnBack.setOnClickListener(this);

        // Placeholder shown until the full image is loaded
        imageView.setImageResource(R.drawable.better_placeholder);

        return contentProfileView;
    }

    // Downloads the image into the local cache folder unless it is already there, then shows it
    private void callDownloadThread(final String url) {
        Thread mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String userProfileImgName = url.substring(url.lastIndexOf("/") + 1);
                    File ufile = new File(path + userProfileImgName);
                    // A file already at this path is reused with no network access.
                    if (!ufile.isFile()) {
                        ufile = new File(path + userProfileImgName);
                        Bitmap mbitmap;
                        // try-with-resources closes the stream whether decoding succeeds or not.
                        try (InputStream in = new URL(url).openStream()) {
                            mbitmap = BitmapFactory.decodeStream(in);
                        }
                        try (FileOutputStream out = new FileOutputStream(ufile)) {
                            // The format depends only on ".png" or ".PNG" appearing anywhere in
                            // the URL; anything else, including other letter cases, is written as
                            // JPEG at quality 100.
                            if (url.contains(".png") || url.contains(".PNG"))
                                mbitmap.compress(Bitmap.CompressFormat.PNG, 100, out); //For Other PNG images...
                            else
                                mbitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        }
                    }

                    // The path is sent for both fresh downloads and cache hits, so the handler
                    // always decodes from disk.
                    Message message = Message.obtain();
                    message.obj = path + userProfileImgName;
                    handler.sendMessage(message);

                } catch (Exception e) {
                    // Any failure in download, decode or write ends here; only the progress bar is
                    // hidden and the placeholder stays.
                    e.printStackTrace();
                    // Nothing is done if the fragment is no longer attached. runOnUiThread is
                    // needed because views may only be changed on the main thread.
                    if(getActivity() != null){
                       getActivity().runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                             showImg.setVisibility(View.GONE);
                           }
                       });
                    }
                }
            }
        });
        mThread.start();
    }

    @Override
    public void onClick(View v) {
        if(v.equals(btnBack)){
            FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();

            // "otherUserProfile" and "OtherUserProfileFragment" lead to the same restore. In each
            // named branch the target is found by tag before popBackStackImmediate, then this
            // fragment is removed and the target replaces the tab content.
            if(fromWhere.equalsIgnoreCase("otherUserProfile")) {
                OtherUserProfileFragment otherUserProfileFragment = (OtherUserProfileFragment)requireActivity().getSupportFragmentManager().findFragmentByTag("OtherUserProfileFragment");
                requireActivity().getSupportFragmentManager().popBackStackImmediate();
                fragmentTransaction.remove(this);
                fragmentTransaction.replace(android.R.id.tabcontent, otherUserProfileFragment,"OtherUserProfileFragment");
                fragmentTransaction.commit();
            }else if(fromWhere.equalsIgnoreCase("OtherUserProfileFragment")) {
                OtherUserProfileFragment otherUserProfileFragment = (OtherUserProfileFragment)requireActivity().getSupportFragmentManager().findFragmentByTag("OtherUserProfileFragment");
                requireActivity().getSupportFragmentManager().popBackStackImmediate();
                fragmentTransaction.remove(this);
                fragmentTransaction.replace(android.R.id.tabcontent, otherUserProfileFragment,"OtherUserProfileFragment");
                fragmentTransaction.commit();
            }else if(fromWhere.equalsIgnoreCase("MeProfileFragment")){
                MeProfileFragment meProfileFragment = (MeProfileFragment)requireActivity().getSupportFragmentManager().findFragmentByTag("MeProfileFragment");
                requireActivity().getSupportFragmentManager().popBackStackImmediate();
                fragmentTransaction.remove(this);
                fragmentTransaction.replace(android.R.id.tabcontent, meProfileFragment,"MeProfileFragment");
                fragmentTransaction.commit();
            }else if(fromWhere.equalsIgnoreCase("StatusbyProfile")){
                StatusbyProfile statusbyProfile = (StatusbyProfile)requireActivity().getSupportFragmentManager().findFragmentByTag("StatusbyProfile");
                requireActivity().getSupportFragmentManager().popBackStackImmediate();
                fragmentTransaction.remove(this);
                fragmentTransaction.replace(android.R.id.tabcontent, statusbyProfile,"StatusbyProfile");
                fragmentTransaction.commit();
            }else if(fromWhere.equalsIgnoreCase("FriendsFragment")){
                FriendsFragment friendsFragment = (FriendsFragment)requireActivity().getSupportFragmentManager().findFragmentByTag("FriendsFragment");
                requireActivity().getSupportFragmentManager().popBackStackImmediate();
                fragmentTransaction.remove(this);
                fragmentTransaction.replace(android.R.id.tabcontent, friendsFragment,"FriendsFragment");
                fragmentTransaction.commit();
            }else{
                // For an unrecognised origin, only the back stack is popped and the empty
                // transaction is committed.
                requireActivity().getSupportFragmentManager().popBackStackImmediate();
                fragmentTransaction.commit();
            }
        }
    }
}
