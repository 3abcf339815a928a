/*
 * Lists the user's support groups from the local database and keeps that list in step with the
 * server. Each resume registers the "grp_count" receiver, shows the stored groups at once, and
 * then starts GetSupportGroupAsync. Its listener saves the server's groups to the database and
 * shows them again from there, so the database is the only source the list reads. The groups field
 * is shared by the adapter and the row click handler: it is replaced whole on each reload, and
 * notifyDataSetChanged follows each replacement. The receiver is registered in onResume and
 * unregistered in onPause, so the two calls always come in pairs.
 */
package dalnenor.unity_better.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.GroupDetailsBean;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.webservices.GetSupportGroupAsync;

import java.util.ArrayList;
import java.util.List;

/**
 * The support circles: the user's private groups from the local database, refreshed from the
 * server each time the screen shows. A row opens the group chat; "Create" opens
 * CreateSupportGroupFragment. A "grp_count" broadcast (a group was left) reloads the list.
 */
public class SupportFragement extends Fragment implements View.OnClickListener {
	private ImageView btnBack;
	private TextView btnCreate, tvEmpty;
	private ListView listView;
	private UnityPreference myPreference;
	private DatabaseHelper database;
	/**
	 * Replaced whole, never edited in place, by showGroups; the adapter and the row click both
	 * index into it, so any change must be followed by notifyDataSetChanged.
	 */
	private List<GroupDetailsBean> groups = new ArrayList<GroupDetailsBean>();
	/**
	 * Reads the outer groups field on every call, so it sees each replacement list without being
	 * given it.
	 */
	private GroupAdapter adapter = new GroupAdapter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.support_circle_screen, container, false);
		myPreference = new UnityPreference(view.getContext());
		database = new DatabaseHelper(view.getContext());
		btnBack = (ImageView) view.findViewById(R.id.btnBack);
		btnCreate = (TextView) view.findViewById(R.id.tvbtnDone);
		tvEmpty = (TextView) view.findViewById(R.id.empty_list_item);
		listView = (ListView) view.findViewById(R.id.listView);
		((TextView) view.findViewById(R.id.tvTitle)).setText("Support Circles");
		btnCreate.setText("Create");
		btnBack.setOnClickListener(this);
		btnCreate.setOnClickListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				// The position indexes the same list the adapter drew, which holds as long as
				// every reload goes through showGroups.
				GroupDetailsBean group = groups.get(position);
				GroupChatFragment fragment = new GroupChatFragment();
				Bundle args = new Bundle();
				args.putInt("senderId", myPreference.getUserId());
				// The chat screen gets the group's id as its receiver and the user's id as its
				// sender.
				args.putInt("receiverId", group.getGroupID());
				args.putString("name", group.getGroupName());
				args.putInt("lastMessageId", group.getLastMessageId());
				args.putBoolean("isAdmin", group.isIsAdminGroup());
				fragment.setArguments(args);
				FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
				// The replaced screen goes on the back stack, so Back returns to this list and
				// resumes it, which reloads the groups.
				transaction.replace(android.R.id.tabcontent, fragment, "GroupChatFragment");
				transaction.addToBackStack("SupportFragement");
				transaction.commit();
			}
		});
		// A state of 0 is the first visit, which shows the tutorial.
		if (getArguments() != null && getArguments().getInt("state", 1) == 0) {
			((UnityTabActivity) requireActivity()).setTutorialScreen(
					"Support circles are private group chats with the people you choose.", false);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause limits reloads to while the screen is in
		// front and keeps the two calls paired.
		requireActivity().registerReceiver(groupCountReceiver, new IntentFilter("grp_count"));
		// The stored groups show first, so the list is not empty while the server request is still
		// out.
		showGroups();
		new GetSupportGroupAsync(groupListener).execute(String.valueOf(myPreference.getUserId()), "0");
	}

	@Override
	public void onPause() {
		super.onPause();
		requireActivity().unregisterReceiver(groupCountReceiver);
	}

	@Override
	public void onClick(View v) {
		// The click handler is shared by both buttons and tells them apart by comparing with the
		// stored views.
		if (v.equals(btnBack)) {
			requireActivity().onBackPressed();
		} else if (v.equals(btnCreate)) {
			FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
			transaction.replace(android.R.id.tabcontent, new CreateSupportGroupFragment(), "CreateSupportGroupFragment");
			transaction.addToBackStack("SupportFragement");
			transaction.commit();
		}
	}

	private void showGroups() {
		// A null from the database is treated as no groups, which shows the empty-list text
		// instead of failing.
		List<GroupDetailsBean> stored = database.fetchGroupData(myPreference.getUserId());
		groups = stored != null ? stored : new ArrayList<GroupDetailsBean>();
		tvEmpty.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	private final GetSupportGroupAsync.GetSupportGrpNotification groupListener = new GetSupportGroupAsync.GetSupportGrpNotification() {
		@Override
		public void setNotification(List<GroupDetailsBean> result) {
			// A null result leaves the shown list unchanged. A result that arrives after the
			// fragment has left its activity is dropped, so no views of a screen that is gone are
			// touched.
			if (result != null && isAdded()) {
				// Saved before showGroups because showGroups reads only from the database; the
				// reversed order would show the old data.
				database.saveGroupData(result);
				showGroups();
			}
		}
	};

	private final BroadcastReceiver groupCountReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showGroups();
		}
	};

	private class GroupAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return groups.size();
		}

		@Override
		public Object getItem(int position) {
			return groups.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row's position serves as its id, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is, because both of its texts are set again below.
			View row = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
					.inflate(android.R.layout.simple_list_item_2, parent, false);
			GroupDetailsBean group = groups.get(position);
			((TextView) row.findViewById(android.R.id.text1)).setText(group.getGroupName());
			String last = group.getLastMessage() != null ? group.getLastMessage() : "";
			// For example, with 3 unread and a last message of "hi" the row reads "3 unread  hi".
			// With no last message it reads "3 unread  ", and with 0 unread just "hi".
			if (group.getUnreadMessageCount() > 0) {
				last = group.getUnreadMessageCount() + " unread  " + last;
			}
			((TextView) row.findViewById(android.R.id.text2)).setText(last);
			return row;
		}
	}
}
