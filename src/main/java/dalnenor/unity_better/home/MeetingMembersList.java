/*
 * Shows the members of one meeting as a list. onCreateView reads the meeting id from the fragment
 * arguments, shows a blocking progress dialog and starts GetMeetingWall with that id and the
 * stored user id. gmListener later dismisses the dialog, parses the response into members and
 * installs MeetingMembersAdapter. Each row shows a member's name and image, and tapping the image
 * opens that member's profile, while the back button returns to the fragment tagged
 * MeetingDetailFragment.
 */
package dalnenor.unity_better.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.OtherUserProfileFragment;
import dalnenor.unity_better.R;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.bean.MeetingWallBeanMembers;
import dalnenor.unity_better.helper.RoundedImageView;
import dalnenor.unity_better.interfaces.GetMeetingWallData;
import dalnenor.unity_better.parser.UnityParser;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.urltoimage.ImageLoader2;
import dalnenor.unity_better.webservices.GetMeetingWall;

import java.util.ArrayList;
import java.util.List;

public class MeetingMembersList extends Fragment implements View.OnClickListener
{

	private Context							context;
	
	private ListView						mListView;
	private UnityPreference					myPreference;
	private Bundle							bundle;
	String									meetingId;
	private TextView						tvTitle;
	private ImageView						btnBack;
	private ProgressDialog					mProgressDialog;
	RelativeLayout							rlComments;
	public MeetingMembersAdapter			meetingMembersAdapter;
	List<MeetingWallBeanMembers>			meetingWallMembers		= new ArrayList<MeetingWallBeanMembers>();

	@Override
	public View onCreateView(LayoutInflater layoutInflator, ViewGroup container, Bundle savedInstanceState)
	{
		// The comments layout is reused for the member list; its comment input area rl_cmnts is
		// hidden just below so only the list shows.
		View view = layoutInflator.inflate(R.layout.comments, container, false);
		((UnityTabActivity) getActivity()).adjustWindowSize(true);
		rlComments = (RelativeLayout) view.findViewById(R.id.rl_cmnts);
		rlComments.setVisibility(RelativeLayout.GONE);
		context = view.getContext();
		bundle = getArguments();
		// The arguments must hold "meetingId"; without arguments bundle is null and this line
		// throws.
		meetingId = bundle.getString("meetingId");
		myPreference = new UnityPreference(context);
		mListView = (ListView) view.findViewById(R.id.list_comment);

		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		btnBack = (ImageView) view.findViewById(R.id.btnBack);
		tvTitle.setText("Members");

		btnBack.setOnClickListener(this);
		
		// The dialog cannot be cancelled, so the screen stays blocked until gmListener calls
		// enableUserInteraction.
		disableUserIntraction();
		new GetMeetingWall(gmListener, context).execute(new String[]
		{ meetingId, String.valueOf(myPreference.getUserId()) });
		
		return view;
	}

	@Override
	public void onClick(View v)
	{
	if (v.equals(btnBack))
		{
		    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
	        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	        // The detail fragment is looked up before the back stack is popped, and the
	        // transaction then puts that same instance back into the tab content.
	        MeetingDetailFragment meetinFragment = (MeetingDetailFragment) getActivity().getSupportFragmentManager().findFragmentByTag("MeetingDetailFragment");
			getActivity().getSupportFragmentManager().popBackStackImmediate();
			fragmentTransaction.remove(this);
		fragmentTransaction.replace(android.R.id.tabcontent, meetinFragment, "MeetingDetailFragment");
		fragmentTransaction.commit();
		}

	}

	// AsyncTask listener
	private GetMeetingWallData gmListener = new GetMeetingWallData() {
		@Override
		public void setNotification(String notification) {

			enableUserInteraction();
			// A response of exactly "fail" leaves the list without an adapter, so the screen stays
			// empty; any other string goes to the parser.
			if (!notification.equals("fail")) {
				meetingWallMembers = new UnityParser().parsingGetMeetingWallMembersResponse(notification);
				meetingMembersAdapter = new MeetingMembersAdapter(getActivity(), android.R.layout.simple_list_item_1,
						meetingWallMembers);
				mListView.setAdapter(meetingMembersAdapter);
			}

		}
	};

