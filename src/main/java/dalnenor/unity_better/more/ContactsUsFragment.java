/*
 * One screen serves three modes, chosen by the "fromWhere" argument. "more" is contact, "about_me"
 * shows read-only text with Send hidden, and any other value is report-user. Send posts the
 * trimmed text through ContactUsAsync to the contact or report endpoint for that mode. On success
 * an alert appears whose OK pops the back stack; any other result is toasted. While the fragment
 * is resumed, a Timer ticks mHandler, which rescans the BannerImages folder on external storage,
 * shows a random image from it and stores the link for that image. Tapping the banner opens that
 * link in WebViewFragment. onPause stops the timer and onResume starts it again.
 */
package dalnenor.unity_better.more;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.helper.Methods;
import dalnenor.unity_better.home.WebViewFragment;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.webservices.NetworkManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsUsFragment extends Fragment implements View.OnClickListener
{
    private ImageView btnBack, imgBanner;
    private TextView btnDone;
    private ProgressDialog pgDialog;
    private EditText edStatus;
    private Timer recieverTimer;

    // Banner Vars
    private final int DELAY = 0, PERIOD = 5000;
    String bannerUrl;
    /**
     * position is the lowest index the random pick may use. It rises by one each tick and wraps to
     * 0 once it reaches the number of banners.
     */
    private int randomPos, position;
    private boolean isShowBanner;
    ArrayList<String> bannerPaths = new ArrayList<String>();
    ReadPref readpref;
    File[] listFile;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.more_contact_us, container, false);
        edStatus = (EditText) view.findViewById(R.id.editText1);
        btnBack = (ImageView) view.findViewById(R.id.btnBack);
        btnDone = (TextView) view.findViewById(R.id.tvbtnDone);
        imgBanner = (ImageView) view.findViewById(R.id.bannerListImg);

        // The arguments must carry "fromWhere". The same key also picks the endpoint in
        // ContactUsAsync and the alert text.
        if (getArguments().getString("fromWhere").equals("more"))
        {
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvTitle.setText("Contacts Us");
        }
        else if (getArguments().getString("fromWhere").equals("about_me"))
        {
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvTitle.setText("About");
            btnDone.setVisibility(View.GONE);

            // In about_me mode the field is disabled, filled from the "text" argument, and Send is
            // hidden, so the only way out is back.
            edStatus.setEnabled(false);
            edStatus.setText(getArguments().getString("text"));
        }
        else
        {
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvTitle.setText("Report User");
        }
        // This runs for every mode, including about_me where the button is hidden.
        btnDone.setText("Send");

        btnBack.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        imgBanner.setOnClickListener(this);

        edStatus.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Enter on blank text clears the field and consumes the key, so whitespace-only
                // lines cannot build up. Enter on real text returns false and is handled as usual.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
                {
                    if(edStatus.getText().toString().trim().length() == 0)
                    {
                        edStatus.setText("");
                        return true;
                    }
                }

                return false;
            }
        });

        return view;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        Log.e("dsfds Contact", "onPause");
        // Clearing the timer stops banner ticks while the fragment is not in view.
        isShowBanner = false;
        if(recieverTimer != null)
        {
            recieverTimer.purge();
            recieverTimer.cancel();
            recieverTimer = null;
        }
    }

    @Override
    public void onResume()
    {

        // setBannerInView cancels any existing timer before making a new one, so repeated resumes
        // leave only one timer running.
        isShowBanner = true;
        setBannerInView();
        super.onResume();
    }

    public void onClick(View v)
    {
        if (v.equals(btnBack))
        {
            Methods.keyboardHide(getActivity());
            FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
            // Back just pops the back stack. The transaction begun above carries no operations.
            requireActivity().getSupportFragmentManager().popBackStackImmediate();
            fragmentTransaction.commit();
        }
        else if (v.equals(btnDone))
        {
            if(edStatus.getText().toString().trim().length() > 0)
            {
                Methods.keyboardHide(requireActivity());
                disableUserInteraction();
                // The text is trimmed before sending. The params are userId, text and profileId,
                // read as params[0..2] in doInBackground.
                new ContactUsAsync().execute(getArguments().getString("userId"), edStatus.getText().toString().trim(), getArguments().getString("profileId"));
            }
            else
            {
                Toast.makeText(requireActivity(), "Please enter some text", Toast.LENGTH_SHORT).show();
            }
        }
        else if(v.equals(imgBanner))
        {
            // Opens the link from the latest banner tick. It is added to the back stack, so back
            // returns to this screen. bannerUrl stays null until a banner has been shown.
            FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
            WebViewFragment webFrag = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("fromWhere", "programs");
            bundle.putString("title", "");
            bundle.putString("url", bannerUrl);
            webFrag.setArguments(bundle);
            fragmentTransaction.replace(android.R.id.tabcontent, webFrag, "WebViewFragment");
            fragmentTransaction.addToBackStack("ContactUsFragment");
            fragmentTransaction.commit();
        }
    }

    private class ContactUsAsync extends AsyncTask<String, String, String>
    {
        protected String doInBackground(String... params)
        {
            String response = "";
            try
            {
                String URL = "";
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
                // "more" posts UserID and Message to ContactUs. Any other mode posts the profileId
                // as ReportedUserID to ReportUser. about_me never gets here because its Send
                // button is hidden.
                if (getArguments().getString("fromWhere").equals("more"))
                {
                    URL = "http://admin.service.example//ServiceDev/UService.asmx/ContactUs";
                    nameValuePairs.add(new BasicNameValuePair("UserID", params[0]));
                    nameValuePairs.add(new BasicNameValuePair("Message", params[1]));
                }
                else
                {
                    URL = "http://admin.service.example//ServiceDev/UService.asmx/ReportUser";
                    nameValuePairs.add(new BasicNameValuePair("ReportingUserID", params[0]));
                    nameValuePairs.add(new BasicNameValuePair("Report", params[1]));
                    nameValuePairs.add(new BasicNameValuePair("ReportedUserID", params[2]));
                }
                response = NetworkManager.networkHitForUser(URL, nameValuePairs);

                if (response != null)
                {
                    JSONObject jObj = new JSONObject(response);
                    // ErrCode 0 maps to "success" and anything else to the first ErrString entry.
                    // A null response or any exception falls through to "fail", which
                    // onPostExecute shows as a toast.
                    if (jObj.getInt("ErrCode") == 0)
                    {
                        return "success";
                    }
                    else
                    {
                        JSONArray data = jObj.getJSONArray("ErrString");
                        return data.getString(0);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return "fail";
        }

        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // The progress dialog is closed on every result before the alert or toast.
            enableUserInteraction();

            if (result.equals("success"))
            {
                showAlertDialog();
            }
            else
            {
                Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void disableUserInteraction()
    {
        if (pgDialog == null)
        {
            pgDialog = new ProgressDialog(getActivity());
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }
        pgDialog.show();
    }

    private void enableUserInteraction()
    {
        if (pgDialog != null && pgDialog.isShowing())
        {
            pgDialog.cancel();
        }
    }

    private void showAlertDialog()
    {
        AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
        alert.setTitle(getResources().getString(R.string.new_app_name));
        // The message follows the same fromWhere split as the endpoint, so every mode other than
        // "more" reports success as a report.
        if (getArguments().getString("fromWhere").equals("more"))
        {
            alert.setMessage("Message has been sent successfully.");
        }
        else
        {
            alert.setMessage("Report has been sent successfully.");
        }
        alert.setIcon(R.drawable.ic_launcher);
        alert.setButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                fragmentTransaction.commit();
            }
        });

        alert.show();
    }

    private void setBannerInView()
    {
        try
        {
            if(recieverTimer != null)
            {
                recieverTimer.purge();
                recieverTimer.cancel();
                recieverTimer = null;
            }
            // The timer thread only posts an empty message, so the work on the banner view runs in
            // mHandler rather than on the timer thread.
            recieverTimer = new Timer();
            recieverTimer.schedule(new TimerTask()
            {
                public void run()
                {
                    mHandler.sendEmptyMessage(0);
                }
            }, DELAY, PERIOD);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            try
            {
                // ReadPref is rebuilt on each tick to look up the link for the chosen file.
                readpref = new ReadPref(getActivity());

                // The list is rebuilt from the folder on every tick, so added or removed images
                // take effect on the next change.
                bannerPaths.clear();
                File file = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");

                // If the folder is missing, nothing changes and the banner keeps its last image.
                if(file.isDirectory())
                {
                    listFile = file.listFiles();

                    for(int i = 0; i < listFile.length; i++)
                    {

                        // collect the path of every banner image in the folder
                        bannerPaths.add(listFile[i].getAbsolutePath());
                        Log.e("path", listFile[i].getAbsolutePath() + "");
                    }

                    Log.e("size sd card folder", "" + bannerPaths.size());

                    if(position >= bannerPaths.size())
                    {
                        position = 0;
                    }

                    Random rand = new Random();
                    // pick a random banner between the current position and the last one
                    randomPos = rand.nextInt(listFile.length - position) + position;
                    Log.e("random pos", "" + randomPos);

                    Bitmap objBitmap = BitmapFactory.decodeFile(bannerPaths.get(randomPos));
                    imgBanner.setImageBitmap(objBitmap);
                    File f = new File(bannerPaths.get(randomPos));
                    // The link is looked up by file name. bannerUrl serves the tap handler, and
                    // the same value is also stored as the view's tag.
                    bannerUrl = readpref.getBannerImage(f.getName());
                    imgBanner.setTag(readpref.getBannerImage(f.getName()));
                    position++;
                }
            }
            catch (Exception e)
            {
                // Any failure in a tick, such as a file that won't decode or an empty folder, is
                // only printed, and the next tick tries again.
                e.printStackTrace();
            }
        }
    };
}
