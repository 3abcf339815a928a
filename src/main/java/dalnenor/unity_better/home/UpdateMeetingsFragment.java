/*
 * Shows the meeting to be changed and lets the user send either an update request or a delete
 * request for it. onCreateView fills the fields from the arguments, falling back to defaults, and
 * lets the "meetingDetail" parcelable override the coordinates and the invited members. Request
 * Update needs change text and sends every stored field along with it. Request Delete opens a
 * dialog that stays open until a reason is entered. Both requests use the same progress dialog:
 * success shows a dialog that cannot be cancelled, whose OK pops the back stack, and failure shows
 * a toast and keeps the screen.
 */
package dalnenor.unity_better.home;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.MeetingDetailBean;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.AsynTaskListener;
import dalnenor.unity_better.webservices.DeleteAsynTaskListener;
import dalnenor.unity_better.webservices.DeleteMeetingAsync;
import dalnenor.unity_better.webservices.UpdateMeetingAsync;

import java.util.List;

/**
 * Opened by Edit on MeetingDetailFragment. The meeting's values come in the arguments; the user
 * describes the change and sends it to the admin as an update request (UpdateMeetingAsync, with
 * the meeting's values unchanged and the change text), or asks for the meeting to be deleted
 * with a reason (DeleteMeetingAsync). After the confirmation it goes back to the detail.
 */
public class UpdateMeetingsFragment extends Fragment implements View.OnClickListener {
    /**
     * Read with getInt, so both are 0 when the key is absent.
     */
    private int meetingId, fellowshipId;
    private String fellowshipName, address, day, time, location, notes, meetingName, meetingGroupId;
    /**
     * These defaults apply only when neither the string arguments nor the parcelable supply a
     * value.
     */
    private String lati = "0.0", longi = "0.0", invitedMembers = "";
    private ImageView btnBack;
    private Button btnRequestUpdate, btnRequestDelete;
    private EditText etChangeDetail;
    private ProgressDialog mProgressDialog;
    private UnityPreference myPreference;

