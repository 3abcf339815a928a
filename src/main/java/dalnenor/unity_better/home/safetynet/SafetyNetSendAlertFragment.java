/*
 * Shows two lists of safety-net contacts in tabs, lets the user pick one to pass on to
 * SafetyNetCheckAvaFragment, and adds a new contact through a name-and-mobile dialog followed by a
 * four-digit code check. When the view is created, two background tasks load the lists in
 * sequence. The first result arrives in onResponse, which stores it and starts the second task,
 * and one progress dialog stays up until the second result arrives. The apiHit field records which
 * request is in flight, so the shared callbacks onResponse and mAsynTaskListener can tell their
 * results apart, and each request must set it before it starts. Adding a contact runs
 * AddSafetyNetUserAsync, parses the returned code and id, shows the code dialog, and after
 * verification reloads both lists.
 */
package dalnenor.unity_better.home.safetynet;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.adapter.SafetyNetSendAlertContactListAdapter;
import dalnenor.unity_better.bean.SafetyNetUserBean;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.preference.ReadSelectedContact;
import dalnenor.unity_better.preference.SaveSelectedContact;
import dalnenor.unity_better.retrofitfiles.APIService;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.AddSafetyNetUserAsync;
import dalnenor.unity_better.webservices.AsynTaskListener;
import dalnenor.unity_better.webservices.GetAllSafetyNetUserAsync;
import dalnenor.unity_better.webservices.GetAllSafetyNetUsersListener;
import dalnenor.unity_better.webservices.GetAppUserForSaftyNetAsync;
import dalnenor.unity_better.webservices.VerifyOTPAsync;
import dalnenor.utils.ToastUtil;
import dalnenor.utils.Validations;

import com.melnodor.AlertUtils;
import com.melnodor.CountryCodeUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Serves as the GetAllSafetyNetUsersListener for both list tasks, so both results come back
 * through the single onResponse method and are told apart only by apiHit.
 */
public class SafetyNetSendAlertFragment extends Fragment implements View.OnClickListener, GetAllSafetyNetUsersListener {
    private Context context;
    private UnityPreference myPreference;
    private DatabaseHelper database;
    private ImageView ivBack;
    private Button btnContinue;
    private LinearLayout llAddContacts;
    private RecyclerView rvContactList;
    private SafetyNetSendAlertContactListAdapter safetyNetSendAlertContactListAdapter;
    private TextView tvNoContacts;
    private LinearLayout llOrAddNewContact;
    private Bundle bundle;
    private LinearLayout llContactList;
    private TextView tvYourContactList;
    private TextView tvVolunteerList;
    /**
     * Latest result of the first list task, shown while the your-contact-list tab is selected; it
     * stays null until that task returns.
     */
    private SafetyNetUserBean yourContactsListSafetyNetUserBean;
    /**
     * Latest result of the second list task, shown while the volunteer tab is selected; it stays
     * null until that task returns.
     */
    private SafetyNetUserBean volunteerListSafetyNetUserBean;

    /**
     * Tags for the request in flight. apiHit always holds one of these constant fields, which lets
     * onResponse compare it by reference with == and still match.
     */
    private final String API_HIT_NO = "noAPIHit";
    private final String API_HIT_ADD_CONTACT = "addContactAPIHit";
    private final String API_HIT_VERIFY_OTP = "verifyOTPAPIHit";
    private final String API_HIT_YOUR_CONTACTS_LIST = "yourContactListAPIHit";
    private final String API_HIT_VOLUNTEER_LIST = "volunteerListAPIHit";
    private String apiHit = API_HIT_NO;

    /**
     * Holds whichever dialog is open now: first the add-contact dialog, then the code dialog that
     * replaces it. mAsynTaskListener dismisses whatever it refers to at that moment.
     */
    private Dialog dialog;
    private EditText etName;
    private EditText etMobile;
    private EditText ed_1;
    private EditText ed_2;
    private EditText ed_3;
    private EditText ed_4;
    /**
     * Trimmed inputs captured by validateNameMobile. mobile is later shown in the code dialog, and
     * name is coloured inside its message.
     */
    private String name;
    private String mobile;
    /**
     * otpCodeString is the code parsed from the add-contact response, and otpEditText is the four
     * digits the user typed; validateOTP passes only when they are equal.
     */
    private String otpCodeString;
    private String otpEditText;
    private TextView tvOTPSentMSGName;
    private TextView tvMobileNumber;

    /**
     * Created once on first use and reused by every disable and enable pair, so repeated waits
     * never stack several progress dialogs.
     */
    private ProgressDialog pgDialog;
    private final String VERIFIED = "verified";

