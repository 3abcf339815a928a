/*
 * Shows one admin group's messages as a paged list, and lets the user like or unlike messages,
 * open comments, view authors' profiles, see who liked a message, post to the group, list its
 * members or leave it. Pages come from AdminGroupMessageAsync, which reports back through
 * gmListener; that appends rows to listData and advances pageNo. The adapter asks for the next
 * page when its last row is bound and more rows remain according to totalCount. Like toggles run
 * on a background thread and post a coded string to the handler, which updates the row on the main
 * thread. The fragment needs the "grpId", "grpName" and "comes_from" arguments before it attaches,
 * and reads "position" when the user leaves the group.
 */
package dalnenor.unity_better.home;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalnenor.unity_better.CommentFragment;
import dalnenor.unity_better.OtherUserProfileFragment;
import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.UserGroupMemberListFragment;
import dalnenor.unity_better.adapter.LikesListAdapter;
import dalnenor.unity_better.bean.AdminGroupMessage;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.helper.RoundedImageView;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.urltoimage.ImageLoader2;
import dalnenor.unity_better.webservices.AdminGroupMessageAsync;
import dalnenor.unity_better.webservices.NetworkManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the three header buttons. The list, paging and dialog
 * state all live in fields that the adapter, the handler and the async callbacks share.
 */
public class AdminGroupMessageFragment extends Fragment implements View.OnClickListener {

