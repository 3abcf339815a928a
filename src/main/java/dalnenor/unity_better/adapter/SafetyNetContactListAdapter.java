/*
 * Lists safety-net contacts, each with an initial, a full name and a status label that doubles as
 * an action. A contact whose activation status contains "verified" shows "delete" instead. Tapping
 * that label asks the fragment to confirm deletion by user id, and tapping any other status asks
 * the fragment to add the contact again by name and contact value. The list reference can be
 * swapped through setSafetyNetUserBeans, and a separate method shows an OTP entry dialog.
 */
package dalnenor.unity_better.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dalnenor.unity_better.R;
import dalnenor.unity_better.bean.SafetyNetUserBean;
import dalnenor.unity_better.home.safetynet.SafetyNetContactsListFragment;

import java.util.ArrayList;

public class SafetyNetContactListAdapter extends RecyclerView.Adapter<SafetyNetContactListAdapter.LiveCurrentMeetingViewHolder> {

    private Context context;
    private ArrayList<SafetyNetUserBean.Datum> safetyNetUserBeansDatums;
    private Dialog dialog;
    private SafetyNetContactsListFragment safetyNetContactsListFragment;

    private final String VERIFIED = "verified";
    private final String DELETE = "delete";

    public SafetyNetContactListAdapter(Context context, SafetyNetContactsListFragment
            safetyNetContactsListFragment, ArrayList<SafetyNetUserBean.Datum> safetyNetUserBeansDatums) {
        this.context = context;
        this.safetyNetUserBeansDatums = safetyNetUserBeansDatums;
        this.safetyNetContactsListFragment = safetyNetContactsListFragment;
    }


    /**
     * Only replaces the reference and does not notify the adapter. The caller must refresh it, for
     * example with notifyDataSetChanged, to see the new rows.
     */
    public void setSafetyNetUserBeans(ArrayList<SafetyNetUserBean.Datum> safetyNetUserBeansDatums) {
        this.safetyNetUserBeansDatums = safetyNetUserBeansDatums;
    }

    @Override
    public LiveCurrentMeetingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.layout_safety_net_contact_adapter, parent, false);
        LiveCurrentMeetingViewHolder holder = new LiveCurrentMeetingViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final LiveCurrentMeetingViewHolder holder, int position) {

        final SafetyNetUserBean.Datum userData = safetyNetUserBeansDatums.get(position);
        // The trimmed name must have at least one character, or substring(0, 1) throws. For "
        // Alex" the initial shown is "A".
        holder.tvContactFirstLetter.setText(userData.getSaftyNetUserName().trim().substring(0, 1));
        holder.tvContactFullName.setText(userData.getSaftyNetUserName());
        String status = userData.getActivationStatus();

        holder.tvContactStatus.setText(userData.getActivationStatus());
        // contains is case-sensitive and matches anywhere in the text, so "verified" and
        // "unverified" both switch the label to "delete", but "Verified" leaves the raw status
        // shown.
        if (status.contains(VERIFIED)) {
            holder.tvContactStatus.setText(DELETE);
        }
        holder.tvContactStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is made from the label as shown, compared ignoring case and
                // surrounding spaces, so a raw status that itself reads "Delete" also leads to the
                // delete alert.
                if (holder.tvContactStatus.getText().toString().trim().equalsIgnoreCase(DELETE)) {
                    //interface show alert for delete user contact
                    safetyNetContactsListFragment.showDeleteAlert("" + userData.getSaftyNetUserId());
                } else {
                    safetyNetContactsListFragment.hitAddSaftyNetUserAPIForPendingClick(userData.getSaftyNetUserName(),
                            userData.getSaftyNetContact());
                }
            }
        });
    }

    /**
     * Builds a new dialog on each call and keeps it in the field, replacing any earlier reference.
     * The window has no title bar and a transparent background, so only the inflated OTP layout
     * shows, and the back key can dismiss it.
     */
    public void showDialogEnterOtp() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_enter_otp_dialog_view, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return safetyNetUserBeansDatums != null ? safetyNetUserBeansDatums.size() : 0;
    }

    public static class LiveCurrentMeetingViewHolder extends RecyclerView.ViewHolder {
        TextView tvContactFirstLetter, tvContactFullName, tvContactStatus;

        public LiveCurrentMeetingViewHolder(View view) {
            super(view);

            tvContactStatus = (TextView) view.findViewById(R.id.tv_contact_status);
            tvContactFirstLetter = (TextView) view.findViewById(R.id.tv_contact_first_letter);
            tvContactFullName = (TextView) view.findViewById(R.id.tv_contact_full_name);
        }
    }
}
