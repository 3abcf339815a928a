/*
 * Collects the user's address for the safety net, typed in or picked from
 * SafetyNetPickLocationFragment. The picker is added on top with this fragment as its target, and
 * its result arrives in onActivityResult. There the chosen GeocodeResponseBean is stored and
 * spread over the address fields by setFields. Continue passes only once a location has been
 * picked. It saves that bean with the unit text and zip code, then opens
 * SafetyNetSendAlertFragment when the terms flag is 1. Back goes to SafetyNetFragment or
 * GetUserContact depending on whether a safety-net number is saved.
 */
package dalnenor.unity_better.home.safetynet;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.GeocodeResponseBean;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.home.safetynet.welcomescreens.GetUserContact;
import dalnenor.unity_better.preference.SaveSelectedLocation;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.utils.MathUtils;
import dalnenor.utils.ToastUtil;

/**
 * Host activity must be a UnityTabActivity, because onResume casts to it.
 */
public class SafetyNetLocationFragment extends Fragment implements View.OnClickListener {


    private ImageView ivBack;
    private Context context;
    private DatabaseHelper database;
    private UnityPreference myPreference;
    private Button btnContinue;
    private LinearLayout llSearchLocation;
    private EditText etApartment, etStreet, etCity, etZipCode, etFlatUnitApartmentNumber;
    private ProgressDialog pgDialog;
    /**
     * Stays null until a location comes back from the picker. validate fails while it is null,
     * whatever was typed.
     */
    private GeocodeResponseBean geocodeResponseBean;
    private final String TAG = "safetyNetLocation";
    String[] permissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        myPreference = new UnityPreference(requireActivity());
        database = new DatabaseHelper(requireActivity());

    }

    public SafetyNetLocationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_safety_net_location, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        // Captured after init. onClick reads shared preferences through it.
        context = view.getContext();

    }


    public void init(View view) {
        ivBack = view.findViewById(R.id.btnBack);
        btnContinue = view.findViewById(R.id.btnContinue);
        llSearchLocation = view.findViewById(R.id.ll_search_location);

        etApartment = view.findViewById(R.id.etApartmentNumber);
        etStreet = view.findViewById(R.id.etStreetName);
        etCity = view.findViewById(R.id.etCity);
        etZipCode = view.findViewById(R.id.etZipCode);
        etFlatUnitApartmentNumber = view.findViewById(R.id.et_unit_flat_apartment_no);

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.safety_net);
        View tvSkip = view.findViewById(R.id.tvbtnDone);
        tvSkip.setVisibility(View.GONE);

        myPreference = new UnityPreference(requireActivity());
        database = new DatabaseHelper(requireActivity());

        ivBack.setOnClickListener(this);
        btnContinue.setOnClickListener(this);
        llSearchLocation.setOnClickListener(this);
        Bundle bundleReceived = getArguments();

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        UnityTabActivity mainTabBarActivity = (UnityTabActivity) requireActivity();
        mainTabBarActivity.hideTabBar();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Read on every click, though only the back branch uses it. That branch checks only for
        // null, so a blank saved number still leads back to SafetyNetFragment.
        String savedNumber = context.getSharedPreferences("NUMBER", Context.MODE_PRIVATE).getString(myPreference.getUserId() + "NUMBER", null);

        if (v.equals(ivBack)) {
            if (savedNumber != null) {
                FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
                // The new instance has no arguments, so its setScreens shows the start layout.
                fragmentTransaction.replace(android.R.id.tabcontent, new SafetyNetFragment(), "SafetyNetFragment");
                fragmentTransaction.addToBackStack("SafetyNetFragment");
                fragmentTransaction.commit();
            } else {
                FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(android.R.id.tabcontent, new GetUserContact(), "SafetyNetFragment");
                fragmentTransaction.addToBackStack("SafetyNetFragment");
                fragmentTransaction.commit();
            }


        }


        else if (v.equals(btnContinue)) {
            if (validate()) {
                // validate has already saved the location by now. With any terms flag other than
                // 1, the tap saves the location and stays on this screen.
                if (myPreference.getIsTOCAccepted() == 1) {

                    FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(android.R.id.tabcontent, new SafetyNetSendAlertFragment(), "SafetyNetSendAlertFragment");
                    fragmentTransaction.addToBackStack("SafetyNetFragment");
                    fragmentTransaction.commit();
                }

            }

        } else if (v.equals(llSearchLocation)) {
            FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
            SafetyNetPickLocationFragment fragment = new SafetyNetPickLocationFragment();
            // The picker is added over this fragment rather than replacing it, so this view and
            // any typed text stay underneath. The result comes back through onActivityResult,
            // which doesn't check the 102 request code.
            fragment.setTargetFragment(this, 102);
            fragmentTransaction.add(android.R.id.tabcontent, fragment, "SafetyNetPickLocationFragment");
            fragmentTransaction.addToBackStack("SafetyNetPickLocationFragment");
            fragmentTransaction.commitAllowingStateLoss();

        }
    }

    private boolean validate() {
        boolean result = true;
        String city = etCity.getText().toString().trim();
        String street = etStreet.getText().toString().trim();
        String apartm = etApartment.getText().toString().trim();

        // Passes if any one of city, street or apartment is filled and a location was picked. What
        // gets saved is the bean from the last picked location plus the unit text and the raw zip
        // code. Typed street, city and apartment are checked but never written into it.
        if ((city.isEmpty() && street.isEmpty() && apartm.isEmpty()) || geocodeResponseBean == null) {
            result = false;
            ToastUtil.showShort(getActivity(), R.string.please_select_your_location);
        } else {
            geocodeResponseBean.setOtherDetails(etFlatUnitApartmentNumber.getText().toString().trim());
            SaveSelectedLocation saveSelectedLocation = new SaveSelectedLocation(getActivity());
            saveSelectedLocation.saveSelectedLocation(geocodeResponseBean);
            // The zip code is saved as typed, without trimming.
            saveSelectedLocation.saveZipCode(etZipCode.getText().toString());
        }

        return result;

    }


    //handling result for picked location
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Expects the picker to send back a non-null Intent. The location travels in a Bundle
        // extra named "bundle".
        Bundle bundlereceived = data.getBundleExtra("bundle");

        if (bundlereceived != null) {
            // A result without this serialized bean leaves the earlier picked location and the
            // fields as they were.
            geocodeResponseBean = (GeocodeResponseBean) bundlereceived.getSerializable("geoCodeParserResponse");
            if (geocodeResponseBean != null) {
                Log.d(TAG, String.valueOf(geocodeResponseBean.getLineOne()));
                setFields(geocodeResponseBean);
            }
        }

    }

    /**
     * Fills the fields from the picked address lines, using the fullest line set available. With
     * line three, the fields get city = line three, street = line two and apartment = line one.
     * With only line two, street = line two and city = line one. Both of these cases return before
     * the state and country step. With only line one, the method goes on to build the city field
     * from city, state and country.
     */
    private void setFields(GeocodeResponseBean bean) {

        try {

            Log.d("my_data", "11111111" + bean.getLineOne());
            Log.d("my_data", "22222222" + bean.getLineTwo());
            Log.d("my_data", "3333333333" + bean.getLinethree());
            Log.d("my_data", "zzzzzzzzzz" + bean.getZipCode());

            String cityA = bean.getCity();
            String lineOneA = bean.getLineOne();
            String lineTwoA = bean.getLineTwo();
            String linethreeA = bean.getLinethree();
            String stateA = bean.getState();
            String countryA = bean.getCountry();
            String zipCode = bean.getZipCode();

            if (!MathUtils.INSTANCE.isNullOrEmpty(zipCode)) {
                etZipCode.setText(bean.getZipCode());
            }


            if (!MathUtils.INSTANCE.isNullOrEmpty(linethreeA)) {

                etCity.setText(linethreeA);
                etStreet.setText(lineTwoA);
                etApartment.setText(lineOneA);
                return;


            } else if (!MathUtils.INSTANCE.isNullOrEmpty(lineTwoA)) {
                etStreet.setText(lineTwoA);
                etCity.setText(lineOneA);
                return;


            } else if (!MathUtils.INSTANCE.isNullOrEmpty(lineOneA)) {


                // Line one goes into the apartment field unless it is just the city name. For
                // example, with city "Austin", line one "Austin" is skipped (same length and
                // contains it), while "12 Oak St, Austin" is longer and is used.
                if (MathUtils.INSTANCE.isNullOrEmpty(cityA)) {


                } else if (lineOneA.length() > cityA.length() || !lineOneA.contains(cityA)) {
                    etApartment.setText(lineOneA);

                }
            }


            // Builds the city field from whatever is known. For example, city "Austin", state
            // "Texas" and country "USA" give "Austin, Texas, USA". When city equals state, the
            // state is dropped, and with no city the field shows "Texas, USA". Without a state,
            // only the country is shown.
            if (!MathUtils.INSTANCE.isNullOrEmpty(countryA)) {

                //city country state available

                if (!MathUtils.INSTANCE.isNullOrEmpty(stateA)) {

                    if (!MathUtils.INSTANCE.isNullOrEmpty(cityA)) {

                        if (!cityA.equalsIgnoreCase(stateA))
                            etCity.setText(cityA + ", " + stateA + ", " + countryA);
                        else
                            etCity.setText(cityA + ", " + countryA);
                    } else
                        etCity.setText(stateA + ", " + countryA);
                }
                //only country available
                else
                    etCity.setText(countryA);

            }


            else {
                if (bean.getLinethree() != null && !bean.getLinethree().isEmpty()) {
                    etCity.setText(bean.getLinethree());
                }
            }


        } catch (Exception e) {
            // Any failure while filling is only printed. Fields set before the failure keep their
            // new text.
            e.printStackTrace();
        }

    }


}