    /**
     * Id parsed from the add-contact response and sent back together with the typed code when
     * verifying.
     */
    private String safetyNetUserId;

    private ArrayList<SafetyNetUserBean.Datum> list;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        myPreference = new UnityPreference(requireActivity());
        database = new DatabaseHelper(requireActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_safety_net_send_alert, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init needs the inflated view and also starts the first list load, so both lists are
        // fetched again each time the view is recreated.
        init(view);
        context = view.getContext();
    }

    public void init(View view) {
        ivBack = view.findViewById(R.id.btnBack);
        btnContinue = view.findViewById(R.id.btnContinue);
        llAddContacts = view.findViewById(R.id.llAddContacts);
        rvContactList = view.findViewById(R.id.rv_contactlist);
        llOrAddNewContact = view.findViewById(R.id.ll_or_add_another_contact);
        tvNoContacts = view.findViewById(R.id.tvNoMeeting);
        llContactList = view.findViewById(R.id.ll_contact_list);
        tvYourContactList = view.findViewById(R.id.tv_your_contact_list);
        tvVolunteerList = view.findViewById(R.id.tv_volunteer_list);

        TextView t = view.findViewById(R.id.tvTitle);
        t.setText(R.string.safety_net);

        view.findViewById(R.id.tvbtnDone).setVisibility(View.GONE);

        myPreference = new UnityPreference(requireActivity());
        database = new DatabaseHelper(requireActivity());

        ivBack.setOnClickListener(this);
        btnContinue.setOnClickListener(this);
        llAddContacts.setOnClickListener(this);
        tvYourContactList.setOnClickListener(this);
        tvVolunteerList.setOnClickListener(this);

        //by default YourContactList tab will be selected from beginning
        tvYourContactList.setSelected(true);
        tvVolunteerList.setSelected(false);

        // The adapter starts with a null bean; onResponse and the tab handlers supply its data
        // later.
        safetyNetSendAlertContactListAdapter = new SafetyNetSendAlertContactListAdapter(getContext(),true,  null);

        rvContactList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvContactList.setAdapter(safetyNetSendAlertContactListAdapter);

        // Reset before the load starts; hitAllSafetyNetUserVerifiedAPI then sets it to the first
        // list tag.
        apiHit = API_HIT_NO;

        hitAllSafetyNetUserVerifiedAPI();
    }

    /**
     * First step of the two-step list load. It shows the progress dialog and starts the task whose
     * result reaches onResponse with apiHit at API_HIT_YOUR_CONTACTS_LIST. The dialog is closed
     * when the second step's result reaches onResponse.
     */
    private void hitAllSafetyNetUserVerifiedAPI() {
        apiHit = API_HIT_YOUR_CONTACTS_LIST;
        disableUserInteraction();
        GetAllSafetyNetUserAsync getAllSafetyNetUserAsync = new GetAllSafetyNetUserAsync(this, getContext());
        getAllSafetyNetUserAsync.execute("" + myPreference.getUserId(), "1");
    }

