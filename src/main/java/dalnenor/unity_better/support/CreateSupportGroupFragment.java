/*
 * Runs a screen for naming a support group, collecting its members and saving it through
 * CreateSupportGroupAsync. Members are added from the nearby-user search screen through
 * setUpdatedData, which appends them to listOfGrpMember. The inner adapter reads that same list to
 * draw rows and deletes from it when a row's remove icon is tapped. Saving shows a blocking
 * progress dialog until gmListener is called back; a non-null result is stored in DatabaseHelper
 * and a success alert is shown. Both the Back button and the alert's OK return to the fragment
 * tagged "SupportFragement".
 */
package dalnenor.unity_better.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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

import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.GroupDetailsBean;
import dalnenor.unity_better.bean.NearByUserBean;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.helper.Methods;
import dalnenor.unity_better.helper.RoundedImageView;
import dalnenor.unity_better.home.NearBySearchFragment;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.urltoimage.ImageLoader2;
import dalnenor.unity_better.webservices.AdminGroupAsync;
import dalnenor.unity_better.webservices.CreateSupportGroupAsync;

import java.util.ArrayList;
import java.util.List;

public class CreateSupportGroupFragment extends Fragment implements View.OnClickListener {
	private Context context;
	private LayoutInflater mLayoutInflater;
	private EditText edGrpName;
	private ListView listView;
	private ImageView btnBack;
	private TextView btnSave,tvTitle, tvAddPeople;
	private GrpMemberAdapter grpAdapter;
	/**
	 * Shared by setUpdatedData, which appends, and the adapter, which reads and removes entries by
	 * position, so list indexes are the row positions.
	 */
	private List<NearByUserBean> listOfGrpMember = new ArrayList<NearByUserBean>();
	/**
	 * Created on first use by disableUserInteraction and reused on every later save.
	 */
	private ProgressDialog pgDialog;