    public UpdateMeetingsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_meetings, container, false);
        myPreference = new UnityPreference(requireActivity());
        // Throws IllegalStateException when no arguments were set, so every opener must pass a
        // Bundle.
        Bundle args = requireArguments();
        meetingId = args.getInt("meetingId");
        fellowshipId = args.getInt("fellowshipId");
        fellowshipName = arg(args, "fellowshipName", "");
        address = arg(args, "address", "");
        day = arg(args, "day", "");
        time = arg(args, "time", "");
        location = arg(args, "location", "");
        notes = arg(args, "notes", "");
        meetingName = arg(args, "meetingName", "");
        // Absent or null means group "1".
        meetingGroupId = arg(args, "meetingGroupId", "1");
        lati = arg(args, "latitude", lati);
        longi = arg(args, "longitude", longi);
        // The parcelable is read after the "latitude" and "longitude" strings, so it wins; e.g. a
        // latitude argument of "12.5" with bean lat "13.0" leaves lati "13.0". A null field in the
        // bean keeps the earlier value.
        MeetingDetailBean listData = args.getParcelable("meetingDetail");
        if (listData != null) {
            if (listData.lat != null) lati = listData.lat;
            if (listData.longi != null) longi = listData.longi;
            if (listData.invitedMembers != null) invitedMembers = listData.invitedMembers;
        }

        btnBack = (ImageView) view.findViewById(R.id.btnBack);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvMeetingInfo = (TextView) view.findViewById(R.id.tvMeetingInfo);
        etChangeDetail = (EditText) view.findViewById(R.id.etChangeDetail);
        btnRequestUpdate = (Button) view.findViewById(R.id.btnRequestUpdate);
        btnRequestDelete = (Button) view.findViewById(R.id.btnRequestDelete);

        tvTitle.setText("Update Meeting");
        // Missing fields fall back to "", so they appear as empty lines or gaps.
        tvMeetingInfo.setText(meetingName + "\n" + fellowshipName + "\n" + day + " " + time
                + "\n" + location + "\n" + notes);
        btnBack.setOnClickListener(this);
        btnRequestUpdate.setOnClickListener(this);
        btnRequestDelete.setOnClickListener(this);
        ((UnityTabActivity) requireActivity()).hideTabBar();
        return view;
    }

    /** The argument, or the fallback when it is missing or null. */
    private static String arg(Bundle args, String key, String fallback) {
        // getString returns null for a missing key and for a key mapped to null, so this one check
        // covers both.
        String value = args.getString(key);
        return value != null ? value : fallback;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnBack)) {
            requireActivity().getSupportFragmentManager().popBackStack();
        } else if (v.equals(btnRequestUpdate)) {
            String change = etChangeDetail.getText().toString().trim();
            // Blank or whitespace-only change text is rejected before any request is made.
            if (change.length() == 0) {
                Toast.makeText(getActivity(), "Please describe the change", Toast.LENGTH_SHORT).show();
                return;
            }
            disableUserInteraction();
            // Argument order must match what UpdateMeetingAsync reads. The meeting's own fields go
            // out exactly as loaded, and only the change text carries what the user typed; "true"
            // is passed as is.
            new UpdateMeetingAsync(mUpdateListener, getActivity()).execute(String.valueOf(myPreference.getUserId()),
                    String.valueOf(meetingId), meetingName, notes, lati, longi, day, time, location,
                    invitedMembers, String.valueOf(fellowshipId), address, "true", change, meetingGroupId);
        } else if (v.equals(btnRequestDelete)) {
            askDeleteReason();
        }
    }

    /** Asks for the reason, which is required, then sends the delete request. */
    private void askDeleteReason() {
        final EditText edReason = new EditText(getActivity());
        edReason.setHint("Reason to delete");
        // Submit gets a null listener here, and its real handler is attached in onShow so that a
        // click does not close the dialog on its own.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("Request to delete this meeting")
                .setView(edReason)
                .setPositiveButton("Submit", null)
                .setNegativeButton("Cancel", null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // The dialog's buttons exist only once it is shown, so the handler is set in
                // onShow. With an empty reason it returns, and the dialog stays open.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String reason = edReason.getText().toString().trim();
                        if (reason.length() == 0) {
                            Toast.makeText(getActivity(), "Fill reason to delete meeting", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The reason dialog closes before the progress dialog opens, so the two
                        // are never on screen together.
                        dialog.dismiss();
                        disableUserInteraction();
                        // The meeting id comes first here and the user id second, the reverse of
                        // the update call.
                        new DeleteMeetingAsync(mDeleteListener, getActivity()).execute(String.valueOf(meetingId),
                                String.valueOf(myPreference.getUserId()), reason);
                    }
                });
            }
        });
        dialog.show();
    }

    /** Shows the message; OK goes back to the meeting detail. */
    private void showDoneDialog(String message) {
        // It cannot be cancelled, so the user has to press OK, which is what leaves the screen.
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If the fragment was detached meanwhile, requireActivity would throw, so
                        // the pop is skipped.
                        if (isAdded()) {
                            requireActivity().getSupportFragmentManager().popBackStack();
                        }
                    }
                })
                .show();
    }

    private AsynTaskListener mUpdateListener = new AsynTaskListener() {
        @Override
        public void onSuccess(String result) {
            // The progress dialog is dismissed before the confirmation appears.
            enableUserInteraction();
            showDoneDialog("Request Sent to Admin to update the meeting");
        }

        @Override
        public void onError(String result) {
            enableUserInteraction();
            // The typed change stays in the field for a retry.
            Toast.makeText(getActivity(), "Unable to send the request, please try again", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccessWithDetail(List<Object> result, String optional) {
        }
    };

    private DeleteAsynTaskListener mDeleteListener = new DeleteAsynTaskListener() {
        @Override
        public void onSuccess(String output) {
            enableUserInteraction();
            showDoneDialog("Your request will be processed soon");
        }

        @Override
        public void onSuccessWithDetail(List<Object> list, String output) {
        }

        @Override
        public void onError(String output) {
            // The delete dialog is already closed, so a retry means tapping Request Delete and
            // typing the reason again.
            enableUserInteraction();
            Toast.makeText(getActivity(), "Unable to send the request, please try again", Toast.LENGTH_SHORT).show();
        }
    };

    private void disableUserInteraction() {
        // Created on first use and reused; it cannot be cancelled, so no second request can start
        // while one is running.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage(getResources().getString(R.string.progressbartitle));
        }
        mProgressDialog.show();
    }

    private void enableUserInteraction() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
