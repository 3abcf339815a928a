/*
 * Shows a search filter form for finding people: a free-text field, a minimum and maximum age set
 * with two seek bars, a gender choice, a fellowship selection and a location toggle. The
 * fragment's `fromWhere` argument decides where Done sends the criteria. For group creation or
 * editing, a new `SelectGroupMembersFragement` receives them in a Bundle. Otherwise an existing
 * `FriendsFragment` or `NearByFragment`, found by tag, receives them through `setSearchData`.
 * Other screens feed values back in through `setLatLong` and `setFellowShipData`. While the
 * fragment is resumed, a `Timer` ticks every five seconds into a `Handler` that reloads banner
 * images from external storage, shows one picked at random and remembers its link for a click.
 */
package dalnenor.unity_better.home;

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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.FellowshipFragment;
import dalnenor.unity_better.MapFragment;
import dalnenor.unity_better.R;
import dalnenor.unity_better.SelectGroupMembersFragement;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.helper.Methods;
import dalnenor.unity_better.preference.ReadPref;
import dalnenor.unity_better.support.CreateSupportGroupFragment;
import dalnenor.unity_better.support.EditgroupFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One `onClick` serves every clickable view; it tells them apart by comparing the clicked view
 * with each stored widget.
 */
public class NearBySearchFragment extends Fragment implements View.OnClickListener
{


    private ImageView btnBack;

    /**
     * Both are plain `TextView`s that act as buttons through the shared click listener.
     */
    private TextView btnDone, chooseFellowShip;
    private Context context;
    private TextView tvFellowShipData;
    private EditText edSearch;
    private SeekBar minSeekBar;
    private SeekBar maxSeekBar;
    /**
     * `minVal` and `maxVal` are fields rather than view state, so they keep the last chosen ages
     * when the view is rebuilt, and `onCreateView` restores the bars and labels from them.
     */
    private int minVal;
    private int maxVal;
    private TextView tvMinAge;
    private TextView tvMaxAge;
    private TextView tvTitle;
    private RadioButton rbFemale;
    private RadioButton rbMale;
    private RadioButton rbBoth;
    /**
     * `lat` and `longi` stay "0.0" until `setLatLong` is called; they are forwarded as strings on
     * Done.
     */
    private String lat = "0.0";
    private String longi = "0.0";
    private Button mapButton;
    /**
     * Stays empty until `setFellowShipData` supplies the chosen ids.
     */
    private String fellowShipIds = "";
    /**
     * `distance` is forwarded only through `setSearchData`; the group member Bundle does not carry
     * it.
     */
    private String distance = "15000";
    /**
     * Null until a fellowship is chosen; `onCreateView` and the fellowship click both check for
     * null before using it.
     */
    private String fellowShipData;

    private String fromWhere;
    private boolean locationEnabled;
    private ToggleButton tbEnableLocation;
    //....................................Banners..........................................
    private ImageView imgBanner;
    ReadPref readpref;
    File[] listFile;
    ArrayList<String> bannerPaths = new ArrayList<>();
    private boolean isShowBanner;
    /**
     * A zero delay makes the first banner appear as soon as the timer starts, then every `PERIOD`
     * ms after.
     */
    private final int DELAY = 0;
    private final int PERIOD = 5000; //in milliseconds
    private int randomPos;
    /**
     * Lower bound for the next random banner pick; it grows by one per banner shown and wraps to 0
     * once it reaches the number of files.
     */
    private int position;
    /**
     * At most one timer runs: `setBannerInView` and `onPause` both cancel any existing one first.
     */
    private Timer recieverTimer;
    /**
     * Link of the banner currently shown; it is null until the first banner loads and is read when
     * the banner is clicked.
     */
    String bannerUrl;
    //...................................End...........................................