	private DatabaseHelper database;
	private ImageLoader2 imageloader;
	private UnityPreference myPreference;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.create_group_fragment, container, false);
		// Kept so the adapter can inflate its row layouts later.
		mLayoutInflater = inflater;
		// get the view's context
		context = view.getContext();
		// get the view and register objects
		tvAddPeople = (TextView) view.findViewById(R.id.tvAddMember);
		listView = (ListView) view.findViewById(R.id.listView);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		edGrpName = (EditText) view.findViewById(R.id.edGrpName);
		btnBack = (ImageView) view.findViewById(R.id.btnBack);
		btnSave = (TextView) view.findViewById(R.id.tvbtnDone);
		database = new DatabaseHelper(context);
		imageloader = new ImageLoader2(context);
		myPreference = new UnityPreference(context);
		((UnityTabActivity)requireActivity()).hideTabBar();
		btnSave.setText("Save");
		// set buttons listener
		tvAddPeople.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		tvTitle.setText("Support");

		// setUpdatedData only refreshes the adapter once it exists, but members added earlier are
		// still in the list this adapter reads.
		grpAdapter = new GrpMemberAdapter();
		listView.setAdapter(grpAdapter);
		return view;
	}

	/**
	 * This method will be called when the button is clicked
	 */
	public void onClick(View view) {

		if (view.equals(tvAddPeople)) {

			Methods.keyboardHide(context);
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			NearBySearchFragment fragment = new NearBySearchFragment();
			// The search screen takes over the tab content and gets "fromWhere" and "memberKey" as
			// its arguments.
			transaction.replace(android.R.id.tabcontent, fragment, "NearBySearchFragment");
			Bundle bundle = new Bundle();
			bundle.putString("fromWhere", "createGroup");
			bundle.putString("memberKey", "no");


			fragment.setArguments(bundle);
			// The back-stack entry lets popping return the user to this screen.
			transaction.addToBackStack("CreateSupportGroupFragment");
			transaction.commit();

		} else if (view.equals(btnBack)) {
			// call back button

			Methods.keyboardHide(context);
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			// The fragment is looked up by tag before the stack is popped, so the same instance
			// can be placed back into the tab content.
			SupportFragement fragement = (SupportFragement) getActivity().getSupportFragmentManager()
					.findFragmentByTag("SupportFragement");
			// Pops synchronously, so the back stack has already changed when the new transaction
			// is committed.
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			transaction.remove(this);
			transaction.replace(android.R.id.tabcontent, fragement, "SupportFragement");
			transaction.commit();

		} else if (view.equals(btnSave)) {
			// call creating group code

			if (edGrpName.getText().toString().trim().length() == 0) {
				Toast.makeText(context, "Please enter the group name", Toast.LENGTH_SHORT).show();
			} else if (listView.getChildCount() == 0) {
				Methods.keyboardHide(context);
				Toast.makeText(context, "Please select at least one member in the group", Toast.LENGTH_SHORT).show();
			} else {
				Methods.keyboardHide(context);
				// Each id is followed by a comma and the last comma is cut off by the substring;
				// for ids 4 and 9 the builder holds "4,9," and "4,9" is sent.
				StringBuilder userlist = new StringBuilder();
				for (int i = 0; i < listOfGrpMember.size(); i++) {
					userlist.append(listOfGrpMember.get(i).getUserID() + ",");
				}
				// The dialog cannot be cancelled, so it blocks a second save tap while the task
				// runs.
				disableUserInteraction();
				// Parameters are sent in this order: current user id, "0", trimmed group name,
				// joined member ids. The result arrives in gmListener.
				new CreateSupportGroupAsync(gmListener, "test").execute(new String[] {
						"" + myPreference.getUserId(), "0", edGrpName.getText().toString().trim(),
						"" + userlist.substring(0, userlist.length() - 1) });
			}
		}

	}


	/**
	 * Confirms creation; OK leaves for the tagged support fragment in the same way as the Back
	 * button.
	 */
	private void alertCreateGroup() {

		AlertDialog alertbox = new AlertDialog.Builder(context).create();
		alertbox.setTitle(R.string.new_app_name);
		alertbox.setMessage("Group has been created successfully.");
		alertbox.setIcon(R.drawable.ic_launcher);
		alertbox.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				SupportFragement fragement = (SupportFragement) getActivity().getSupportFragmentManager()
						.findFragmentByTag("SupportFragement");
				getActivity().getSupportFragmentManager().popBackStackImmediate();
				transaction.remove(CreateSupportGroupFragment.this);
				transaction.replace(android.R.id.tabcontent, fragement, "SupportFragement");
				transaction.commit();

			}
		});
		alertbox.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.e("Create Group ONCREATE CALLING");
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		Logger.e("Create Group  onAttach CALLING");
	}

	@Override
	public void onDetach() {

		super.onDetach();
		Logger.e("Create Group onDetach CALLING");
	}

	/**
	 * The dialog is built and configured only once; later calls just show it again.
	 */
	private void disableUserInteraction() {
		if (pgDialog == null) {
			pgDialog = new ProgressDialog(context);
			pgDialog.setMessage("Please wait..");
			pgDialog.setCancelable(false);

		}
		pgDialog.show();

	}

	/**
	 * Does nothing when the dialog was never created or is already hidden, so it can be called on
	 * every task result.
	 */
	private void enableUserInteraction() { // method to enable user click
		// after async
			if(	pgDialog != null && pgDialog.isShowing()){
					pgDialog.cancel();
			}


	}

	/**
	 * A null list is treated as failure: nothing is saved and no alert appears.
	 */
	private AdminGroupAsync.GetGroupNotification gmListener = new AdminGroupAsync.GetGroupNotification() {

		public void setNotification(List<GroupDetailsBean> rfpDetails) {
			if (rfpDetails != null) {
				database.saveGroupData(rfpDetails);
				alertCreateGroup();
			}
			// Runs on both the success and the failure path, so the progress dialog is always
			// dismissed.
			enableUserInteraction();
		}

	};

	/**
	 * Appends without checking for duplicates, so repeated calls add up; for example, adding users
	 * A and B, then A again, shows three rows.
	 */
	public void setUpdatedData(List<NearByUserBean> tempList) {
		Logger.e("Set Data" + tempList);
		listOfGrpMember.addAll(tempList);
		if (grpAdapter != null) {
			
			grpAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Adapter showing the selected group members.
	 */
	private class GrpMemberAdapter extends BaseAdapter {

		/**
		 * Holds the row being built and is overwritten on every getView call.
		 */
		private View view;

		public GrpMemberAdapter() {
			
		}

		@Override
		public int getCount() {
			return listOfGrpMember.size();
		}

		@Override
		public Object getItem(int position) {
			return listOfGrpMember.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		/**
		 * Builds the list cell for a group member.
		 */

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused; otherwise a new row is inflated with no parent.
			if (convertView != null) {
				view = convertView;
			} else {
				view = mLayoutInflater.inflate(R.layout.group_list_image, null, false);
			}
			/* getting the reference of the main cell */

			RelativeLayout mainlayout = (RelativeLayout) view.findViewById(R.id.near_by_main_layout1);
			RoundedImageView imageBanner = (RoundedImageView) view.findViewById(R.id.image);
			ImageView removeUser = (ImageView) view.findViewById(R.id.removeUser);
			TextView userName = (TextView) view.findViewById(R.id.tvUserName);
			TextView feedtv = (TextView) view.findViewById(R.id.tvStatus);
			TextView fellowship = (TextView) view.findViewById(R.id.tvFellowship);
			View followTv = view.findViewById(R.id.tvFollow1);
			// The follow control is hidden and the remove icon is shown, because rows here only
			// show members who are already selected.
			followTv.setVisibility(View.GONE);

			removeUser.setVisibility(View.VISIBLE);

			// Backgrounds alternate by position parity: rows 0 and 2 use cell_1_bg, rows 1 and 3
			// use cell_2_bg.
			if (position % 2 == 0) {
				mainlayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_1_bg));
			} else {
				mainlayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_2_bg));
			}
			userName.setText(listOfGrpMember.get(position).getUsername());

			// An empty URL falls back to the bundled profile picture; any other URL is loaded at
			// 150 by 150.
			if (listOfGrpMember.get(position).getImageUrl().length() > 0) {
				imageloader.DisplayBanner(listOfGrpMember.get(position).getImageUrl(), imageBanner, 150, 150);
			} else {
				imageBanner
						.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.profile_picture));
			}
			// The text is cleared explicitly so a recycled row does not keep another member's
			// feed.
			if (listOfGrpMember.get(position).getLatestFeed().length() > 0) {
				feedtv.setText(listOfGrpMember.get(position).getLatestFeed());
			} else {
				feedtv.setText("");
			}
			fellowship.setText(listOfGrpMember.get(position).getFellowship());

			// The tag holds the position at bind time and is parsed back on click; tag 2 removes
			// the third member, and the refresh rebinds the later rows with shifted positions.
			removeUser.setTag(position);
			removeUser.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					listOfGrpMember.remove(pos);
					grpAdapter.notifyDataSetChanged();
				}
			});

			return view;
		}

	}
}