    private void getVerifiedSaftyNetUsers() {
        disableUserInteraction();
        Retrofit retrofit= new Retrofit.Builder()
                .baseUrl("http://admin.service.example//AppDev/UService.asmx/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        APIService apiService = retrofit.create(APIService.class);
        Call<SafetyNetUserBean> getAllSafetyNetUserCall = apiService.getAllSaftyNetUsers("" + myPreference.getUserId(), "1");
        getAllSafetyNetUserCall.enqueue(new Callback<SafetyNetUserBean>() {
            @Override
            public void onResponse(Call<SafetyNetUserBean> call, Response<SafetyNetUserBean> response) {
                enableUserInteraction();
                ToastUtil.showShort(SafetyNetSendAlertFragment.this.context, "" + response.code());
                if(response.body().getErrCode() == 0) {
                    safetyNetSendAlertContactListAdapter.setSafetyNetUserBean(response.body());
                } else {
                    ToastUtil.showShort(SafetyNetSendAlertFragment.this.context,
                            (String) response.body().getErrString().get(0));
                }
            }

            @Override
            public void onFailure(Call<SafetyNetUserBean> call, Throwable t) {
                enableUserInteraction();
                Toast.makeText(context, "Something went wrong...Please try later!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a non-cancelable progress dialog, so the user cannot dismiss it while a request runs.
     */
    private void disableUserInteraction() {
        if (pgDialog == null) {
            pgDialog = new ProgressDialog(getActivity());
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }
        pgDialog.show();
    }

    /**
     * Cancels the progress dialog only if it is showing, so extra calls do nothing.
     */
    private void enableUserInteraction() {
        if (pgDialog != null && pgDialog.isShowing()) {
            pgDialog.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        ((UnityTabActivity) requireActivity()).hideTabBar();
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Back, continue and add contact are mutually exclusive branches. The two tab checks below
        // are separate ifs, but any one view matches at most one of them.
        if (view.equals(ivBack)) {
            // Looks up the location fragment by tag before popping. It then pops the back stack
            // immediately and commits a transaction, begun before the pop, that removes this
            // fragment and puts the location fragment into the tab content.
            SafetyNetLocationFragment safetyNetLocationFragment = (SafetyNetLocationFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("SafetyNetLocationFragment");
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            requireActivity().getSupportFragmentManager().popBackStackImmediate();
            transaction.remove(this);
            transaction.replace(android.R.id.tabcontent, safetyNetLocationFragment, "SafetyNetLocationFragment");
            transaction.commit();
        } else if (view.equals(btnContinue)) {
            // validate both fills bundle and consumes the stored selection, so it must run before
            // bundle is handed to the next fragment.
            if (validate()) {
                FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                Fragment fragment = new SafetyNetCheckAvaFragment();
                fragment.setArguments(bundle);
                transaction.replace(android.R.id.tabcontent, fragment, "SafetyNetCheckAvaFragment");
                // Goes onto the back stack under this fragment's name, so going back from the next
                // screen can return here.
                transaction.addToBackStack("SafetyNetSendAlertFragment");
                transaction.commit();
            } else {
                ToastUtil.showShort(getContext(), getString(R.string.please_select_a_contact));
            }
        } else if (view.equals(llAddContacts)) {
            showDialogAddContact();
        }

        if (view.equals(tvYourContactList)) {
            // the "add another contact" row is shown on the your contact list tab
            tvYourContactList.setSelected(true);
            tvVolunteerList.setSelected(false);
            tvYourContactList.setTextColor(Color.WHITE);
            tvVolunteerList.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
            llOrAddNewContact.setVisibility(View.VISIBLE);

            // Switching tabs only swaps the cached bean into the adapter and makes no request, so
            // a tab shows whatever its last load returned, or null before any load.
            safetyNetSendAlertContactListAdapter.setYourContactsListTabSelected(true);
            safetyNetSendAlertContactListAdapter.setSafetyNetUserBean(yourContactsListSafetyNetUserBean);
            safetyNetSendAlertContactListAdapter.notifyDataSetChanged();
        }

        if (view.equals(tvVolunteerList)) {
            // the "add another contact" row is hidden on the volunteer list tab
            tvVolunteerList.setSelected(true);
            tvYourContactList.setSelected(false);
            tvVolunteerList.setTextColor(Color.WHITE);
            tvYourContactList.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
            llOrAddNewContact.setVisibility(View.GONE);

            safetyNetSendAlertContactListAdapter.setYourContactsListTabSelected(false);
            safetyNetSendAlertContactListAdapter.setSafetyNetUserBean(volunteerListSafetyNetUserBean);
            safetyNetSendAlertContactListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the selection stored by ReadSelectedContact, then calls clearSelectedContact on every
     * call before the null check. Each press of continue therefore uses up the selection, and a
     * second press without a new choice returns false. When a selection exists, it is wrapped in a
     * new bundle under the key selectedContactObject.
     */
    private boolean validate() {
        SafetyNetUserBean.Datum selectedContactObject = new ReadSelectedContact(getContext()).readSelectedContact();
        new SaveSelectedContact(getContext()).clearSelectedContact();
        if (selectedContactObject != null) {
            bundle = new Bundle();
            bundle.putSerializable("selectedContactObject", selectedContactObject);

            return true;
        }
        return false;
    }

    /**
     * Builds a non-cancelable, untitled dialog with a transparent window background. It closes
     * through the close icon, or through mAsynTaskListener.onSuccess after the add request
     * returns.
     */
    public void showDialogAddContact() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_add_contact_dialog_view, null);
        Button btnnext = view.findViewById(R.id.btnnext);
        dialog.setContentView(view);
        dialog.setCancelable(false);

        ImageView ivClose = view.findViewById(R.id.iv_close);
        etName = view.findViewById(R.id.etName);
        etMobile = view.findViewById(R.id.etmobilenumber);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TelephonyManager tm = (TelephonyManager) requireActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String countryCodeValue = tm.getSimCountryIso().toUpperCase();

        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing if name or mobile is blank. Otherwise it shows progress and sets
                // apiHit before the task starts, so onSuccess parses the reply as an add-contact
                // result.
                if (validateNameMobile()) {
                    disableUserInteraction();

                    apiHit = API_HIT_ADD_CONTACT;
                    AddSafetyNetUserAsync addSafetyNetUserAsync = new AddSafetyNetUserAsync(mAsynTaskListener, getContext());
                    // The number sent is a plus sign, then the value from
                    // CountryCodeUtil.getCountryDialCode2, then the typed digits; for example a
                    // value of 44 with mobile 7700900 sends +447700900.
                    addSafetyNetUserAsync.execute(name,
                            "+" + CountryCodeUtil.getCountryDialCode2(getContext()) + mobile,
                            String.valueOf(myPreference.getUserId()));
                }
            }
        });

        dialog.show();
    }

    /**
     * Shared by the add-contact and verify tasks, with apiHit telling onSuccess which one
     * returned. Any other apiHit value falls to the last branch, which just shows the raw
     * response.
     */
    private AsynTaskListener mAsynTaskListener = new AsynTaskListener() {
        @Override
        public void onSuccess(String response) {
            enableUserInteraction();
            // Dismisses whichever dialog the field holds. After adding, that is the add-contact
            // dialog; after verifying, it is the code dialog, which was already dismissed.
            if (dialog != null) {
                dialog.dismiss();
            }

            if (apiHit.equals(API_HIT_ADD_CONTACT)) {
                // response carries "<code>_<safetyNetUserId>" after a 7 character prefix
                String codeWithUserId = response.substring(7);
                // For example, if the text after the seven-character prefix is 4821_57, the code
                // is 4821 and safetyNetUserId is 57. A response shorter than seven characters, or
                // one with no underscore after the prefix, makes substring or the [1] index throw.
                String code = codeWithUserId.split("_")[0];
                otpCodeString = code;
                safetyNetUserId = codeWithUserId.split("_")[1];
                showDialogEnterOtp();
            }else if(apiHit.equals(API_HIT_VERIFY_OTP)) {
                ToastUtil.showShort(SafetyNetSendAlertFragment.this.getContext(), getString(R.string.otp_verified_success));
                // A verified contact changes the first list, so both lists are reloaded starting
                // from the first step.
                hitAllSafetyNetUserVerifiedAPI();
            }
            else {
                ToastUtil.showShort(SafetyNetSendAlertFragment.this.getContext(), response);
            }
        }

        @Override
        public void onSuccessWithDetail(List<Object> detailObj, String response) {

        }

        @Override
        public void onError(String error) {
            // Hides the progress dialog but leaves any open dialog in place, so the user can try
            // again or close it.
            enableUserInteraction();
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Stores the trimmed inputs in name and mobile as a side effect; the code dialog reads these
     * fields later.
     */
    private boolean validateNameMobile() {
        name = this.etName.getText().toString().trim();
        mobile = this.etMobile.getText().toString().trim();
        return Validations.hasText(this.name) && Validations.hasText(this.mobile);
    }

    private boolean checkIfAlreadyVerified() {
        for (SafetyNetUserBean.Datum data : list) {
            if (data.getActivationStatus().equalsIgnoreCase(VERIFIED)) {
                if (data.getSaftyNetContact().contains(mobile)) {
                    AlertUtils.showAlertDialog(context, getString(R.string.already_verified_number));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the code dialog. setSpannableInOTPDialog must run after tvOTPSentMSGName is found,
     * and setOTPEditsBehaviour after the four fields are found, because both read those fields.
     */
    public void showDialogEnterOtp() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_enter_otp_dialog_view, null);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        tvOTPSentMSGName = view.findViewById(R.id.tv_otp_sent_name);
        tvMobileNumber = view.findViewById(R.id.tv_mobile_number);
        tvMobileNumber.setText(mobile);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button btnVerify = view.findViewById(R.id.btnVerify);
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed code is checked against the one parsed from the add response before
                // any request is made. apiHit is set before the call so that onSuccess treats the
                // reply as a verification.
                if (validateOTP()) {
                    apiHit = API_HIT_VERIFY_OTP;
                    hitVerifyOTPAPI();
                    dialog.dismiss();
                } else {
                    ToastUtil.showShort(SafetyNetSendAlertFragment.this.context, getString(R.string.enter_valid_otp));
                }
            }
        });

        setSpannableInOTPDialog();

        ed_1 = view.findViewById(R.id.ed_1);
        ed_2 = view.findViewById(R.id.ed_2);
        ed_3 = view.findViewById(R.id.ed_3);
        ed_4 = view.findViewById(R.id.ed_4);

        setOTPEditsBehaviour();

        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void setSpannableInOTPDialog() {
        if (name != null && !name.isEmpty()) {
            // Runs only for a non-empty name; otherwise the layout's own text stays. The span
            // covers the name alone: for example, the name Ana spans characters 32 to 35.
            String message = "A 4 digit code has been sent to " + name + " at";

            // colour the name, which starts right after the 32 character prefix
            Spannable spannable = new SpannableString(message);
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),
                    R.color.colorPrimary)), 32, 32 + name.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvOTPSentMSGName.setText(spannable, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Moves focus across the four code fields. Filling ed_2 or ed_3 moves to the next field and
     * emptying it moves to the previous one; ed_1 only moves forward and ed_4 only moves back.
     */
    public void setOTPEditsBehaviour() {
        ed_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (Validations.hasText(ed_1)) {
                    ed_1.clearFocus();
                    ed_2.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ed_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (Validations.hasText(ed_2)) {
                    ed_3.requestFocus();
                } else {
                    ed_1.requestFocus();
                }
                ed_2.clearFocus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ed_3.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (Validations.hasText(ed_3)) {
                    ed_4.requestFocus();
                } else {
                    ed_2.requestFocus();
                }
                ed_3.clearFocus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ed_4.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!Validations.hasText(ed_4)) {
                    ed_3.requestFocus();
                    ed_4.clearFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onResponse(SafetyNetUserBean whosFreeBean) {
        // Routes by apiHit. The first result is stored and at once starts the second request; the
        // second result is stored and hides the progress dialog. In both cases the adapter then
        // gets the bean of the selected tab and is refreshed, so the contact list appears before
        // the volunteer list has loaded.
        if (apiHit == API_HIT_YOUR_CONTACTS_LIST) {
            yourContactsListSafetyNetUserBean = whosFreeBean;
            // Runs inside the first branch, so the apiHit change it makes cannot also trigger the
            // else-if branch for this same result.
            hitAppUserForSaftyNetAPI();
        } else if (apiHit == API_HIT_VOLUNTEER_LIST) {
            enableUserInteraction();
            volunteerListSafetyNetUserBean = whosFreeBean;
        }

        if (tvYourContactList.isSelected()) {
            safetyNetSendAlertContactListAdapter.setYourContactsListTabSelected(true);
            safetyNetSendAlertContactListAdapter.setSafetyNetUserBean(yourContactsListSafetyNetUserBean);
        } else {
            safetyNetSendAlertContactListAdapter.setYourContactsListTabSelected(false);
            safetyNetSendAlertContactListAdapter.setSafetyNetUserBean(volunteerListSafetyNetUserBean);
        }

        safetyNetSendAlertContactListAdapter.notifyDataSetChanged();
    }

    /**
     * Second step of the list load; it sets apiHit before starting so that its result lands in the
     * volunteer branch of onResponse.
     */
    private void hitAppUserForSaftyNetAPI() {
        apiHit = API_HIT_VOLUNTEER_LIST;
        GetAppUserForSaftyNetAsync getAppUserForSaftyNetAsync = new GetAppUserForSaftyNetAsync(SafetyNetSendAlertFragment.this, getContext());
        getAppUserForSaftyNetAsync.execute("" + myPreference.getUserId());
    }

    /**
     * Sends the user id, the typed code and the id from the add response. otpEditText is set by
     * validateOTP, which must pass first.
     */
    private void hitVerifyOTPAPI() {
        disableUserInteraction();
        VerifyOTPAsync verifyOTPAsync = new VerifyOTPAsync(mAsynTaskListener, getContext());
        verifyOTPAsync.execute("" + myPreference.getUserId(), otpEditText, safetyNetUserId);
    }

    /**
     * For example, fields holding 4, 8, 2 and 1 join to 4821, which passes only if the add
     * response carried 4821. Any empty field returns false without touching otpEditText.
     */
    private boolean validateOTP() {
        if (Validations.hasText(ed_1.getText().toString().trim())
                && Validations.hasText(ed_2.getText().toString().trim())
                && Validations.hasText(ed_3.getText().toString().trim())
                && Validations.hasText(ed_4.getText().toString().trim())) {
            otpEditText = ed_1.getText().toString().trim()
                    + ed_2.getText().toString().trim()
                    + ed_3.getText().toString().trim()
                    + ed_4.getText().toString().trim();

            if (otpEditText.equals(otpCodeString)) {
                return true;
            }
        }
        return false;
    }
}
