/*
 * Lists contacts to pick as the receiver of a safety-net alert, in one of two modes: the user's
 * own contacts from getData or suggested users from getSuggestdata. The boolean tab flag chooses
 * which list is loaded, counted and bound, and each load fills only the list for the current mode.
 * Tapping a row checks its radio button, unchecks the one checked before, and saves the chosen
 * contact through SaveSelectedContact, so only one row looks selected at a time.
 */
package dalnenor.unity_better.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dalnenor.unity_better.R;
import dalnenor.unity_better.bean.SafetyNetUserBean;
import dalnenor.unity_better.preference.SaveSelectedContact;

import java.util.ArrayList;

public class SafetyNetSendAlertContactListAdapter extends RecyclerView.Adapter<SafetyNetSendAlertContactListAdapter.SafetyNetSendAlertContactListViewHolder> {

    private Context context;
    private SafetyNetUserBean safetyNetUserBean;
    private ArrayList<SafetyNetUserBean.Datum> safetyNetUserBeansDatums;
    private ArrayList<SafetyNetUserBean.Suggestdatum> safetyNetUserBeansSuggestDatums;
    /**
     * true selects the own-contacts list and false the suggested list. It decides the branch in
     * the constructor, setSafetyNetUserBean, onBindViewHolder and getItemCount.
     */
    private boolean yourContactsListTabSelected = true;
    /**
     * The radio button last checked by a tap, shared across rows so the next tap can uncheck it.
     * It stays null until the first tap.
     */
    private RadioButton rb = null;

    public SafetyNetSendAlertContactListAdapter(Context context, boolean activeTab, SafetyNetUserBean safetyNetUserBean) {
        this.context = context;
        this.safetyNetUserBeansDatums = safetyNetUserBeansDatums;

        yourContactsListTabSelected = activeTab;
        // A null bean leaves both lists null, which getItemCount reports as zero rows.
        if (safetyNetUserBean != null) {
            if (yourContactsListTabSelected) {
                safetyNetUserBeansDatums = (ArrayList) safetyNetUserBean.getData();
            } else {
                safetyNetUserBeansSuggestDatums = (ArrayList) safetyNetUserBean.getSuggestdata();
            }
        }
    }

    /**
     * Only flips the mode and does not load the list for the new mode. Call setSafetyNetUserBean
     * afterwards and refresh the adapter, or getItemCount reports zero for a list never loaded, or
     * an old one.
     */
    public void setYourContactsListTabSelected(boolean yourContactsListTabSelected) {
        this.yourContactsListTabSelected = yourContactsListTabSelected;
    }

    /**
     * Loads only the list for the current mode and leaves the other as it was. Unlike the
     * constructor, this needs a non-null bean.
     */
    public void setSafetyNetUserBean(SafetyNetUserBean safetyNetUserBean) {
        if (yourContactsListTabSelected) {
            this.safetyNetUserBeansDatums = (ArrayList) safetyNetUserBean.getData();
        } else {
            this.safetyNetUserBeansSuggestDatums = (ArrayList) safetyNetUserBean.getSuggestdata();
        }
    }

    @Override
    public SafetyNetSendAlertContactListAdapter.SafetyNetSendAlertContactListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.layout_safety_net_send_alert_contact_list_adapter, parent, false);
        SafetyNetSendAlertContactListAdapter.SafetyNetSendAlertContactListViewHolder holder = new SafetyNetSendAlertContactListAdapter.SafetyNetSendAlertContactListViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final SafetyNetSendAlertContactListAdapter.SafetyNetSendAlertContactListViewHolder holder, int position) {
        if (yourContactsListTabSelected) {
            final SafetyNetUserBean.Datum userData = safetyNetUserBeansDatums.get(position);
            holder.tvFirstLetterName.setText(userData.getSaftyNetUserName().trim().substring(0, 1));
            holder.tvName.setText(userData.getSaftyNetUserName());
            // Cleared on every bind so a recycled row does not show a previous row's check. As a
            // result, a selection made earlier is not drawn again after its row scrolls out and
            // back.
            holder.radioButton.setChecked(false);
            holder.rlContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rb != null) {
                        rb.setChecked(false);
                    }
                    rb = holder.radioButton;
                    holder.radioButton.setChecked(true);
                    // Each tap saves again, so the last contact tapped is the last one saved.
                    SaveSelectedContact saveSelectedContact = new SaveSelectedContact(context);
                    saveSelectedContact.saveSelectedContact(userData);
                }
            });
        } else {
            // Suggested entries take their name from getUserName instead of getSaftyNetUserName.
            // Here too the trimmed name must be non-empty for the initial.
            final SafetyNetUserBean.Suggestdatum userData = safetyNetUserBeansSuggestDatums.get(position);
            holder.tvFirstLetterName.setText(userData.getUserName().trim().substring(0, 1));
            holder.tvName.setText(userData.getUserName());
            holder.radioButton.setChecked(false);

            holder.rlContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rb != null) {
                        rb.setChecked(false);
                    }
                    rb = holder.radioButton;
                    holder.radioButton.setChecked(true);
                    SaveSelectedContact saveSelectedContact = new SaveSelectedContact(context);
                    saveSelectedContact.saveSelectedContact(userData);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (yourContactsListTabSelected) {
            return safetyNetUserBeansDatums != null ? safetyNetUserBeansDatums.size() : 0;
        } else {
            return safetyNetUserBeansSuggestDatums != null ? safetyNetUserBeansSuggestDatums.size() : 0;
        }
    }

    public static class SafetyNetSendAlertContactListViewHolder extends RecyclerView.ViewHolder {
        TextView tvFirstLetterName, tvName;
        RadioButton radioButton;
        RelativeLayout rlContact;

        public SafetyNetSendAlertContactListViewHolder(View view) {
            super(view);
            rlContact = (RelativeLayout) view.findViewById(R.id.rlContact);
            tvFirstLetterName = (TextView) view.findViewById(R.id.tv_first_letter_name);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            radioButton = (RadioButton) view.findViewById(R.id.radioButton);
        }
    }
}
