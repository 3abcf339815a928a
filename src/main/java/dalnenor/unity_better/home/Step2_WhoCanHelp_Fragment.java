/*
 * Drives the second step of a help flow, in which the user picks fellowships and interests, either
 * to ask for help ("who_help_me") or to save what they can help with ("tell_people"). On attach it
 * requests the user's current selection; the response listener splits that list into fellowship
 * and interest builders and fills the two labels. The choose buttons open a picker fragment with
 * the current ids, and the picker's result comes back through setData. Continue either moves on to
 * the support chat or saves the ids and returns to the step-two screen. While the fragment is
 * resumed, a timer on a background thread posts to a handler every five seconds, and the handler
 * shows a random banner image from external storage.
 */
package dalnenor.unity_better.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.FellowshipFragment;
import dalnenor.unity_better.R;
import dalnenor.unity_better.bean.FellowshipBean;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.AsynTaskListener;
import dalnenor.unity_better.webservices.GetFellowshipAsync;
import dalnenor.unity_better.webservices.Step2GetNeedHlepFellowshipAsync;
import dalnenor.unity_better.webservices.Step2TellMeSaveAsync;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Step2_WhoCanHelp_Fragment extends Fragment implements View.OnClickListener {
    private ImageView btnBack;
    private TextView tvStep2Mess;
    private Button btnChooseFellowShip;
    private Button btnChooseInterest;
    private Button btnContinue;
    String bannerUrl;
    private ImageView imgBanner;
    private TextView tvInterset;
    private TextView tvFellowship;
    /**
     * Either "who_help_me" or "tell_people", read from the arguments in onAttach; it picks the
     * request mode, the button texts and the keys handed to the picker.
     */
    private String fromWhere;
    /**
     * These four builders hold comma-terminated lists such as "Alpha,Beta,". That is why every
     * display or send strips the last character.
     */
    private StringBuilder shortNameInterset;
    private StringBuilder idsInterset;
    private StringBuilder shortNameFellowships;
    private StringBuilder idsFellowships;
    private ProgressDialog pgDialog;
    /**
     * Set to true once the fellowship response has arrived. A view created before that shows the
     * blocking dialog until the response cancels it.
     */
    private boolean getResponse;
    private Context context;
    private UnityPreference myPreference;
    /**
     * Absolute paths of the banner files, cleared and rebuilt on every timer tick.
     */
    ArrayList<String> f = new ArrayList<>();
    File[] listFile;
    /**
     * The lower bound for the random banner pick. It goes up by one after each banner is shown and
     * is reset to 0 once it reaches the file count.
     */
    private int position;
    private int randomPos;
    private boolean isShowBanner;
    private Timer recieverTimer;
    /**
     * The first timer tick runs at once, then one every PERIOD milliseconds, that is every five
     * seconds.
     */
    private final int DELAY = 0;
    private final int PERIOD = 5000;
    ReadPref readpref;

    public Step2_WhoCanHelp_Fragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The arguments must be set before attach and must contain "fromWhere", or this line
        // throws. Only the two known values start a request; any other value leaves the builders
        // empty and getResponse false.
        fromWhere = getArguments().getString("fromWhere");
        myPreference = new UnityPreference(activity);
        // The interest builders are created here, before any response. The response listener and
        // setData append to them or overwrite them, but never create them.
        shortNameInterset = new StringBuilder();
        idsInterset = new StringBuilder();

        if (fromWhere.equalsIgnoreCase("who_help_me")) {
            Step2GetNeedHlepFellowshipAsync asyn = new Step2GetNeedHlepFellowshipAsync(gmListener, "who_help_me");
            // The request runs in the background and reports to gmListener. It may finish before
            // or after onCreateView, so both places fill the labels from the builders.
            asyn.execute(String.valueOf(myPreference.getUserId()));


        } else if (fromWhere.equalsIgnoreCase("tell_people")) {
            Step2GetNeedHlepFellowshipAsync asyn = new Step2GetNeedHlepFellowshipAsync(gmListener, "tell_people");
            asyn.execute(String.valueOf(myPreference.getUserId()));
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.step2_whocanhelp_fragment, container, false);
        context = v.getContext();
        btnBack = (ImageView) v.findViewById(R.id.btnBack);
        tvStep2Mess = (TextView) v.findViewById(R.id.step2_mess);
        btnChooseFellowShip = (Button) v.findViewById(R.id.btnChooseFellowShip);
        btnChooseInterest = (Button) v.findViewById(R.id.btnChooseInterest);
        btnContinue = (Button) v.findViewById(R.id.btnContinue);
        tvInterset = (TextView) v.findViewById(R.id.tvWithInterestNames);
        tvFellowship = (TextView) v.findViewById(R.id.tvFellowShipNames);
        imgBanner = (ImageView) v.findViewById(R.id.bannerListImg);
        TextView tvDone = (TextView) v.findViewById(R.id.tvbtnDone);
        tvDone.setVisibility(View.GONE);
        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        tvTitle.setText("Step 2");
        btnBack.setOnClickListener(this);
        btnChooseFellowShip.setOnClickListener(this);
        btnChooseInterest.setOnClickListener(this);
        btnContinue.setOnClickListener(this);
        imgBanner.setOnClickListener(this);
        if (fromWhere.equalsIgnoreCase("who_help_me")) {
            btnContinue.setText("Ask for Help Now");
        } else {
            btnContinue.setText("Save Settings");
            tvStep2Mess.setText(getResources().getString(R.string.i_can_help_in_fellowship));
        }
        // When the view is rebuilt, for example after returning from the picker, the fields keep
        // their lists, so the labels are refilled here without the trailing comma.
        if (shortNameFellowships != null) {
            tvFellowship.setText(shortNameFellowships.toString().endsWith(",") ? shortNameFellowships.substring(0, shortNameFellowships.length() - 1) : shortNameFellowships.toString());
        }
        if (shortNameInterset != null) {
            tvInterset.setText(shortNameInterset.toString().endsWith(",") ? shortNameInterset.substring(0, shortNameInterset.length() - 1) : shortNameInterset.toString());
        }
        // The dialog stays up until gmListener gets a response, so the user cannot pick or save
        // before the current selection is known.
        if (!getResponse) {
            disableUserInteraction();
        }
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("dsfds","onPause");
        isShowBanner=false;
        // Stopping the timer here means no banner ticks reach the handler while the fragment is
        // paused. setBannerInView starts a new timer on resume.
        if(recieverTimer!=null){
            recieverTimer.purge();
            recieverTimer.cancel();
            recieverTimer=null;
        }
    }

    @Override
    public void onResume() {
        isShowBanner=true;
        // Starts the banner rotation each time the fragment resumes; setBannerInView cancels any
        // earlier timer first, so timers do not pile up.
        setBannerInView();
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        if (view.equals(btnBack)) {
            // The step-two fragment is found by its tag, and the back stack is popped at once.
            // Then this fragment is removed, and the found fragment is put into the tab container.
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            Step2Fragement nextFrag = (Step2Fragement) getActivity().getSupportFragmentManager().findFragmentByTag("Step2Fragement");
            getActivity().getSupportFragmentManager().popBackStackImmediate();
            transaction.remove(Step2_WhoCanHelp_Fragment.this);
            transaction.replace(android.R.id.tabcontent, nextFrag, "Step2Fragement");
            transaction.commit();
        } else if (view.equals(btnChooseInterest)) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            FellowshipFragment nextFrag = new FellowshipFragment();
            Bundle bundle = new Bundle();
            if (fromWhere.equalsIgnoreCase("who_help_me")) {
                bundle.putString("fromWhere", "step_2_who_help_interest");
            } else if (fromWhere.equalsIgnoreCase("tell_people")) {
                bundle.putString("fromWhere", "step_2_tell_people_interest");
            }
            // The ids go to the picker without their trailing comma, for example "3,7," becomes
            // "3,7". If nothing is selected, both keys get empty strings.
            if (idsInterset != null && idsInterset.length() > 0) {
                bundle.putString("Ids", idsInterset.substring(0, idsInterset.length() - 1));
                bundle.putString("Data", shortNameInterset.toString().endsWith(",") ? shortNameInterset.substring(0, shortNameInterset.length() - 1) : shortNameInterset.toString());
            } else {
                bundle.putString("Ids", "");
                bundle.putString("Data", "");

            }
            bundle.putString("userId", getArguments().getString("userId"));
            nextFrag.setArguments(bundle);
            transaction.replace(android.R.id.tabcontent, nextFrag, "FellowshipFragment");
            transaction.addToBackStack("Step2_WhoCanHelp_Fragment");
            transaction.commit();
        } else if (view.equals(btnChooseFellowShip)) {

            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            FellowshipFragment nextFrag = new FellowshipFragment();
            Bundle bundle = new Bundle();
            if (fromWhere.equalsIgnoreCase("who_help_me")) {
                bundle.putString("fromWhere", "step_2_who_help");
            } else if (fromWhere.equalsIgnoreCase("tell_people")) {
                bundle.putString("fromWhere", "step_2_tell_people");
            }
            if (idsFellowships != null && idsFellowships.length() > 0) {
                bundle.putString("Ids", idsFellowships.substring(0, idsFellowships.length() - 1));
                // Unlike the interest branch, the names are passed with their trailing comma as
                // stored.
                bundle.putString("Data", shortNameFellowships.toString());
            } else {
                bundle.putString("Ids", "");
                bundle.putString("Data", "");
            }
            bundle.putString("userId", getArguments().getString("userId"));
            nextFrag.setArguments(bundle);
            transaction.replace(android.R.id.tabcontent, nextFrag, "FellowshipFragment");
            transaction.addToBackStack("Step2_WhoCanHelp_Fragment");
            transaction.commit();
        } else if (view.equals(btnContinue)) {
            // Asking for help saves nothing here; the flow just moves on to the support chat
            // screen.
            if (fromWhere.equalsIgnoreCase("who_help_me")) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                Step2SupportChatFragment nextFrag = new Step2SupportChatFragment();
                Bundle bundle = new Bundle();
                bundle.putString("fromWhere", "step_2_who_help");
                nextFrag.setArguments(bundle);
                transaction.replace(android.R.id.tabcontent, nextFrag, "Step2SupportChatFragment");
                transaction.addToBackStack("Step2_WhoCanHelp_Fragment");
                transaction.commit();
            } else {
                // This builder stays null if no fellowship response arrived and the picker never
                // returned a result, so it is created empty before the check below.
                if (idsFellowships == null) {
                    idsFellowships = new StringBuilder();
                }
                if (idsFellowships.toString().length() > 0 || idsInterset.toString().length() > 0) {
                    disableUserInteraction();
                    Step2TellMeSaveAsync asyn = new Step2TellMeSaveAsync(mAsynTaskListener);
                    // The request sends three values: the user id, the fellowship ids and the
                    // interest ids, each list without its trailing comma. For example, "4,9," is
                    // sent as "4,9", and an empty list is sent as "".
                    asyn.execute("" + myPreference.getUserId(), idsFellowships.toString().endsWith(",") ? idsFellowships.substring(0, idsFellowships.length() - 1) : idsFellowships.toString(), idsInterset.toString().endsWith(",") ? idsInterset.substring(0, idsInterset.length() - 1) : idsInterset.toString());
                } else {
                    Toast.makeText(context, "Please select at least one fellowship or interset", Toast.LENGTH_SHORT).show();
                }
            }
        }else if(view.equals(imgBanner)){
            new ReadPref(getActivity());
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            WebViewFragment nextFrag= new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("fromWhere","programs");
            bundle.putString("title","");
            // bannerUrl holds the link of the banner shown by the latest timer tick. It stays null
            // until a tick has shown one.
            bundle.putString("url",bannerUrl);
            nextFrag.setArguments(bundle);
            transaction.replace(android.R.id.tabcontent, nextFrag, "WebViewFragment");
            transaction.addToBackStack("Step_2_WhoCanHelp_Fragment");
            transaction.commit();
        }
    }

    private void disableUserInteraction() {
        if (pgDialog == null) {
            // The dialog is made once, lazily, on the view's context. It cannot be cancelled by
            // the user, so only enableUserInteraction closes it.
            pgDialog = new ProgressDialog(context);
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }
        pgDialog.show();
    }

    private void enableUserInteraction() {
        // Closing the dialog is guarded, so calling this when nothing is shown does nothing.
        if (pgDialog != null && pgDialog.isShowing()) {
            pgDialog.cancel();
        }
    }

    private GetFellowshipAsync.GetFellowshipNotification gmListener = new GetFellowshipAsync.GetFellowshipNotification() {


        @Override
        public void setNotification(List<FellowshipBean> gm) {
            enableUserInteraction();
            getResponse = true;
            if (gm != null) {
                int i;
                // The fellowship builders are replaced, but the interest builders from onAttach
                // are appended to.
                shortNameFellowships = new StringBuilder();
                idsFellowships = new StringBuilder();

                // fellowships come first, then a marker entry, then interests
                for (i = 0; i < gm.size(); i++) {
                    if (gm.get(i).getDetails().equalsIgnoreCase("interset_1212"))
                        break;
                    else {
                        shortNameFellowships.append(gm.get(i).getShortName() + ",");
                        idsFellowships.append(gm.get(i).getFellowshipId() + ",");
                    }
                }
                // Here i is the marker's index, or the list size if there is no marker. With five
                // entries and the marker at index 2, entries 0 and 1 become fellowships and 3 and
                // 4 become interests. If the marker is last or missing, no interests are added.
                if ((i + 1) != gm.size()) {
                    for (int j = i + 1; j < gm.size(); j++) {
                        shortNameInterset.append(gm.get(j).getName() + ",");
                        idsInterset.append(gm.get(j).getFellowshipId() + ",");
                    }
                }
                // A label is set only when its list is non-empty, because substring(0, length - 1)
                // on an empty builder would throw.
                if (shortNameFellowships != null && shortNameFellowships.length() > 0) {
                    tvFellowship.setText(shortNameFellowships.substring(0, shortNameFellowships.length() - 1));
                }
                if (shortNameInterset != null && shortNameInterset.length() > 0) {
                    tvInterset.setText(shortNameInterset.substring(0, shortNameInterset.length() - 1));
                }
            } else {
                Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }

        }
    };
    private AsynTaskListener mAsynTaskListener = new AsynTaskListener() {
        @Override
        public void onSuccess(String result) {
            enableUserInteraction();
            // Once the save succeeds, the user returns to the step-two screen the same way the
            // back button does.
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            Step2Fragement nextFrag = (Step2Fragement) getActivity().getSupportFragmentManager().findFragmentByTag("Step2Fragement");
            getActivity().getSupportFragmentManager().popBackStackImmediate();
            transaction.remove(Step2_WhoCanHelp_Fragment.this);
            transaction.replace(android.R.id.tabcontent, nextFrag, "Step2Fragement");
            transaction.commit();
        }

        @Override
        public void onSuccessWithDetail(List<Object> list, String imageType) {

        }


        @Override
        public void onError(String error) {
            enableUserInteraction();
            Toast.makeText(context, "Please Check your Details", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The incoming names are displayed minus their last character, so they are expected to end
     * with a comma. The fellowship builders are created here if the fellowship response has not
     * filled them.
     */
    public void setData(String ids, String names, String from) {
        if (shortNameFellowships == null) {
            shortNameFellowships = new StringBuilder();
        }
        if (idsFellowships == null) {
            idsFellowships = new StringBuilder();
        }
        if ((from.equals("step_2_who_help") || from.equals("step_2_tell_people"))) {
            shortNameFellowships.delete(0, shortNameFellowships.length());
            shortNameFellowships.append(names);
            idsFellowships.delete(0, idsFellowships.length());
            idsFellowships.append(ids);
            tvFellowship.setText(shortNameFellowships.substring(0, shortNameFellowships.length() - 1));
            // The other list is shown again only if it has content, because it may be empty here.
            if (shortNameInterset.length() > 0) {
                tvInterset.setText(shortNameInterset.substring(0, shortNameInterset.length() - 1));
            }
        } else if (from.equalsIgnoreCase("step_2_who_help_interest")||from.equalsIgnoreCase("step_2_tell_people_interest")) {
            shortNameInterset.delete(0, shortNameInterset.length());
            shortNameInterset.append(names);
            idsInterset.delete(0, idsInterset.length());
            idsInterset.append(ids);
            if (shortNameFellowships.length() > 0) {
                tvFellowship.setText(shortNameFellowships.substring(0, shortNameFellowships.length() - 1));
            }
            tvInterset.setText(shortNameInterset.substring(0, shortNameInterset.length() - 1));
        }
    }


    public void setDataPreviousData(String from) {

        // Both builders must exist and hold at least one character, or the substring calls throw.
        // The from argument is not read.
        tvFellowship.setText(shortNameFellowships.substring(0, shortNameFellowships.length() - 1));

        tvInterset.setText(shortNameInterset.substring(0, shortNameInterset.length() - 1));

    }
    /**
     * The handler is created with no looper argument, so it binds to the looper of the thread that
     * builds the fragment. That lets the Timer thread trigger view updates through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message what) {
            try {
                readpref=new ReadPref(getActivity());
                f.clear();
                // Banners are read from a "BannerImages" folder in external storage. If that
                // folder is missing or is not a directory, the tick does nothing.
                File sd = new File(Environment.getExternalStorageDirectory(), "/BannerImages/");
                if (sd.isDirectory()) {  //checking the sd card folder and getting files from sd card
                    listFile = sd.listFiles();
                    for (int i = 0; i < listFile.length; i++) {
                        f.add(listFile[i].getAbsolutePath());
                        Log.e("path", listFile[i].getAbsolutePath());
                    }
                    Log.e("size sd card folder", "" + f.size());
                    if (position >= f.size()) {
                        position = 0;
                    }
                    Random rand = new Random();
                    // The pick falls between position and the file count, both ends included. With
                    // three files and position 1, nextInt(3) + 1 gives 1, 2 or 3, and 3 is mapped
                    // to 0 below.
                    randomPos = rand.nextInt(listFile.length - position + 1) + position;
                    Log.e("random pos", "" + randomPos);
                    // With an empty folder, randomPos becomes 0 and f.get(0) throws. The catch
                    // block swallows that, so the banner stays unchanged.
                    if (randomPos >= f.size()) {
                        randomPos = 0;
                    }
                    Bitmap bpImg = BitmapFactory.decodeFile(f.get(randomPos));
                    imgBanner.setImageBitmap(bpImg);

                    File file = new File(f.get(randomPos));
                    String[] img = file.getName().split("\\.");

                    // The click link is looked up by the file name before its first dot, for
                    // example "promo" for "promo.png". The view's tag is looked up by the full
                    // file name.
                    bannerUrl = readpref.getBannerImage(img[0]);
                    Log.e("url", bannerUrl);
                    imgBanner.setTag(readpref.getBannerImage(file.getName()));

                    // position only goes up after a banner is shown without error, so a failed
                    // tick does not move the lower bound.
                    position = position + 1;

                }
            } catch (Exception e) {
                // Any error in a tick is only logged, so one bad file or lookup does not stop the
                // timer.
                e.printStackTrace();
            }
        }
    };
    private void setBannerInView(){
        try {
            // Any existing timer is cancelled first, so repeated calls leave just one timer
            // running.
            if(recieverTimer!=null){
                recieverTimer.purge();
                recieverTimer.cancel();
                recieverTimer=null;
            }
            recieverTimer = new Timer();
            recieverTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The Timer thread must not touch views, so it only posts an empty message.
                    // The handler then does the file and view work.
                    mHandler.sendEmptyMessage(0);
                }
            }, DELAY, PERIOD);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
