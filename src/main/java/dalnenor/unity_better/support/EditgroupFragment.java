/*
 * Loads a support group's members, lets the user rename the group and change its member list, then
 * saves it, or deletes or leaves the group. Work starts in onAttach: the progress dialog is shown
 * and GetGroupMembers fetches members into listData, which GrpMemberAdapter renders. Save joins
 * the member IDs and sends them through CreateSupportGroupAsync, and gmListener handles the reply.
 * The delete/leave button asks for confirmation before GroupDeleteOrLeave runs. All three network
 * paths share the single pgDialog and route their outcome through showAlertDialog's mode codes.
 */
package dalnenor.unity_better.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.OtherUserProfileFragment;
import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.GroupDetailsBean;
import dalnenor.unity_better.bean.NearByUserBean;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.helper.Methods;
import dalnenor.unity_better.helper.RoundedImageView;
import dalnenor.unity_better.home.NearBySearchFragment;
import dalnenor.unity_better.parser.UnityParser;
import dalnenor.unity_better.urltoimage.ImageLoader2;
import dalnenor.unity_better.webservices.AdminGroupAsync;
import dalnenor.unity_better.webservices.CreateSupportGroupAsync;
import dalnenor.unity_better.webservices.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({"InlinedApi", "NewApi"})
@SuppressWarnings("unused")
public class EditgroupFragment extends Fragment implements OnClickListener {
    private ImageView btnBack, deleteLeaveGrp;
    private TextView btnDone, tvAddPeople;
    private String senderID;
    private ImageLoader2 imageloader;
    private GrpMemberAdapter grpAdapter;
    private DatabaseHelper database;
    private LayoutInflater mLayoutInflater;
    private Context context;
    // These defaults are overwritten in onAttach from the fragment arguments.
    private String grpName = "", grpId = "";
    // Decides the delete or leave icon and prompt text, and whether every row shows its remove
    // cross.
    private boolean isAdmin = false;
    // Receives "," plus each fetched member bean, appended in GetGroupMembers.
    private StringBuilder grpMembers = new StringBuilder();
    // The one member list behind the adapter, the Save request and the add-people hand-off. Row
    // crosses remove entries, while the fetch and setUpdatedData append them.
    private List<NearByUserBean> listData = new ArrayList<NearByUserBean>();
    // These are sent as Page and Limit, and stay fixed, so only the first page is ever requested.
    private int page = 1, limit = 100;
    private ListView listView;
    private EditText edGrpName;
    // Created lazily by disableUserInteraction and reused by every task, so one dialog covers
    // whichever request is running.
    private ProgressDialog pgDialog;
    // Callback for the save task. The dialog is dismissed in every case, but only non-null data is
    // stored locally and confirmed. Mode 0 then pops back past GroupChatFragment.
    private AdminGroupAsync.GetGroupNotification gmListener = new AdminGroupAsync.GetGroupNotification() {
        @Override
        public void setNotification(List<GroupDetailsBean> data) {
            enableUserInteraction();
            if (data != null) {
                database.saveGroupData(data);
                showAlertDialog("Group has been successfully updated.", 0);
            }
        }
    };