    public NearBySearchFragment()
    {
        // Defaults are set before any view exists, so the first `onCreateView` shows an age range
        // of 1 to 100.
        minVal=1;
        maxVal=100;
    }
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.nearby_search_fragment,
                container, false);

        context = view.getContext();
        mapButton = (Button) view.findViewById(R.id.btn_mapButton);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        chooseFellowShip = (TextView) view.findViewById(R.id.chooseFellowShip);
        tvFellowShipData = (TextView) view.findViewById(R.id.fellowShipData);
        btnBack = (ImageView) view.findViewById(R.id.btnBack);
        btnDone = (TextView) view.findViewById(R.id.tvbtnDone);
        edSearch = (EditText) view.findViewById(R.id.edSearch);
        minSeekBar = (SeekBar) view.findViewById(R.id.minSeekBar);
        maxSeekBar = (SeekBar) view.findViewById(R.id.maxSeekBar);
        tvMinAge = (TextView) view.findViewById(R.id.tvMinAge);
        tvMaxAge = (TextView) view.findViewById(R.id.tvMaxAge);
        rbMale = (RadioButton) view.findViewById(R.id.male);
        rbFemale = (RadioButton) view.findViewById(R.id.female);
        rbBoth = (RadioButton) view.findViewById(R.id.both);
        imgBanner=(ImageView) view.findViewById(R.id.bannerListImg);

        tbEnableLocation=(ToggleButton)view.findViewById(R.id.enableLocation);

        // `fromWhere` must be present: every branch of `onClick` calls `equals` on it, which
        // throws if the argument is missing.
        fromWhere = getArguments().getString("fromWhere");

        tvTitle.setText("Search");
        tvMaxAge.setText("" + maxVal);
        tvMinAge.setText("" + minVal);

        btnBack.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        mapButton.setOnClickListener(this);
        chooseFellowShip.setOnClickListener(this);
        imgBanner.setOnClickListener(this);

        // The toggle's checked state and "on" background are restored only when the flag is true;
        // otherwise the layout's initial state stands.
        if(locationEnabled)
        {
            tbEnableLocation.setChecked(locationEnabled);
            tbEnableLocation.setBackgroundDrawable(getResources().getDrawable(R.drawable.on));
        }

        // The listener is attached after the initial `setChecked`, which is why the background is
        // set by hand just above.
        tbEnableLocation.setOnCheckedChangeListener(onCheckedlistener);
        // The bars are set before their listeners are attached, so these calls do not feed back
        // into `minVal`/`maxVal` through the listeners.
        maxSeekBar.setProgress(maxVal);
        minSeekBar.setProgress(minVal);

        Log.e("Hey",minVal+", "+maxVal);

        // Restores the fellowship label when the view is rebuilt on returning from another screen.
        if (fellowShipData != null)
        {
            tvFellowShipData.setText(fellowShipData);
        }
        maxSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // No check against the minimum happens here; the bars may cross freely, and the
                // order is only checked on Done.
                maxVal = progress;
                tvMaxAge.setText("" + progress);
            }
        });
        minSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // Mirrors the max bar: it updates the field and label on every change, with no
                // bound check.
                minVal = progress;
                tvMinAge.setText("" + progress);
            }
        });
        // The radio buttons route through `onClick`, which unchecks the other two so only the
        // tapped one stays checked.
        rbMale.setOnClickListener(this);
        rbFemale.setOnClickListener(this);
        rbBoth.setOnClickListener(this);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("dsfds","onPause");
        isShowBanner=false;
        // Cancelling stops further ticks so no banner messages are queued while paused; nulling
        // lets the next `setBannerInView` start afresh.
        if (recieverTimer != null)
        {
            recieverTimer.purge();
            recieverTimer.cancel();
            recieverTimer = null;
        }
    }

    @Override
    public void onResume() {
        isShowBanner = true;
        // Restarts the banner rotation on every resume, which pairs with the cancel in `onPause`.
        setBannerInView();
        super.onResume();
    }
    /**
     * Only swaps the toggle's background; the checked state itself is read by the map button in
     * `onClick`.
     */
    CompoundButton.OnCheckedChangeListener onCheckedlistener=new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked)
            {
                tbEnableLocation.setBackgroundDrawable(getResources().getDrawable(R.drawable.on));
            }
            else
            {
                tbEnableLocation.setBackgroundDrawable(getResources().getDrawable(R.drawable.off));
            }
        }
    };



    @Override
    public void onClick(View arg0)
    {

        if (arg0.equals(mapButton))
        {
            // The map opens only while location is switched on; otherwise the tap does nothing.
            // The back stack entry brings the user back here from the map.
            if(tbEnableLocation.isChecked())
            {
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                MapFragment searchFragement = new MapFragment("Search");
                fragmentTransaction.replace(android.R.id.tabcontent,searchFragement, "MapFragment");
                fragmentTransaction.addToBackStack("NearBySearchFragment");
                fragmentTransaction.commit();
            }

        } else if (arg0.equals(btnBack))
        {
            Methods.keyboardHide(context);
            // Each back branch finds the earlier screen by its tag, pops the back stack at once,
            // then removes this fragment and puts that screen back into the tab container. Each
            // branch relies on a fragment with that tag already existing.
            if (fromWhere.equals("createGroup"))
            {
                FragmentTransaction fragmentTransaction=getActivity().getSupportFragmentManager().beginTransaction();
                CreateSupportGroupFragment createSupportGroupFragment=(CreateSupportGroupFragment) getActivity().getSupportFragmentManager().findFragmentByTag("CreateSupportGroupFragment");
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                fragmentTransaction.remove(this);
                fragmentTransaction.replace(android.R.id.tabcontent, createSupportGroupFragment, "CreateSupportGroupFragment");
                fragmentTransaction.commit();

            } else if (fromWhere.equals("editGroup"))
            {
                FragmentTransaction fragmentTransaction=getActivity().getSupportFragmentManager().beginTransaction();
                EditgroupFragment editgroupFragment=(EditgroupFragment) getActivity().getSupportFragmentManager().findFragmentByTag("EditgroupFragment");
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                fragmentTransaction.remove(this);
                fragmentTransaction.replace(android.R.id.tabcontent, editgroupFragment, "EditgroupFragment");
                fragmentTransaction.commit();
            } else if (fromWhere.equals("friends")||fromWhere.equals("profile"))
            {
                FragmentTransaction fragmentTransaction=getActivity().getSupportFragmentManager().beginTransaction();
                FriendsFragment friendsFragment = (FriendsFragment) getActivity().getSupportFragmentManager().findFragmentByTag("FriendsFragment");
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                fragmentTransaction.remove(this);
                fragmentTransaction.replace(android.R.id.tabcontent, friendsFragment, "FriendsFragment");
                fragmentTransaction.commit();
            } else
            {
                FragmentTransaction fragmentTransaction=getActivity().getSupportFragmentManager().beginTransaction();
                NearByFragment nearByFragment=(NearByFragment) getActivity().getSupportFragmentManager().findFragmentByTag("NearByFragment");
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                fragmentTransaction.remove(this);
                fragmentTransaction.replace(android.R.id.tabcontent,nearByFragment, "NearByFragment");
                fragmentTransaction.commit();
            }
        } else if (arg0.equals(btnDone))
        {

            Methods.keyboardHide(context);

            // Equal ages pass: min 30 with max 30 goes ahead, while min 40 with max 30 shows the
            // toast and stays on this screen.
            if (maxVal < minVal)
            {
                Toast.makeText(
                        context,
                        "Max age can't be below from Min age",
                        Toast.LENGTH_SHORT).show();
            } else
            {
                // Group flows open a fresh member picker with the criteria in a Bundle. Gender is
                // coded 2 for both, 0 for female and 1 for male, and the key is left out when no
                // button is checked.
                if (fromWhere.equals("createGroup") || fromWhere.equals("editGroup")) {
                    // SelectGroupMembersFragement
                    FragmentTransaction fragmentTransaction = (FragmentTransaction) getActivity().getSupportFragmentManager()
                            .beginTransaction();
                    SelectGroupMembersFragement fragement = new SelectGroupMembersFragement();
                    Bundle data = new Bundle();
                    data.putString("fromWhere", fromWhere);
                    data.putString("searchKey", edSearch.getText().toString());
                    data.putInt("maxAge", maxVal);
                    data.putInt("minAge", minVal);
                    if (rbBoth.isChecked()) {
                        data.putInt("gender", 2);
                    } else if (rbFemale.isChecked()) {
                        data.putInt("gender", 0);
                    } else if (rbMale.isChecked()) {
                        data.putInt("gender", 1);
                    }
                    data.putString("fellowshipIds", fellowShipIds);
                    data.putString("lati", lat);
                    data.putString("longi", longi);
                    // `memberKey` is passed straight through from this fragment's own arguments.
                    data.putString("memberKey",getArguments().getString("memberKey"));
                    fragement.setArguments(data);
                    fragmentTransaction.replace(android.R.id.tabcontent, fragement,"SelectGroupMembersFragement");
                    fragmentTransaction.addToBackStack("NearBySearchFragment");
                    fragmentTransaction.commit();
                } else if (fromWhere.equals("friends")||fromWhere.equals("profile"))
                {
                    FragmentTransaction fragmentTransaction=getActivity().getSupportFragmentManager().beginTransaction();
                    FriendsFragment friendsFragment = (FriendsFragment) getActivity().getSupportFragmentManager().findFragmentByTag("FriendsFragment");
                    // The search text goes in twice. Gender comes from a ternary: male gives 1,
                    // then female gives 0, and anything else gives 2, so having nothing checked
                    // counts as both here.
                    friendsFragment.setSearchData(edSearch.getText().toString(), maxVal, minVal,
                            rbMale.isChecked() ? 1 : rbFemale.isChecked() ? 0 : 2, edSearch.getText().toString(),
                            fellowShipIds, lat, longi, true,distance);
                    // The criteria are pushed into the existing fragment before it is shown again,
                    // so it can use them when it resumes.
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                    fragmentTransaction.remove(this);
                    fragmentTransaction.replace(android.R.id.tabcontent, friendsFragment, "FriendsFragment");
                    fragmentTransaction.commit();

                }
                else
                {
                    FragmentTransaction fragmentTransaction=getActivity().getSupportFragmentManager().beginTransaction();
                    NearByFragment nearByFragment=(NearByFragment) getActivity().getSupportFragmentManager().findFragmentByTag("NearByFragment");
                    nearByFragment.setSearchData(edSearch.getText().toString(), maxVal, minVal,
                            rbMale.isChecked() ? 1 : rbFemale.isChecked() ? 0 : 2, edSearch.getText().toString(),
                            fellowShipIds, lat, longi, true,distance);
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                    fragmentTransaction.remove(this);
                    fragmentTransaction.replace(android.R.id.tabcontent,nearByFragment, "NearByFragment");
                    fragmentTransaction.commit();

                }
                // Logged after any of the three branches, once the age check has passed.
                Logger.e("Search  Value "+edSearch.getText().toString()+"  Lat "+lat +"  Long "+longi+" MinAge "+minVal+"  MaxAge "+maxVal);
            }

        } else if (arg0.equals(chooseFellowShip))
        {
            // The fellowship picker receives the current selection, or empty strings if there is
            // none. The choice returns through `setFellowShipData`.
            FragmentTransaction fragmentTransaction = (FragmentTransaction) getActivity().getSupportFragmentManager().beginTransaction();
            FellowshipFragment fragement = new FellowshipFragment();
            Bundle data = new Bundle();
            if (fellowShipData != null)
            {
                data.putString("Data", fellowShipData);
                data.putString("Ids", fellowShipIds);
            } else
            {
                data.putString("Data", "");
                data.putString("Ids", "");
            }
            data.putString("fromWhere", "near_by_search");
            fragement.setArguments(data);
            fragmentTransaction.replace(android.R.id.tabcontent, fragement, "FellowshipFragment");
            fragmentTransaction.addToBackStack("NearBySearchFragment");
            fragmentTransaction.commit();

        } else if (arg0.equals(rbBoth))
        {
            // Manual mutual exclusion: tapping one gender option clears the other two.
            rbMale.setChecked(false);
            rbFemale.setChecked(false);
        } else if (arg0.equals(rbMale))
        {
            rbBoth.setChecked(false);
            rbFemale.setChecked(false);
        } else if (arg0.equals(rbFemale))
        {
            rbMale.setChecked(false);
            rbBoth.setChecked(false);
        }
        else if(arg0.equals(imgBanner))
        {
            // Opens the link of whichever banner is on screen at the moment of the tap.
            FragmentTransaction fragmentTransaction = (FragmentTransaction) getActivity().getSupportFragmentManager().beginTransaction();
            WebViewFragment webViewFragment=new WebViewFragment();
            Bundle data=new Bundle();
            data.putString("fromWhere", "programs");
            data.putString("title", "");
            data.putString("url", bannerUrl);
            webViewFragment.setArguments(data);
            fragmentTransaction.replace(android.R.id.tabcontent,webViewFragment, "WebViewFragment");
            fragmentTransaction.addToBackStack("NearBySearchFragment");
            fragmentTransaction.commit();
        }
    }

    /**
     * The stored values take effect only on the next Done, where they are passed on as they are.
     */
    public void setLatLong(String lat, String longi,String distance)
    {
        this.lat = lat;
        this.longi = longi;
        this.distance = distance;
        Logger.e("Lat And Long" + lat + "   " + longi+"  Distance  "+distance);
    }

    /**
     * The first parameter holds the ids and the second the display text. The label is updated
     * directly, so the view must already exist.
     */
    public void setFellowShipData(String data, String fellowShipInfo)
    {
        fellowShipData = fellowShipInfo;
        fellowShipIds = data;
        tvFellowShipData.setText(fellowShipInfo);
    }

    private void setBannerInView()
    {
        try
        {
            // Cancels any running timer so repeated resumes never stack up several schedules.
            if (recieverTimer != null)
            {
                recieverTimer.purge();
                recieverTimer.cancel();
                recieverTimer = null;
            }
            recieverTimer = new Timer();
            recieverTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    // `TimerTask.run` runs on the timer's own thread, so it only posts an empty
                    // message and leaves all view work to the `Handler`.
                    mHandler.sendEmptyMessage(0);
                }
            }, DELAY, PERIOD);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * A `Handler` built without a `Looper` argument binds to the looper of the thread that creates
     * the fragment, and `handleMessage` runs on that thread.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {

            try
            {
                readpref=new ReadPref(getActivity());
                bannerPaths.clear();
                // The folder is listed again on every tick, so files added or removed show up on
                // the next rotation.
                File file= new File(Environment.getExternalStorageDirectory(),"/BannerImages/");
                if(file.isDirectory())
                {
                    listFile = file.listFiles();
                    for (int i = 0; i < listFile.length; i++)
                    {
                        bannerPaths.add(listFile[i].getAbsolutePath());
                        Log.e("path",listFile[i].getAbsolutePath());
                    }
                    Log.e("size sd card folder",""+bannerPaths.size());
                    // Wraps the lower bound so a shrinking folder cannot leave it past the end.
                    if (position >= bannerPaths.size())
                        position = 0;
                    Random r = new Random();
                    // Picks a value from position up to the file count inclusive. For example,
                    // with 4 files and position 1, `nextInt(4)` gives 0 to 3, and adding 1 makes
                    // it 1 to 4.
                    randomPos = r.nextInt(listFile.length - position +1) + position;
                    Log.e("random pos", "" + randomPos);

                    // In the example above, a pick of 4 is past the last index 3, so it falls back
                    // to the first banner.
                    if(randomPos>=bannerPaths.size())
                    {
                        randomPos=0;
                    }
                    Bitmap myBitmap = BitmapFactory.decodeFile(bannerPaths.get(randomPos));
                    imgBanner.setImageBitmap(myBitmap);
                    File fileNew = new File(bannerPaths.get(randomPos));
                    // The link is looked up by the file name up to its first dot, so "a.b.png"
                    // uses the key "a".
                    String name[]=fileNew.getName().split("\\.");
                    bannerUrl=readpref.getBannerImage(name[0]);
                    Log.e("url",bannerUrl);
                    // The tag uses a second lookup with the full file name, which is a different
                    // key from the one used for `bannerUrl`.
                    imgBanner.setTag(readpref.getBannerImage(fileNew.getName()));
                    // Advances the lower bound, so later picks tend toward files further down the
                    // list until it wraps.
                    position += 1;
                }

            } catch (Exception e)
            {
                // Any failure while listing, decoding or looking up the link is printed and
                // ignored. The previous banner stays on screen until the next tick.
                e.printStackTrace();
            }

        }

	};

}
