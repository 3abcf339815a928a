/*
 * Each edit of the search field cancels the running SuggestionsTask and starts a new one with the
 * trimmed text, while empty text clears the list without a request. On a background thread the
 * task fetches geocoding JSON through GeocodeResponseParser.get and collects each result's
 * formatted_address, and onPostExecute swaps in a new LocationsAdapter holding them. The adapter
 * receives this fragment and uses its two public methods: disableUserInteraction shows the
 * progress dialog, and onGeocodeResponse dismisses it and either hands the bean to the target
 * fragment and pops the back stack, or shows a toast.
 */
package dalnenor.unity_better.home.safetynet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import dalnenor.unity_better.R;
import dalnenor.unity_better.adapter.LocationsAdapter;
import dalnenor.unity_better.bean.GeocodeResponseBean;
import dalnenor.utils.GeocodeResponseParser;
import dalnenor.utils.ToastUtil;

/**
 * Address picker added on top of SafetyNetLocationFragment. Typed text is looked up through the
 * geocoding service and the addresses found are listed by LocationsAdapter; a tapped address is
 * geocoded by GeocodeResponseParser, and its GeocodeResponseBean goes back to the target fragment
 * through onActivityResult (extra "bundle" holding "geoCodeParserResponse"), then this screen
 * closes.
 */
public class SafetyNetPickLocationFragment extends Fragment {

    private ProgressDialog pgDialog;
    private RecyclerView rvLocations;
    /**
     * The lookup now in flight, kept so that the next edit can cancel it.
     */
    private SuggestionsTask suggestionsTask;

    public SafetyNetPickLocationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_safety_net_pick_location, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView ivBack = view.findViewById(R.id.btnBack);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText("Pick location");
        EditText etSearch = view.findViewById(R.id.etSearchLocation);
        rvLocations = view.findViewById(R.id.rvLocations);
        rvLocations.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with an empty list, so the list has an adapter before anything is typed.
        rvLocations.setAdapter(new LocationsAdapter(this, getActivity(), new ArrayList<String>()));

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().getSupportFragmentManager().popBackStack();
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the latest text's answer is shown.
                if (suggestionsTask != null) {
                    // cancel(true) may interrupt the fetch, and AsyncTask does not run
                    // onPostExecute for a cancelled task, so an older answer cannot replace a
                    // newer one.
                    suggestionsTask.cancel(true);
                }
                String text = s.toString().trim();
                // Clearing the field empties the list at once.
                if (text.isEmpty()) {
                    showSuggestions(new ArrayList<String>());
                } else {
                    suggestionsTask = new SuggestionsTask();
                    suggestionsTask.execute(text);
                }
            }
        });
    }

    private void showSuggestions(ArrayList<String> addresses) {
        // Each result set gets a new adapter rather than updating the old one.
        rvLocations.setAdapter(new LocationsAdapter(this, getActivity(), addresses));
    }

    /** Called by LocationsAdapter when an address is tapped, while it is being geocoded. */
    public void disableUserInteraction() {
        // Created once and reused; it cannot be cancelled, so a second address cannot be tapped
        // while the first is being geocoded.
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

    /** Called by GeocodeResponseParser with the tapped address, or null when it failed. */
    public void onGeocodeResponse(GeocodeResponseBean bean) {
        // Dismissed before the isAdded check, so the dialog is not left showing after a detach.
        enableUserInteraction();
        if (!isAdded()) {
            return;
        }
        // On a null result the screen stays open for another choice.
        if (bean == null) {
            ToastUtil.showShort(getActivity(), "Unable to find this location");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("geoCodeParserResponse", bean);
        Intent intent = new Intent();
        intent.putExtra("bundle", bundle);
        Fragment target = getTargetFragment();
        // With no target fragment the result is dropped, but the screen still closes.
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
        requireActivity().getSupportFragmentManager().popBackStack();
    }

    /** The formatted addresses the geocoding service finds for the typed text. */
    private class SuggestionsTask extends AsyncTask<String, Void, ArrayList<String>> {

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            ArrayList<String> addresses = new ArrayList<>();
            try {
                // The typed text is URL-encoded by Uri.encode; e.g. "Main St, X" becomes
                // "Main%20St%2C%20X".
                String url = "https://maps.googleapis.com/maps/api/geocode/json?address=" + Uri.encode(params[0]) + "&key=YOUR_API_KEY";
                JSONObject json = new JSONObject(GeocodeResponseParser.get(url));
                // A response without "results" throws, and the catch below turns that into an
                // empty list.
                JSONArray results = json.getJSONArray("results");
                for (int i = 0; i < results.length(); i++) {
                    addresses.add(results.getJSONObject(i).getString("formatted_address"));
                }
            } catch (Exception e) {
                // Any network or JSON failure yields the addresses collected so far, possibly
                // none, and no message is shown.
                e.printStackTrace();
            }
            return addresses;
        }

        @Override
        protected void onPostExecute(ArrayList<String> addresses) {
            // Keeps a list from being shown after the fragment has been detached.
            if (isAdded() && !isCancelled()) {
                showSuggestions(addresses);
            }
        }
    }
}
