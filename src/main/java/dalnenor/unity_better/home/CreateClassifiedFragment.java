/*
 * Shows one classified read-only or collects a new one, depending on the "fromWhat" argument, and
 * the choice is made once in onCreateView. In create mode, the Done button checks the form in
 * onClick and then hands ten strings to the SaveClassified task. That task posts them as form
 * fields and turns the JSON reply into a result string, which onPostExecute shows as a toast. A
 * shared progress dialog is shown before the task starts and dismissed when it ends, so the user
 * cannot tap again while a post is in flight.
 */
package dalnenor.unity_better.home;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.ClassifiedByLocationBean;
import dalnenor.unity_better.location.MyLocation;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.urltoimage.ImageLoader2;
import dalnenor.unity_better.webservices.NetworkManager;

/**
 * One classified, opened from ClassifiedByLocation with "data" (a ClassifiedByLocationBean).
 * With fromWhat "show" it shows that classified read-only: category, poster, time, text, offer
 * and place. With fromWhat "create" it is the form for a new classified in the bean's category
 * and subcategory, posted to the server method SaveClassified together with the user's current
 * position, so that the search by location finds it; back to the list on success.
 */
public class CreateClassifiedFragment extends Fragment implements View.OnClickListener {
    private ImageView btnBack;
    private TextView btnDone;
    private EditText etText, etCouponOffer, etCity, etState, etCountry;
    /**
     * The classified being shown, or in create mode the source of the category and subcategory ids
     * sent with the post; requireArguments throws if the fragment was opened without arguments.
     */
    private ClassifiedByLocationBean data;
    /**
     * Built on first use and reused for every later post from this screen.
     */
    private ProgressDialog pgDialog;