	private void disableUserIntraction() 
	{
		// The dialog is built once and reused, so later calls only show it again.
		if (mProgressDialog == null) 
		{
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage(getResources().getString(R.string.progressbartitle));
		}
		mProgressDialog.show();
	}
	
	private void enableUserInteraction() 
	{

		if (mProgressDialog != null && mProgressDialog.isShowing()) 
		{
			mProgressDialog.dismiss();
		}
	}

		/**
		 * Rows come from the meeting_comment layout whatever resource id is passed in; that id is
		 * only handed on to ArrayAdapter.
		 */
		public class MeetingMembersAdapter extends ArrayAdapter<MeetingWallBeanMembers> {
		int										layoutResourceId;
		LayoutInflater							inflater;
		List<MeetingWallBeanMembers>			meetingWallMembers	= new ArrayList<MeetingWallBeanMembers>();
		private View							view;
		Context									context;

		public MeetingMembersAdapter(Context context, int layoutResourceId, List<MeetingWallBeanMembers> meetingWallMembers)
		{
			super(context, layoutResourceId, meetingWallMembers);
			this.context = context;
			this.layoutResourceId = layoutResourceId;
			this.meetingWallMembers = meetingWallMembers;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The count comes from the list passed to the constructor, which is the list
			// gmListener parsed.
			return this.meetingWallMembers.size();
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {

			ImageLoader2 loader = new ImageLoader2(this.context);
			Log.e("pos", "" + pos);
			// Recycled rows are reused, so every value set below is set on both paths to avoid
			// showing another member's data.
			if (convertView != null) {
				view = convertView;
			} else {

				view = inflater.inflate(R.layout.meeting_comment, null, false);
			}
			LinearLayout rlParent = (LinearLayout) view.findViewById(R.id.rlParent);

			TextView username = (TextView) view.findViewById(R.id.tvUserName);
			TextView comment = (TextView) view.findViewById(R.id.tvUserComment);
			RoundedImageView imgUmage = (RoundedImageView) view.findViewById(R.id.imgUserImg);
			// meeting_comment also has a comment line, hidden here because member rows have no
			// comment text.
			comment.setVisibility(View.GONE);
			// Rows alternate shades: even positions (0, 2, 4) get light grey and odd ones white;
			// both branches set a colour so a recycled row never keeps its old shade.
			if (pos % 2 == 0)
				rlParent.setBackgroundColor(Color.parseColor("#F2F2F2"));
			else
				rlParent.setBackgroundColor(Color.parseColor("#FFFFFF"));

			String name = this.meetingWallMembers.get(pos).getMemberName();
			
			// A null name clears the text, so a recycled row does not show its old
			// name.
			if (name != null) {
				username.setText(name);
			} else {
				username.setText("");
			}

			loader.DisplayUserImage(this.meetingWallMembers.get(pos).getMemberImage(), imgUmage);

			// pos is final and captured here, so each image opens the profile of the member at
			// that row; the listener is replaced every time the row is rebound.
			imgUmage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					FragmentManager fragmentManager = (getActivity()).getSupportFragmentManager();
			        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					OtherUserProfileFragment profileFragment = new OtherUserProfileFragment();
					Bundle bundle=new Bundle();
					bundle.putString("fromWhere", "MeetingMembersList");
					bundle.putString("loginUserId",myPreference.getUserId()+"");
					bundle.putString("otherUserId", meetingWallMembers.get(pos).getMemberId()+"");
					profileFragment.setArguments(bundle);
					fragmentTransaction.replace(android.R.id.tabcontent, profileFragment, "OtherUserProfileFragment");
					// Unlike the back button, this transaction goes on the back stack under
					// "MeetingMembersList", so Back from the profile returns to this list.
					fragmentTransaction.addToBackStack("MeetingMembersList");
					fragmentTransaction.commit();
				}
			});

			return view;
		}

	}
}