    public EditgroupFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The IDs arrive as ints and are kept as strings because the tasks send them as request
        // values. A missing key reads as 0, giving "0".
        senderID = String.valueOf(getArguments().getInt("senderId"));
        grpId = String.valueOf(getArguments().getInt("grpId"));
        isAdmin = getArguments().getBoolean("isAdmin");
        grpName = getArguments().getString("grpName");
        database = new DatabaseHelper(activity);
        context = activity;
        // context must be assigned on the line above first, because the progress dialog is built
        // from it.
        disableUserInteraction();
        // The fetch starts before onCreateView, so its result can arrive before or after the
        // adapter exists.
        new GetGroupMembers().execute(senderID, grpId);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.create_group_fragment, container, false);
        btnBack = view.findViewById(R.id.btnBack);
        btnDone = view.findViewById(R.id.tvbtnDone);
        deleteLeaveGrp = view.findViewById(R.id.deleteLeaveGrp);
        listView = view.findViewById(R.id.listView);
        tvAddPeople = view.findViewById(R.id.tvAddMember);
        edGrpName = view.findViewById(R.id.edGrpName);
        mLayoutInflater = inflater;
        imageloader = new ImageLoader2(view.getContext());
        // The adapter reads listData directly rather than a copy, so members added at any time
        // appear once it is notified.
        grpAdapter = new GrpMemberAdapter();
        ((UnityTabActivity) requireActivity()).hideTabBar();
        deleteLeaveGrp.setVisibility(View.VISIBLE);
        if (isAdmin) {
            // The old background is cleared before the role-specific icon is set.
            deleteLeaveGrp.setBackgroundResource(0);
            deleteLeaveGrp.setBackgroundDrawable(getResources().getDrawable(R.drawable.delete_grp));
        } else {
            deleteLeaveGrp.setBackgroundResource(0);
            deleteLeaveGrp.setBackgroundDrawable(getResources().getDrawable(R.drawable.leave));
        }
        listView.setAdapter(grpAdapter);
        edGrpName.setText(grpName);
        ((TextView) view.findViewById(R.id.tvTitle)).setText("Support");
        btnDone.setText("Save");
        btnDone.setOnClickListener(this);
        tvAddPeople.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        deleteLeaveGrp.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Validation runs in order: an empty trimmed name is checked first, then an empty list,
        // and only then is the request sent.
        if (v.equals(btnDone)) {
            if (edGrpName.getText().toString().trim().length() == 0) {
                Toast.makeText(context, "Please enter the group name", Toast.LENGTH_SHORT).show();
            } else if (listView.getChildCount() == 0) {
                Methods.keyboardHide(context);
                Toast.makeText(context, "At least one member should be in group", Toast.LENGTH_SHORT).show();
            } else {
                Methods.keyboardHide(context);
                // The IDs are joined with a trailing comma that is then cut off, for example IDs 5
                // and 9 give "5,9," and then "5,9".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < listData.size(); i++) {
                    sb.append((listData.get(i).getUserID() + ","));
                }
                disableUserInteraction();
                // The arguments are passed in the order sender, group ID, trimmed name, member
                // IDs. The reply arrives in gmListener.
                new CreateSupportGroupAsync(gmListener, "test").execute(senderID, grpId, edGrpName.getText().toString().trim(), sb.substring(0, sb.length() - 1) + "");
            }
        } else if (v.equals(btnBack)) {
            Methods.keyboardHide(context);
            // The back stack is popped immediately, then this fragment is also removed in a
            // separate transaction.
            FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
            this.requireActivity().getSupportFragmentManager().popBackStackImmediate();
            fragmentTransaction.remove(this);
            fragmentTransaction.commit();
        } else if (v.equals(deleteLeaveGrp)) {
            Methods.keyboardHide(context);
            if (isAdmin) {
                // Admins and members both get mode 2, so only the wording differs; the server call
                // is the same.
                showAlertDialog("Do you want to delete this group?", 2);
            } else {
                showAlertDialog("Do you want to leave this group?", 2);
            }
        } else if (v.equals(tvAddPeople)) {
            Methods.keyboardHide(context);
            // The same comma-joined ID list is passed as memberKey, with fromWhere set to
            // "editGroup".
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < listData.size(); i++) {
                sb.append((listData.get(i).getUserID() + ","));
            }
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            NearBySearchFragment fragment = new NearBySearchFragment();
            fragmentTransaction.replace(android.R.id.tabcontent, fragment, "NearBySearchFragment");
            Bundle bundle = new Bundle();
            bundle.putString("fromWhere", "editGroup");
            // an empty member list has no trailing comma to strip
            bundle.putString("memberKey", sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "");
            fragment.setArguments(bundle);
            // Recorded under "EditgroupFragment" so pressing back returns here.
            fragmentTransaction.addToBackStack("EditgroupFragment");
            fragmentTransaction.commit();
        }
    }

    // The dialog is non-cancelable, so the user must wait until enableUserInteraction closes it.
    private void disableUserInteraction() {
        if(pgDialog==null) {
            pgDialog = new ProgressDialog(context);
            pgDialog.setMessage("Please wait..");
            pgDialog.setCancelable(false);
        }
        pgDialog.show();
    }

    // It is cancelled only when showing, so extra calls after a task finishes do nothing.
    private void enableUserInteraction() {
        if(pgDialog!=null && pgDialog.isShowing()) {
            pgDialog.cancel();
        }
    }

    // isFinish picks the outcome. 0 is a successful save and pops to GroupChatFragment. 1 is a
    // plain OK. 2 is a Yes/No confirmation that runs delete or leave. 3 means the group was
    // removed and pops to SupportFragement.
    private void showAlertDialog(final String message, final int isFinish) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle("Unity");
        alertDialog.setMessage(message);
        alertDialog.setIcon(R.drawable.ic_launcher);
        alertDialog.setButton(isFinish == 2 ? "Yes" : "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isFinish == 0) {
                    // Flag 1 is POP_BACK_STACK_INCLUSIVE, so the named entry itself is popped too.
                    getActivity().getSupportFragmentManager().popBackStack("GroupChatFragment", 1);
                } else if (isFinish == 3) {
                    // The group is gone: back past its chat to the list of circles.
                    getActivity().getSupportFragmentManager().popBackStack("SupportFragement", 1);
                } else if (isFinish == 2) {
                    disableUserInteraction();
                    new GroupDeleteOrLeave().execute(senderID, grpId);
                }
            }
        });
        // Only the confirmation gets a second button. Its No handler does nothing, so the dialog
        // just closes.
        if (isFinish == 2) {
            alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                }
            });
        }
        alertDialog.show();
    }
    // Null input is ignored. Entries are appended as given with no duplicate check, and the list
    // view is refreshed only once the adapter has been built.
    public void setUpdatedData(List<NearByUserBean> data) {
        Logger.e("Set Data"+data);
        if(data!=null)
        {
            listData.addAll(data);
            if (grpAdapter != null)
                grpAdapter.notifyDataSetChanged();
        }
    }
    private class GroupDeleteOrLeave extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays "fail" when the network call returns null, which onPostExecute shows as a
            // connection toast.
            String responseInString = "fail";
            try {
                List<NameValuePair> local = new ArrayList<NameValuePair>(2);
                local.add(new BasicNameValuePair("UserID", params[0]));
                local.add(new BasicNameValuePair("GroupID", params[1]));
                Logger.e("Parameters:" + local.toString() + "URL" + "http://api.example//AppDev/UService.asmx/" + "DeleteOrLeftUserGroup");
                String response = NetworkManager.networkHitForUser("http://api.example//AppDev/UService.asmx/" + "DeleteOrLeftUserGroup", local);
                if (response != null) {
                    Logger.e("Respone==>" + response);
                    JSONObject job = new JSONObject(response);
                    int errorCode = job.getInt("ErrCode");
                    // Codes 0 and 2 both count as success: the local copy of the group is deleted
                    // here on the background thread before returning.
                    if (errorCode == 0 || errorCode == 2) {
                        JSONArray arr = job.getJSONArray("ErrString");
                        database.deleteGroup(senderID, grpId);
                        // The result has the form "sucess@#" plus the first ErrString message, for
                        // example "sucess@#Done".
                        return "sucess" + "@#" + arr.getString(0);
                    } else {
                        JSONArray arr = job.getJSONArray("ErrString");
                        responseInString = "not_sucess" + "@#" + arr.getString(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println(e.toString());
                return "fail";
            }
            return responseInString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            enableUserInteraction();
            if (result != null) {
                // The split is only used to read the prefix. The message is taken by substring, so
                // an "@#" inside the server text survives intact.
                String pArray[] = result.split("@#");
                if (pArray[0].equals("sucess")) {
                    showAlertDialog(result.substring("sucess@#".length()), 3);
                } else if (pArray[0].equals("not_sucess")) {
                    // A server refusal shows the message with a plain OK that does not navigate.
                    showAlertDialog(result.substring("not_sucess@#".length()), 1);
                } else {
                    Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }


    }

    // Binds each listData entry to a row, recycling views, and wires the remove and open-profile
    // taps.
    private class GrpMemberAdapter extends BaseAdapter {
        private View view;

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressWarnings("deprecation")
        @SuppressLint("InflateParams")
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is, so every field below is reset on each call to avoid
            // showing a previous member's state.
            if (convertView != null)
                view = convertView;
            else
                view = mLayoutInflater.inflate(R.layout.group_list_image, null, false);
            RelativeLayout nearypl = view.findViewById(R.id.near_by_main_layout1);
            RoundedImageView imgview = view.findViewById(R.id.image);
            ImageView removeUser = view.findViewById(R.id.removeUser);
            TextView txtview = view.findViewById(R.id.tvUserName);
            TextView status = view.findViewById(R.id.tvStatus);
            TextView tvFellowship = view.findViewById(R.id.tvFellowship);
            TextView tvFollow = view.findViewById(R.id.tvFollow1);
            // Even and odd positions alternate between two cell backgrounds.
            if (position % 2 == 0) {
                nearypl.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_1_bg));
            } else {
                nearypl.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_2_bg));
            }
                txtview.setText(listData.get(position).getUsername());
                // An empty image URL falls back to the bundled profile picture. Otherwise the
                // image loads at 150 by 150.
                if(listData.get(position).getImageUrl().length()>0)
                {
                    imageloader.DisplayBanner(listData.get(position).getImageUrl(), imgview, 150,150);
                }
                else
                {
                    imgview.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.profile_picture));
                }
                if (listData.get(position).getLatestFeed().length() > 0) {
                    status.setText(listData.get(position).getLatestFeed());
                } else {
                    status.setText("");
                }
                tvFellowship.setText(listData.get(position).getFellowship());
            // Admins get a cross on every row. Other users get one only on rows whose range is
            // "new", while all other rows show "Added" instead.
            if(isAdmin)
            {
                removeUser.setVisibility(View.VISIBLE);
            }
            else
            {
                if (listData.get(position).getRange().equals("new")) {
                    tvFollow.setVisibility(View.GONE);
                    removeUser.setVisibility(View.VISIBLE);
                } else {
                    tvFollow.setText("Added");
                    tvFollow.setVisibility(View.VISIBLE);
                    removeUser.setVisibility(View.GONE);
                }
            }
            removeUser.setImageBitmap(null);
            removeUser.setBackgroundResource(0);
            removeUser.setBackgroundDrawable(getResources().getDrawable(R.drawable.cross));
            // The position is stored in the tag and read back on click, so the shared listener
            // finds the row's current index.
            removeUser.setTag(position);
            removeUser.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View clickedView) {
                    Methods.keyboardHide(context);
                    int position = Integer.parseInt(clickedView.getTag().toString());
                    // The removal is local only, and the server learns of it when Save sends the
                    // remaining IDs.
                    listData.remove(position);
                    grpAdapter.notifyDataSetChanged();
                }
            });
            // The whole row carries its position too, so tapping it opens that member's profile.
            view.setTag(position);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View clickedView) {
                    Methods.keyboardHide(context);
                    int position = Integer.parseInt(clickedView.getTag().toString());
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    OtherUserProfileFragment otherUserProfileFragment = new OtherUserProfileFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("fromWhere", "EditgroupFragment");
                    bundle.putString("loginUserId", senderID + "");
                    bundle.putString("otherUserId", listData.get(position).getUserID() + "");
                    otherUserProfileFragment.setArguments(bundle);
                    fragmentTransaction.replace(android.R.id.tabcontent, otherUserProfileFragment, "OtherUserProfileFragment");
                    fragmentTransaction.addToBackStack("EditgroupFragment");
                    fragmentTransaction.commit();
                }
            });
            return view;
        }

    }
    private class GetGroupMembers extends AsyncTask<String, String, List<NearByUserBean>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<NearByUserBean> doInBackground(String... params) {
            // Remains null when the response is null or parsing throws, which onPostExecute
            // reports as a connection problem.
            List<NearByUserBean> lisData = null;
            try {
                List<NameValuePair> local = new ArrayList<NameValuePair>(2);
                local.add(new BasicNameValuePair("UserID", params[0]));
                local.add(new BasicNameValuePair("GroupID", params[1]));
                local.add(new BasicNameValuePair("Page", page + ""));
                local.add(new BasicNameValuePair("Limit", limit + ""));
                Logger.e("Parameters:" + local.toString() + "URL" + "http://api.example//AppDev/UService.asmx/" + "GetGroupMemberDetails");
                String response = NetworkManager.networkHitForUser("http://api.example//AppDev/UService.asmx/" + "GetGroupMemberDetails", local);
                if (response != null) {
                    Logger.e("Respone==>" + response);
                    JSONObject job = new JSONObject(response);
                    JSONObject responseDetails = job.getJSONObject("ResponseDetails");
                    int errCode = responseDetails.getInt("ErrCode");
                    // Success is read from the nested ResponseDetails object, and the whole
                    // response is then handed to the parser.
                    if (errCode == 0) {
                        lisData = new UnityParser().parseNearByResponse(response);
                        for (int i = 0; i < lisData.size(); i++)
                            grpMembers.append("," + lisData.get(i));
                    }
                    else
                    {
                        // On an error code the message is read from the top-level ErrString and
                        // wrapped in a single bean as its username. onPostExecute detects this
                        // case by the bean's user ID being 0.
                        JSONArray job1 = job.getJSONArray("ErrString");
                        NearByUserBean model=new NearByUserBean();
                        model.setUsername(job1.getString(0));
                        lisData=new ArrayList<>();
                        lisData.add(model);
                    }
                }
                return lisData;
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println(e.toString());
            }
            return lisData;
        }

        @Override
        protected void onPostExecute(List<NearByUserBean> result) {
            super.onPostExecute(result);
            enableUserInteraction();
            if(result!=null && result.size()>0) {
                // A first entry with user ID 0 marks the error bean built above, so its text is
                // shown as a toast instead of being listed.
                if(result.get(0).getUserID()!=0) {
                    listData.addAll(result);
                    grpAdapter.notifyDataSetChanged();
                }
                else
                {
                    Toast.makeText(context, result.get(0).getUsername(), Toast.LENGTH_SHORT).show();
                }
            } else if (result == null) {
                Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }

            }


    }

}