    public CreateClassifiedFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_create_classified, container, false);
        data = (ClassifiedByLocationBean) requireArguments().getSerializable("data");
        boolean show = "show".equals(requireArguments().getString("fromWhat"));

        btnBack = (ImageView) v.findViewById(R.id.btnBack);
        btnDone = (TextView) v.findViewById(R.id.tvbtnDone);
        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        TextView tvCategory = (TextView) v.findViewById(R.id.tvClassifiedCategory);
        etText = (EditText) v.findViewById(R.id.etClassifiedText);
        etCouponOffer = (EditText) v.findViewById(R.id.etCouponOffer);
        etCity = (EditText) v.findViewById(R.id.etClassifiedCity);
        etState = (EditText) v.findViewById(R.id.etClassifiedState);
        etCountry = (EditText) v.findViewById(R.id.etClassifiedCountry);

        ((UnityTabActivity) requireActivity()).hideTabBar();
        // Joins the two names with " - ": category "Food" with subcategory "Pizza" gives "Food -
        // Pizza", while a null or empty subcategory gives just "Food".
        String category = text(data.getCategoryName());
        if (text(data.getSubCategoryName()).length() > 0) {
            category = category + " - " + data.getSubCategoryName();
        }
        tvCategory.setText(category);
        btnBack.setOnClickListener(this);

        // Read-only mode leaves btnDone gone and without a click listener, so only btnBack reacts
        // to taps.
        if (show) {
            tvTitle.setText("Classified");
            btnDone.setVisibility(View.GONE);
            ((TextView) v.findViewById(R.id.tvClassifiedUserName)).setText(text(data.getUserName()));
            ((TextView) v.findViewById(R.id.tvClassifiedTime)).setText(text(data.getClassifiedTime()));
            new ImageLoader2(v.getContext()).DisplayBanner(data.getUserImageUrl(),
                    (ImageView) v.findViewById(R.id.ivClassifiedUser), 150, 150);
            // The two arrays are parallel: values[i] fills fields[i], so both must keep the same
            // order.
            EditText[] fields = {etText, etCouponOffer, etCity, etState, etCountry};
            String[] values = {data.getClassifiedText(), data.getCouponOffer(), data.getCity(),
                    data.getState(), data.getCountry()};
            for (int i = 0; i < fields.length; i++) {
                fields[i].setText(text(values[i]));
                // Not focusable, no cursor and no background, so the EditTexts cannot be edited
                // and read as plain text.
                fields[i].setFocusable(false);
                fields[i].setCursorVisible(false);
                fields[i].setBackground(null);
                // An empty optional field is hidden rather than shown blank.
                fields[i].setVisibility(text(values[i]).length() > 0 ? View.VISIBLE : View.GONE);
            }
        } else {
            // The poster row is hidden because a new classified has no author to show yet.
            tvTitle.setText("Add Classified");
            btnDone.setText("Post");
            v.findViewById(R.id.llClassifiedUser).setVisibility(View.GONE);
            btnDone.setOnClickListener(this);
        }
        return v;
    }

    /**
     * Turns null into "", so the setText and length checks above never see null.
     */
    private static String text(String value) {
        return value != null ? value : "";
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnBack)) {
            requireActivity().getSupportFragmentManager().popBackStack();
        } else if (v.equals(btnDone)) {
            // Only the text and the city are required; the coupon offer, state and country may be
            // empty and are sent as "".
            String classifiedText = etText.getText().toString().trim();
            if (classifiedText.length() == 0) {
                Toast.makeText(getActivity(), "Please write your classified", Toast.LENGTH_SHORT).show();
            } else if (etCity.getText().toString().trim().length() == 0) {
                Toast.makeText(getActivity(), "Please enter the city", Toast.LENGTH_SHORT).show();
            } else {
                // The position sent is whatever MyLocation reports at the moment of posting.
                MyLocation myLocation = MyLocation.getInstance(getActivity());
                disableUserInteraction();
                // The argument order here must match the arg0 indices in
                // SaveClassified.doInBackground: 0 user id, 1 category, 2 subcategory, 3 text, 4
                // offer, 5 city, 6 state, 7 country, 8 latitude, 9 longitude.
                new SaveClassified().execute(String.valueOf(new UnityPreference(requireActivity()).getUserId()),
                        String.valueOf(data.getClassifiedCatID()), String.valueOf(data.getClassifiedCatSubID()),
                        classifiedText, etCouponOffer.getText().toString().trim(),
                        etCity.getText().toString().trim(), etState.getText().toString().trim(),
                        etCountry.getText().toString().trim(),
                        String.valueOf(myLocation.getLat()), String.valueOf(myLocation.getLon()));
            }
        }
    }

    /** Posts the new classified; gives "success", the server's ErrString[0], or null. */
    private class SaveClassified extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... arg0) {
            try {
                List<BasicNameValuePair> valuePairs = new ArrayList<>(10);
                valuePairs.add(new BasicNameValuePair("UserID", arg0[0]));
                valuePairs.add(new BasicNameValuePair("CategoryID", arg0[1]));
                valuePairs.add(new BasicNameValuePair("SubCategoryID", arg0[2]));
                valuePairs.add(new BasicNameValuePair("ClassifiedText", arg0[3]));
                valuePairs.add(new BasicNameValuePair("CouponOffer", arg0[4]));
                valuePairs.add(new BasicNameValuePair("City", arg0[5]));
                valuePairs.add(new BasicNameValuePair("State", arg0[6]));
                valuePairs.add(new BasicNameValuePair("Country", arg0[7]));
                valuePairs.add(new BasicNameValuePair("Latitude", arg0[8]));
                valuePairs.add(new BasicNameValuePair("Longitude", arg0[9]));
                String response = NetworkManager.networkHitForUser("http://admin.service.example//AppDev/UService.asmx/SaveClassified", valuePairs);
                // A null response, a body that is not JSON, or a missing ErrCode or ErrString all
                // end in the catch or fall through to return null.
                if (response != null) {
                    JSONObject jObj = new JSONObject(response);
                    // An ErrCode of 0 means the save succeeded; any other code returns the
                    // server's first error message, which is then shown as is.
                    if (jObj.getInt("ErrCode") == 0) {
                        return "success";
                    }
                    return jObj.getJSONArray("ErrString").getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before the isAdded check, so the dialog closes even when the user has
            // already left this screen.
            enableUserInteraction();
            // Once detached, getActivity returns null, so no toast or back-stack change is
            // attempted.
            if (!isAdded()) {
                return;
            }
            // "success" goes back to the list, a server message is shown as the toast, and null is
            // reported as a connection problem.
            if ("success".equals(result)) {
                Toast.makeText(getActivity(), "Your classified has been posted", Toast.LENGTH_SHORT).show();
                requireActivity().getSupportFragmentManager().popBackStack();
            } else if (result != null) {
                Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void disableUserInteraction() {
        // Not cancelable, so the back key cannot close the dialog while the post is still running.
        if (pgDialog == null) {
            pgDialog = new ProgressDialog(getActivity());
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }
        pgDialog.show();
    }

    private void enableUserInteraction() {
        if (pgDialog != null && pgDialog.isShowing()) {
            pgDialog.dismiss();
        }
    }
}