    /**
     * Rows in display order. Row views and the handler's "Like@#n" messages refer to rows by their
     * index in this list, so the order must stay stable while a like request is in flight.
     */
    private List<AdminGroupMessage> listData = new ArrayList<AdminGroupMessage>();
    private GroupMemberList mCAdapter;
    private Context context;
    private ImageLoader2 imageLoader;
    private ListView listView;
    private UnityPreference myPreference;
    private TextView tvTitle;
    private ImageView btnBack, btnMember;
    private Button btnSendMsg;
    private int grpId;
    String comes_from = "";
    private Dialog dialog;
    private ProgressDialog pgDialog;
    /**
     * Set once a page has loaded, so that rebuilding the view (for example, when returning from
     * the back stack) keeps the loaded list instead of fetching again. callService clears it to
     * force a fresh load.
     */
    private boolean isServiceHitAgain;
    /**
     * Number of pages loaded so far. Requests ask for pageNo + 1, so the first request asks for
     * page 1.
     */
    private int pageNo = 0;
    /**
     * Page size. It is kept as a String because it is passed straight to the request, and it is
     * parsed to an int for the paging arithmetic in getView.
     */
    private final String limit = "20";
    /**
     * Total number of messages in the group. It stays 0 until setTotalCount supplies the first
     * non-zero value.
     */
    private int totalCount;
    /**
     * loadMore stays attached as the list footer. footerContent is the loading row, which is added
     * to it or removed from it depending on whether more pages remain.
     */
    private LinearLayout loadMore;
    private ViewGroup footerContent;
    private LayoutInflater mLayoutInflater;
    /**
     * Stops getView from starting a second page request while one is still pending. gmListener
     * clears it whether or not the request succeeded.
     */
    private boolean isLoadingMore;
    /**
     * Created on first use by showDialogForLikes and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    /**
     * Reads the group id and the caller tag from the arguments. The arguments bundle must be set
     * before attaching, or reading from it throws. "comes_from" may be absent, and then it is
     * null, which onClick handles as a plain back press.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        myPreference = new UnityPreference(activity);
        Bundle bundle = this.getArguments();
        grpId = bundle.getInt("grpId");
        comes_from = bundle.getString("comes_from");
        System.out.println(grpId + "grpIdggggg");

    }

    /**
     * Binds the header and the list. The footer is added before setAdapter because older platform
     * versions allow addFooterView only before an adapter is set.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_message_list, container, false);
        mLayoutInflater = inflater;
        context = view.getContext();
        listView = (ListView) view.findViewById(R.id.listView);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        btnBack = (ImageView) view.findViewById(R.id.btnBack);
        btnMember = (ImageView) view.findViewById(R.id.ivbtnDone);

        btnSendMsg = (Button) view.findViewById(R.id.btnSendMsg);
        imageLoader = new ImageLoader2(context);
        mCAdapter = new GroupMemberList();
        tvTitle.setText(getArguments().getString("grpName"));
        btnMember.setBackgroundResource(R.drawable.threedot);
        addFooter();
        listView.setAdapter(mCAdapter);
        btnBack.setOnClickListener(this);
        btnSendMsg.setOnClickListener(this);
        btnMember.setOnClickListener(this);

        // This runs only on the first view creation, or after callService. It resets to page 0,
        // empties the list and blocks the screen with the progress dialog until gmListener
        // receives page 1.
        if (!isServiceHitAgain) {
            disableUserInteraction();
            pageNo = 0;
            listData.clear();
            new AdminGroupMessageAsync(gmListener, AdminGroupMessageFragment.this).execute("" + myPreference.getUserId(), grpId + "", String.valueOf(pageNo + 1), limit);
        }
        return view;
    }

    /**
     * Toggles the like on one message. The server decides the direction and replies with ErrCode 0
     * for liked, 2 for unliked and 1 for no change. The result is encoded as a string for the
     * handler, because the list and views may only be touched on the main thread. pgDialog must
     * already exist, and disableUserInteraction creates it during the first load.
     */
    private void setLike(final String param, final int VerticlePosition, final int grpid) {
        pgDialog.show();
        new Thread() {
            public void run() {
                Message msg = Message.obtain();
                try {
                    String URL = "http://admin.service.example//AppDev/UService.asmx/LikeDislikeAdminGroupMessage";
                    List<NameValuePair> obj = new ArrayList<NameValuePair>(2);
                    obj.add(new BasicNameValuePair("UserID", "" + myPreference.getUserId()));
                    obj.add(new BasicNameValuePair("GroupMessageID", param));
                    obj.add(new BasicNameValuePair("GroupID", "" + grpid));
                    Logger.e("Parameters:" + obj.toString() + "URL" + URL);
                    String response = NetworkManager.networkHitForUser(URL, obj);
                    // If the response is null or its ErrCode is none of 0, 1 or 2, msg.obj stays
                    // null. The handler then reads it as the text "null" and shows the connection
                    // error toast.
                    if (response != null) {
                        JSONObject jsonObject = new JSONObject(response);
                        int errCode = jsonObject.getInt("ErrCode");
                        if (errCode == 0) {
                            // For example, liking the row at index 3 sends "Like@#3", which the
                            // handler splits back into "Like" and "3".
                            msg.obj = "Like@#" + VerticlePosition;
                        } else if (errCode == 1) {
                            msg.obj = "No Operation Performed";
                        } else if (errCode == 2) {
                            msg.obj = "Unlike@#" + VerticlePosition;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.obj = "net_connection_error";
                }
                // A message is sent on every path, including failures, so the handler always gets
                // the chance to close the progress dialog.
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Receives the outcomes of setLike. It closes the progress dialog first, then adjusts the
     * row's liked flag and count by one without refetching. For example, a count of 5 becomes 6
     * after "Like" and 4 after "Unlike".
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            enableUserInteraction();
            String messageString = String.valueOf(msg.obj);

            // Strings without the "@#" separator split into a single element, so only the "Like"
            // and "Unlike" branches read ob[1].
            String ob[] = messageString.split("@#");
            if (ob[0].equals("Like")) {
                listData.get(Integer.parseInt(ob[1])).setLike(true);
                listData.get(Integer.parseInt(ob[1])).setLikeCount(listData.get(Integer.parseInt(ob[1])).getLikeCount() + 1);
                mCAdapter.notifyDataSetChanged();
            } else if (ob[0].equals("Unlike")) {
                listData.get(Integer.parseInt(ob[1])).setLike(false);
                listData.get(Integer.parseInt(ob[1])).setLikeCount(listData.get(Integer.parseInt(ob[1])).getLikeCount() - 1);
                mCAdapter.notifyDataSetChanged();

            } else if (ob[0].equals("No Operation Performed")) {
                Toast.makeText(context, "No Operation Performed", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Internet Connection Error", Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * A single dialog is created lazily and reused. It cannot be cancelled, so the user cannot
     * interact with the screen until enableUserInteraction closes it.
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
     * Clearing the flag makes the next onCreateView reload the list from page 1.
     */
    public void callService() {
        isServiceHitAgain = false;
    }

    /**
     * Closes the dialog only when it exists and is showing, so callers can invoke this on every
     * result path without checking first.
     */
    private void enableUserInteraction() {
        if (pgDialog != null && pgDialog.isShowing()) {
            pgDialog.cancel();
        }
    }

    /**
     * Back navigation has three cases. With no caller tag it is a normal back press. From a
     * notification it switches to the first tab and shows a new HomeFragment. Otherwise it pops
     * the back stack and puts back the fragment tagged "UserGroupFragment".
     */
    @Override
    public void onClick(View view) {
        if (view.equals(btnMember)) {
            dialogBox();

        } else if (view.equals(btnBack)) {
            if (comes_from == null) {
                getActivity().onBackPressed();
            } else {
                if (comes_from.equalsIgnoreCase("notification")) {
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    ((UnityTabActivity) getActivity()).setTabSelected(0);
                    HomeFragment frag = new HomeFragment();
                    transaction.replace(android.R.id.tabcontent, frag, "HomeFragment");
                    transaction.commit();
                } else {
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // The group list fragment is looked up by its tag before the back stack is
                    // popped, and then reused as the replacement content.
                    GroupFragment frag = (GroupFragment) getActivity().getSupportFragmentManager().findFragmentByTag("UserGroupFragment");
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                    transaction.remove(AdminGroupMessageFragment.this);
                    transaction.replace(android.R.id.tabcontent, frag, "UserGroupFragment");
                    transaction.commit();
                }
            }
        } else if (view.equals(btnSendMsg)) {
            // Opens the composer for this group and adds this screen to the back stack. Because
            // isServiceHitAgain is already true by then, coming back keeps the current list unless
            // callService has been called.
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            UpdateStatusFragment updateStatus = new UpdateStatusFragment();
            Bundle bundle = new Bundle();
            bundle.putString("fromWhere", "admingroupmessage");
            bundle.putInt("grpId", grpId);
            bundle.putString("grpName", getArguments().getString("grpName"));
            updateStatus.setArguments(bundle);
            transaction.replace(android.R.id.tabcontent, updateStatus, "UpdateStatusFragment");
            transaction.addToBackStack("AdminGroupMessageFragment");
            transaction.commit();
        }
    }


    /**
     * A null list means the page failed. pageNo stays the same, so the next time the last row is
     * bound the same page is requested again. On success, pageNo advances: after page 1 it is 1,
     * and the next request asks for page 2.
     */
    private AdminGroupMessageAsync.GetAdminGroupMessage gmListener = new AdminGroupMessageAsync.GetAdminGroupMessage() {
        @Override
        public void setNotification(List<AdminGroupMessage> list) {
            enableUserInteraction();
            isLoadingMore = false;
            if (list != null) {
                isServiceHitAgain = true;
                pageNo++;
                listData.addAll(list);
                mCAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Reads listData directly, so notifyDataSetChanged is enough to show appended pages or changed
     * like counts. Every item id is 0.
     */
    private class GroupMemberList extends BaseAdapter {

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

        /**
         * Recycled row views are reused, but all listeners are attached again on every bind. Each
         * listener reads its row index from the view's tag, so a recycled view always acts on the
         * row it currently shows.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView != null) {
                view = convertView;
            } else {
                view = mLayoutInflater.inflate(R.layout.groupsrow, null, false);
            }
            SimpleDraweeView ivStatus = (SimpleDraweeView) view.findViewById(R.id.iv_status);
            TextView tvUserName = (TextView) view.findViewById(R.id.tvUserName);
            TextView tvStatus = (TextView) view.findViewById(R.id.tv_status);
            TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
            TextView tvLike = (TextView) view.findViewById(R.id.tv_Like);
            TextView tvComment = (TextView) view.findViewById(R.id.tv_comment);
            TextView tvImgLike = (TextView) view.findViewById(R.id.tv_img_Like);
            TextView tvImgComment = (TextView) view.findViewById(R.id.tv_img_comment);
            ImageView imageCircle = (ImageView) view.findViewById(R.id.imageCircle);
            ImageView imgLike = (ImageView) view.findViewById(R.id.img_like);
            RoundedImageView image = (RoundedImageView) view.findViewById(R.id.image);
            View ivDelete = view.findViewById(R.id.ivDelete);
            ivDelete.setVisibility(View.GONE);


            // Binding the last row starts the next page once. For example, with totalCount 45 and
            // pageNo 2, 2 × 20 = 40 is less than 45, so the loading row is shown and page 3 is
            // fetched. Once pageNo is 3, 60 is not less than 45, so the footer is emptied.
            if (position == listData.size() - 1) {
                if (pageNo * Integer.parseInt(limit) < totalCount) {
                    loadMore.removeAllViews();
                    loadMore.addView(footerContent);
                    if (!isLoadingMore) {
                        isLoadingMore = true;
                        getDataFromWeb();
                    }
                } else {
                    loadMore.removeAllViews();
                }
            } else {
                // Uses integer division. With totalCount 45, totPages is 2, so binding any row
                // other than the last clears the footer while pageNo is 1.
                int totPages = totalCount / Integer.parseInt(limit);
                if (pageNo == totPages - 1) {
                    loadMore.removeAllViews();
                }
            }

            image.setVisibility(View.VISIBLE);
            // The author's picture is loaded at 150 × 150.
            imageLoader.DisplayBanner(listData.get(position).getUserImage(), image, 150, 150);
            imageCircle.setBackgroundResource(R.drawable.cell_1_circle);
            view.setBackgroundColor(getResources().getColor(R.color.white));
            // The status image is shown only when the message has an image URL; otherwise the view
            // is hidden, so a recycled row does not keep an old picture.
            if (listData.get(position).getImageUrl().length() > 0) {
                ivStatus.setVisibility(View.VISIBLE);
                ivStatus.setImageURI(listData.get(position).getImageUrl());
            } else {
                ivStatus.setVisibility(View.GONE);
            }
            if (listData.get(position).getUsername().length() > 0) {
                tvUserName.setText(listData.get(position).getUsername());
            } else {
                tvUserName.setText("");
            }
            if (listData.get(position).getMessage().length() > 0) {
                tvStatus.setText(listData.get(position).getMessage());
            } else {
                tvStatus.setText("");
            }

            // The label shows the action that a tap performs, which is the opposite of the current
            // state. The tag holds the row index for the click listener.
            if (listData.get(position).isLike()) {
                tvLike.setText("Unlike");
                tvLike.setTag(position);
            } else {
                tvLike.setText("Like");
                tvLike.setTag(position);
            }

            // Converts the server timestamp to a relative age such as "3 hour ago".
            tvTime.setText(getDaysRecovery(listData.get(position).getMessageTime()));

            tvImgLike.setText(" " + listData.get(position).getLikeCount());
            // Opens the list of likers only when the count is non-zero; a count of 0 shows a toast
            // instead.
            tvImgLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listData.get(position).getLikeCount() != 0) {
                        showDialogForLikes(listData.get(position).getMessageID());
                    } else {
                        Toast.makeText(context, "There are no Likes.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            tvImgComment.setText(" " + listData.get(position).getCommentCount());
            if (listData.get(position).isLike()) {
                imgLike.setImageResource(R.drawable.fb_like);
            } else {
                imgLike.setImageResource(R.drawable.unlike);
            }
            imgLike.setTag(position);

            // The icon and the text label both call setLike, so both toggle the same way. The
            // server, not the current flag, decides whether the result is a like or an unlike.
            imgLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString());
                    setLike(listData.get(pos).getMessageID() + "", pos, grpId);

                }
            });

            tvComment.setTag(position);

            tvLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString());
                    setLike(listData.get(pos).getMessageID() + "", pos, grpId);
                }
            });

            tvImgComment.setTag(position);
            tvImgComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the comment screen with the row's fields and the whole row object. The
                    // cast to Serializable fails at runtime unless AdminGroupMessage implements
                    // it. The label below repeats the same navigation.
                    int pos = Integer.valueOf(v.getTag().toString());
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    CommentFragment updateStatus = new CommentFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("fromWhere", "adminGroupMessage");
                    bundle.putInt("position", pos);
                    bundle.putString("imageUrl", listData.get(pos).getImageUrl());
                    bundle.putString("userImage", listData.get(pos).getUserImage());
                    bundle.putString("userName", listData.get(pos).getUsername());
                    bundle.putSerializable("data", (Serializable) listData.get(pos));
                    bundle.putInt("grpId", grpId);
                    bundle.putString("timestamp", listData.get(pos).getMessageTime());
                    bundle.putString("lastFeed", listData.get(pos).getMessage());
                    bundle.putString("feedId", listData.get(pos).getMessageID() + "");
                    updateStatus.setArguments(bundle);
                    transaction.replace(android.R.id.tabcontent, updateStatus, "CommentFragment");
                    transaction.addToBackStack("AdminGroupMessageFragment");
                    transaction.commit();
                }
            });

            tvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.valueOf(v.getTag().toString());
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    CommentFragment updateStatus = new CommentFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("fromWhere", "adminGroupMessage");
                    bundle.putInt("position", pos);
                    bundle.putString("imageUrl", listData.get(pos).getImageUrl());
                    bundle.putString("userImage", listData.get(pos).getUserImage());
                    bundle.putString("userName", listData.get(pos).getUsername());
                    bundle.putSerializable("data", (Serializable) listData.get(pos));
                    bundle.putInt("grpId", grpId);
                    bundle.putString("timestamp", listData.get(pos).getMessageTime());
                    bundle.putString("lastFeed", listData.get(pos).getMessage());
                    bundle.putString("feedId", listData.get(pos).getMessageID() + "");
                    updateStatus.setArguments(bundle);
                    transaction.replace(android.R.id.tabcontent, updateStatus, "CommentFragment");
                    transaction.addToBackStack("AdminGroupMessageFragment");
                    transaction.commit();
                }
            });
            image.setTag(position);
            // Tapping the author's picture or name opens that user's profile with both user ids,
            // and keeps this screen on the back stack.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString());
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    OtherUserProfileFragment frag = new OtherUserProfileFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("fromWhere", "AdminGroupMessage");
                    bundle.putString("loginUserId", myPreference.getUserId() + "");
                    bundle.putString("otherUserId", listData.get(pos).getUserID() + "");
                    frag.setArguments(bundle);
                    transaction.replace(android.R.id.tabcontent, frag, "OtherUserProfileFragment");
                    transaction.addToBackStack("AdminGroupMessageFragment");
                    transaction.commit();
                }
            });

            tvUserName.setTag(position);
            tvUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString());
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    OtherUserProfileFragment frag = new OtherUserProfileFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("fromWhere", "AdminGroupMessage");
                    bundle.putString("loginUserId", myPreference.getUserId() + "");
                    bundle.putString("otherUserId", listData.get(pos).getUserID() + "");
                    frag.setArguments(bundle);
                    transaction.replace(android.R.id.tabcontent, frag, "OtherUserProfileFragment");
                    transaction.addToBackStack("AdminGroupMessageFragment");
                    transaction.commit();
                }
            });
            return view;
        }

    }

    /**
     * Turns a "yyyy-MM-dd hh:mm:ss a" time (12-hour clock with an AM/PM marker) into the largest
     * non-zero unit followed by "ago". Only the first unit is kept, and it is never pluralised.
     * For example, 93,784,000 ms gives 1 day, 2 hours, 3 minutes and 4 seconds, and the result is
     * "1 day ago". A future, equal or unparsable time returns the empty string, because parse
     * errors are caught.
     */
    private String getDaysRecovery(String time) {
        String firstTime = "";
        try {
            SimpleDateFormat startDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
            Date first = startDate.parse(time);
            Date second = new Date();
            long difference = (second.getTime() - first.getTime());
            if (difference > 0) {
                // Each unit is the remainder within the next larger unit. Days are not wrapped.
                int seconds = (int) (difference / 1000) % 60;
                int minutes = (int) ((difference / (1000 * 60)) % 60);
                int hours = (int) ((difference / (1000 * 60 * 60)) % 24);
                int days = (int) (difference / (1000 * 60 * 60 * 24));
                ArrayList<String> difrTime = new ArrayList<String>();
                if (days > 0) {
                    difrTime.add(String.valueOf(days) + " day");
                }
                if (hours > 0) {
                    difrTime.add(String.valueOf(hours) + " hour");
                }
                if (minutes > 0) {
                    difrTime.add(String.valueOf(minutes) + " min");
                }
                if (seconds > 0) {
                    difrTime.add(String.valueOf(seconds) + " sec");
                }
                if (difrTime.size() > 0) {
                    firstTime = difrTime.get(0);
                }
                // When no unit was added, firstTime still refers to its initial literal, so this
                // reference check matches that case. This happens when the difference is under one
                // second, and the result is "0 Sec ago".
                if (firstTime == "") {
                    firstTime = "0 Sec";
                }
                firstTime = firstTime + " ago";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return firstTime;
    }

    /**
     * The footer container is attached once. footerContent is inflated once and then moved in and
     * out of loadMore by getView.
     */
    private void addFooter() {
        loadMore = (LinearLayout) mLayoutInflater.inflate(R.layout.listview_footer, null, false);
        footerContent = (RelativeLayout) mLayoutInflater.inflate(R.layout.loadmore_listview_footer, null);
        listView.addFooterView(loadMore);
        loadMore.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the page after the last one loaded. gmListener advances pageNo only when the
     * request succeeds.
     */
    private void getDataFromWeb() {
        new AdminGroupMessageAsync(gmListener, AdminGroupMessageFragment.this).execute("" + myPreference.getUserId(), grpId + "", String.valueOf(pageNo + 1), limit);
    }

    /**
     * Only the first non-zero value is kept; later calls are ignored while totalCount is non-zero.
     * A call with 0 leaves it unset, so a later call can still set it.
     */
    public void setTotalCount(int totalCount) {
        if (this.totalCount == 0) {
            this.totalCount = totalCount;
        }
    }

    /**
     * Shows a dialog listing the users who liked a message. The list is fetched with a Volley
     * POST, and Volley delivers its callbacks on the main thread, so the callbacks can update the
     * views directly. Only page 1 with a limit of 20 is requested, so at most the first 20 likers
     * are asked for.
     */
    public void showDialogForLikes(int FeedId) {
        dialog = new Dialog(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.layout_like);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.show();
        RelativeLayout relativeLayout = (RelativeLayout) dialog.findViewById(R.id.app_header);
        ImageView back_iv = (ImageView) dialog.findViewById(R.id.btnBack);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView done = (TextView) dialog.findViewById(R.id.tvbtnDone);
        RecyclerView recycler_likes = (RecyclerView) dialog.findViewById(R.id.recycler_likes);
        ProgressBar pb_likes = (ProgressBar) dialog.findViewById(R.id.pb_likes);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        // The header height is set in pixels, not in density-independent units.
        layoutParams.height = 100;
        relativeLayout.setLayoutParams(layoutParams);
        tvTitle.setText("People Who Liked");
        done.setVisibility(View.GONE);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Declared final so that the response callback can fill it. It is then handed to the
        // adapter together with the dialog.
        final List<Data> dataList = new ArrayList<Data>();

        /**
         * Get List for likes list
         */
        pb_likes.setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(Request.Method.POST, "http://service.example/appdev/uservice.asmx/GetFeedLikeList",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {
                        pb_likes.setVisibility(View.GONE);

                        // Gson returns null for an empty response body, which leads to the "Pojo
                        // is null" toast.
                        MyPojo myPojo = new Gson().fromJson(response, MyPojo.class);

                        if(myPojo != null){
                            // Each element is wrapped in a one-item list before being added, which
                            // has the same effect as adding it directly.
                            for (Data data: myPojo.getData()) {
                                dataList.addAll(Arrays.asList(data));
                            }
                            if(dataList.size()>0){
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                                recycler_likes.setLayoutManager(linearLayoutManager);
                                LikesListAdapter likesListAdapter = new LikesListAdapter(context, dataList,dialog);
                                recycler_likes.setAdapter(likesListAdapter);
                            }else{
                                Toast.makeText(context, "List is empty", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(context, "Pojo is null", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                pb_likes.setVisibility(View.GONE);
                // Shows Volley's message when there is one; otherwise it shows a generic
                // connection error.
                Toast.makeText(context, error.getMessage() != null ? error.getMessage() : "Internet Connection Error", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> stringStringMap = new HashMap<String, String>();
                stringStringMap.put("FeedId", String.valueOf(FeedId));
                stringStringMap.put("Page", "1");
                stringStringMap.put("Limit", "20");
                return stringStringMap;
            }
        };

        // The queue is created lazily and shared by later like dialogs within this fragment's
        // lifetime.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        requestQueue.add(strReq);
    }

    /**
     * Stops the queue's dispatcher threads when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * A bottom sheet with two actions; the third button in the layout is hidden. Tapping the
     * surrounding layout dismisses the sheet, just like Cancel.
     */
    private void dialogBox() {
        dialog = new Dialog(context, R.style.DialogSlideAnim);
        dialog.setContentView(R.layout.pick_img_dialog);
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;


        Button btnFirst = (Button) dialog.findViewById(R.id.btn_first);
        Button btnSecond = (Button) dialog.findViewById(R.id.btn_second);
        View thrdBtn = dialog.findViewById(R.id.btn_third);
        thrdBtn.setVisibility(View.GONE);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
        btnFirst.setText("Leave Group");
        btnSecond.setText("Show Group Members");

        RelativeLayout parent_rl = (RelativeLayout) dialog.findViewById(R.id.parentDialog);

        parent_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        // Opens the member list for this group and adds it to the back stack under the name
        // "UserGroupFragment".
        btnSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                UserGroupMemberListFragment userGroupMemberList = new UserGroupMemberListFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("grpId", grpId);
                bundle.putString("grpName", getArguments().getString("grpName"));
                userGroupMemberList.setArguments(bundle);
                transaction.replace(android.R.id.tabcontent, userGroupMemberList, "UserGroupMemberListFragment");
                transaction.addToBackStack("UserGroupFragment");
                transaction.commit();
                dialog.dismiss();
            }
        });
        // Blocks the screen, then starts the leave request with the current user id and the group
        // id. GroupLeaveAsync closes the progress dialog when it finishes.
        btnFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableUserInteraction();
                new GroupLeaveAsync().execute("" + myPreference.getUserId(), grpId + "");
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Leaves the group off the main thread. The result is coded as "sucess@#text" for ErrCode 0 or
     * 2, "not_sucess@#text" for any other code, and "fail" when the response is null or parsing
     * throws. That includes a missing "ErrString" array.
     */
    private class GroupLeaveAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                String URL = "http://admin.service.example//AppDev/UService.asmx/LeaveAdminGroup";
                List<NameValuePair> obj = new ArrayList<NameValuePair>(2);
                obj.add(new BasicNameValuePair("UserID", strings[0]));
                obj.add(new BasicNameValuePair("AdminGroupID", strings[1]));
                Logger.e("Parameters:" + obj.toString() + "URL" + URL);
                String response = NetworkManager.networkHitForUser(URL, obj);
                if (response != null) {
                    JSONObject jsonObject = new JSONObject(response);
                    int errCode = jsonObject.getInt("ErrCode");
                    if (errCode == 0 || errCode == 2) {
                        // The first entry of "ErrString" is attached after the separator, but
                        // onPostExecute only checks the prefix.
                        return "sucess@#" + jsonObject.getJSONArray("ErrString").getString(0);
                    } else {
                        return "not_sucess@#" + jsonObject.getJSONArray("ErrString").getString(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println(e.toString());
                return "fail";
            }
            return "fail";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            enableUserInteraction();
            if (s != null) {
                String array[] = s.split("@#");
                if (array[0].equals("sucess")) {
                    showAlertDialog("Group has been left successfully.", 0);

                } else {
                    Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * When OK is pressed, the user returns to the group list fragment found by its tag. The back
     * stack is popped, and that fragment is told through setHitServiceAgain to refresh, using this
     * fragment's "position" argument. Bundle.getInt returns 0 when that argument is absent.
     */
    private void showAlertDialog(String message, final int position) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle("Unity");
        alertDialog.setMessage(message);
        alertDialog.setIcon(R.drawable.ic_launcher);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                GroupFragment frag = (GroupFragment) getActivity().getSupportFragmentManager().findFragmentByTag("UserGroupFragment");
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                frag.setHitServiceAgain(getArguments().getInt("position"));
                transaction.remove(AdminGroupMessageFragment.this);
                transaction.replace(android.R.id.tabcontent, frag, "UserGroupFragment");
                transaction.commit();

            }
        });
        alertDialog.show();
    }
}
