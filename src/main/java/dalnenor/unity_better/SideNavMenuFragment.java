/*
 * Builds one Button per ITEMS entry at runtime inside menuList, and each click calls open with
 * that entry's index. open maps the index to a fragment, its arguments and a tag, then replaces
 * the tab content. The tutorial state is read from the database once each time the view is created
 * and supplies the "state" arguments. onResume asks the hosting UnityTabActivity to show its tab
 * bar, so this fragment works only inside that activity.
 */
package dalnenor.unity_better;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.bean.LoginUserTutorialState;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.home.CelebrationFragment;
import dalnenor.unity_better.home.ClassifiedFragment;
import dalnenor.unity_better.home.CleanAndSober;
import dalnenor.unity_better.home.FriendsFragment;
import dalnenor.unity_better.home.GaysoberoptionFragment;
import dalnenor.unity_better.home.GroupFragment;
import dalnenor.unity_better.home.HelpFragment;
import dalnenor.unity_better.home.LGBTQ2sSupportFragment;
import dalnenor.unity_better.home.LeaderBoardGameFragment;
import dalnenor.unity_better.home.MeetingFragment;
import dalnenor.unity_better.home.MyRecoveryCapitalPlansFragment;
import dalnenor.unity_better.home.MyRecoveryPlansFragment;
import dalnenor.unity_better.home.NearByFragment;
import dalnenor.unity_better.home.Step2Fragement;
import dalnenor.unity_better.home.safetynet.SafetyNetFragment;
import dalnenor.unity_better.home.safetynet.welcomescreens.W1SafetyNetConfgFragment;
import dalnenor.unity_better.home.speaketape.SpeakerTapeFragment;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.support.SupportFragement;

/**
 * The side menu, opened from Home. Each row opens one feature screen on the back stack under
 * "SideNavMenuFragment", with the arguments that screen reads; the screens come back here by
 * that tag.
 */
public class SideNavMenuFragment extends Fragment {
	/**
	 * The position in this array is the case number in open, so inserting a label shifts every
	 * later screen. "Step 2", at index 16, is reached through the default case.
	 */
	private static final String[] ITEMS = {"Safety Net", "My Recovery Plans", "Recovery Capital Plans",
			"Help", "Celebrations", "Leader Board Game", "Meetings", "LGBTQ2s Support", "Clean and Sober",
			"Gaysober", "People Nearby", "Friends", "Marketplace", "Speaker Tapes", "Groups", "Support Circles",
			"Step 2"};

	private UnityPreference myPreference;
	private LoginUserTutorialState mLTutorialState;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.side_nav_menu_screen, container, false);
		myPreference = new UnityPreference(view.getContext());
		// The tutorial state can be null, and every use below then falls back to state 0.
		mLTutorialState = new DatabaseHelper(view.getContext()).getUserTutorialState(myPreference.getUserId());
		((TextView) view.findViewById(R.id.tvTitle)).setText("Menu");
		((ImageView) view.findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back is passed to the activity, so it pops the back stack exactly as the system
				// back key does.
				requireActivity().onBackPressed();
			}
		});
		LinearLayout menuList = (LinearLayout) view.findViewById(R.id.menuList);
		for (int i = 0; i < ITEMS.length; i++) {
			// The listener captures a final copy of the index because the loop variable keeps
			// changing.
			final int item = i;
			Button button = new Button(view.getContext());
			button.setText(ITEMS[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					open(item);
				}
			});
			menuList.addView(button);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		((UnityTabActivity) requireActivity()).showTabBar();
	}

	private void open(int item) {
		Fragment fragment;
		String tag;
		Bundle bundle = new Bundle();
		switch (item) {
			case 0:
				// The safety net starts with its welcome screens until its terms are accepted.
				if (myPreference.getIsTOCAccepted() == 1) {
					fragment = new SafetyNetFragment();
					bundle.putString("from", "SideNavMenuFragment");
					tag = "SafetyNetFragment";
				} else {
					fragment = new W1SafetyNetConfgFragment();
					tag = "W1SafetyNetConfgFragment";
				}
				break;
			case 1:
				fragment = new MyRecoveryPlansFragment();
				bundle.putString("comefrom", "SideNavMenuFragment");
				tag = "MyRecoveryPlansFragment";
				break;
			case 2:
				fragment = new MyRecoveryCapitalPlansFragment();
				tag = "MyRecoveryCapitalPlansFragment";
				break;
			case 3:
				fragment = new HelpFragment();
				tag = "HelpFragment";
				break;
			case 4:
				fragment = new CelebrationFragment();
				tag = "CelebrationFragment";
				break;
			case 5:
				fragment = new LeaderBoardGameFragment();
				tag = "LeaderBoardGameFragment";
				break;
			case 6:
				fragment = new MeetingFragment();
				tag = "MeetingFragment";
				break;
			case 7:
				fragment = new LGBTQ2sSupportFragment();
				tag = "LGBTQ2sSupportFragment";
				break;
			case 8:
				fragment = new CleanAndSober();
				tag = "CleanAndSober";
				break;
			case 9:
				fragment = new GaysoberoptionFragment();
				tag = "GaysoberoptionFragment";
				break;
			case 10:
				fragment = new NearByFragment();
				bundle.putString("from", "profile");
				bundle.putInt("state", mLTutorialState != null ? mLTutorialState.getNearByState() : 0);
				tag = "NearByFragment";
				break;
			case 11:
				fragment = new FriendsFragment();
				bundle.putString("from", "profile");
				// The friends state comes from a static method on UnityTabActivity, not from the
				// tutorial record.
				bundle.putInt("state", UnityTabActivity.setFriendsState());
				tag = "FriendsFragment";
				break;
			case 12:
				fragment = new ClassifiedFragment();
				bundle.putInt("state", mLTutorialState != null ? mLTutorialState.getClassifiedState() : 0);
				tag = "ClassifiedFragment";
				break;
			case 13:
				fragment = new SpeakerTapeFragment();
				tag = "SpeakerTapeFragment";
				break;
			case 14:
				fragment = new GroupFragment();
				// This tag differs from the class name, so any code looking the screen up must use
				// "UserGroupFragment".
				tag = "UserGroupFragment";
				break;
			case 15:
				fragment = new SupportFragement();
				bundle.putInt("state", mLTutorialState != null ? mLTutorialState.getSupportState() : 0);
				tag = "SupportFragement";
				break;
			// The default case handles index 16 and would also catch any index beyond the list.
			default:
				fragment = new Step2Fragement();
				bundle.putInt("state", mLTutorialState != null ? mLTutorialState.getStep2tate() : 0);
				tag = "Step2Fragement";
				break;
		}
		fragment.setArguments(bundle);
		FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
		// The screen replaces whatever occupies android.R.id.tabcontent, the content area of the
		// tab host.
		transaction.replace(android.R.id.tabcontent, fragment, tag);
		// Putting the replace on the back stack means back undoes it and restores this menu.
		transaction.addToBackStack("SideNavMenuFragment");
		transaction.commit();
	}
}
