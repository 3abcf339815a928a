/*
 * Fills the header once from the locally stored login user, so it shows without waiting for the
 * network. The posts list is then paged from the server with the same pageNo, totalCount and
 * loading scheme as the Home feed. Every navigation goes through open, which replaces the tab
 * content and adds the back-stack entry "MeProfileFragment". A photo change goes to TakeImage for
 * a result; onActivityResult decodes the file TakeImage.path names, shows it, and uploads it with
 * UpdateUserImageAsync.
 */
package dalnenor.unity_better.home;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dalnenor.unity_better.AttenFellowFollowerFragement;
import dalnenor.unity_better.CommentFragment;
import dalnenor.unity_better.R;
import dalnenor.unity_better.TakeImage;
import dalnenor.unity_better.UnityTabActivity;
import dalnenor.unity_better.ZoomableImageActivity;
import dalnenor.unity_better.bean.LoginUserBean;
import dalnenor.unity_better.bean.StatusbyProfileBean;
import dalnenor.unity_better.database.DatabaseHelper;
import dalnenor.unity_better.sharedpreference.UnityPreference;
import dalnenor.unity_better.urltoimage.ImageLoader2;
import dalnenor.unity_better.webservices.AsynTaskListener;
import dalnenor.unity_better.webservices.StatusbyProfileAsyncUserProfile;
import dalnenor.unity_better.webservices.UpdateUserImageAsync;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's own profile: photo (tap to enlarge, or change it), name, counts and the
 * user's posts, paged. Opens the profile editor, the followers and following lists, the posts
 * screen and a post's comments. Arguments fromWhere, state and userId are optional; a "state" of
 * 0 is the first visit, which shows the tutorial.
 */
public class MeProfileFragment extends Fragment implements View.OnClickListener {
	/**
	 * Matches the result of the TakeImage activity started from the change-photo dialog.
	 */
	private static final int REQ_CODE_PHOTO = 11;

	private Context context;
	private UnityPreference myPreference;
	private DatabaseHelper database;
	private LoginUserBean userBean;
	private ImageView btnBack, imgUser;
	private TextView btnEdit, btnChangePhoto, tvPosts, tvFollowers, tvFollowing;
	private ListView listView;
	/**
	 * Survives view re-creation, so returning from a pushed screen keeps the loaded posts unless
	 * hitService was set.
	 */
	private List<StatusbyProfileBean> listStatus = new ArrayList<StatusbyProfileBean>();
	private StatusAdapter statusAdapter = new StatusAdapter();
	private int pageNo = 0, totalCount;
	private final String limit = "20";
	private boolean hitService, loading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.me_profile_screen, container, false);
		context = view.getContext();
		myPreference = new UnityPreference(context);
		database = new DatabaseHelper(context);
		btnBack = (ImageView) view.findViewById(R.id.btnBack);
		btnEdit = (TextView) view.findViewById(R.id.tvbtnDone);
		imgUser = (ImageView) view.findViewById(R.id.imgUser);
		btnChangePhoto = (TextView) view.findViewById(R.id.btnChangePhoto);
		tvPosts = (TextView) view.findViewById(R.id.tvPosts);
		tvFollowers = (TextView) view.findViewById(R.id.tvFollowers);
		tvFollowing = (TextView) view.findViewById(R.id.tvFollowing);
		listView = (ListView) view.findViewById(R.id.listView);
		((TextView) view.findViewById(R.id.tvTitle)).setText("My Profile");
		btnEdit.setText("Edit");
		btnBack.setOnClickListener(this);
		btnEdit.setOnClickListener(this);
		imgUser.setOnClickListener(this);
		btnChangePhoto.setOnClickListener(this);
		tvPosts.setOnClickListener(this);
		tvFollowers.setOnClickListener(this);
		tvFollowing.setOnClickListener(this);

		// May be null when the database has no row for this id; the header then keeps its layout
		// defaults and the photo tap does nothing.
		userBean = database.getLoginUserData(myPreference.getUserId());
		if (userBean != null) {
			((TextView) view.findViewById(R.id.tvUserName)).setText(userBean.getUserName());
			((TextView) view.findViewById(R.id.tvScore)).setText("Score " + userBean.getLeaderBoardScore());
			// These counts come from the database; once the first page arrives, tvPosts is
			// overwritten with the server's totalCount.
			tvPosts.setText(userBean.getPostCount() + " Posts");
			tvFollowers.setText(userBean.getFollowerCount() + " Followers");
			tvFollowing.setText(userBean.getFollowingCount() + " Following");
			if (userBean.getImageUrl() != null && userBean.getImageUrl().length() > 0) {
				new ImageLoader2(context).DisplayUserImage(userBean.getImageUrl(), imgUser);
			}
		}

		listView.setAdapter(statusAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// With a limit of 20 and totalCount 30, page 2 is fetched at the end of the first
				// 20, after which 30 is not below 30 and paging stops.
				if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
						&& listStatus.size() < totalCount) {
					loadStatus();
				}
			}
		});
		// A forced reload clears the old list first, so page 1 is not appended after stale posts.
		if (hitService || listStatus.isEmpty()) {
			hitService = false;
			pageNo = 0;
			totalCount = 0;
			listStatus.clear();
			loadStatus();
		}

		// Unlike HomeFragment, which checks this in onAttach, the check here runs on every view
		// creation, so the tutorial comes back whenever the view is rebuilt with state 0.
		if (getArguments() != null && getArguments().getInt("state", 1) == 0) {
			((UnityTabActivity) requireActivity()).setTutorialScreen(
					"This is your profile. Tap your photo to see it larger, or Edit to tell others about yourself.", true);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		// Goes through the activity's back handling rather than popping the back stack directly.
		if (v.equals(btnBack)) {
			requireActivity().onBackPressed();
		} else if (v.equals(btnEdit)) {
			Bundle bundle = new Bundle();
			bundle.putString("comefrom", "MeProfileFragment");
			open(new EditProfileFragment(), bundle, "EditProfileFragment");
		} else if (v.equals(imgUser)) {
			if (userBean != null) {
				Bundle bundle = new Bundle();
				bundle.putString("fromWhere", "MeProfileFragment");
				bundle.putString("imagePath", userBean.getLargeImageUrl());
				open(new ZoomableImageActivity(), bundle, "ZoomableImageActivity");
			}
		} else if (v.equals(btnChangePhoto)) {
			// Item 0 is "Camera" and item 1 is "Gallery", passed to TakeImage as "camera" or
			// "gallery".
			new AlertDialog.Builder(context).setItems(new String[]{"Camera", "Gallery"},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(context, TakeImage.class);
							intent.putExtra("from", which == 0 ? "camera" : "gallery");
							startActivityForResult(intent, REQ_CODE_PHOTO);
						}
					}).show();
		} else if (v.equals(tvPosts)) {
			Bundle bundle = new Bundle();
			bundle.putString("fromWhere", "MeProfile");
			bundle.putString("userId", "" + myPreference.getUserId());
			open(new StatusbyProfile(), bundle, "StatusbyProfile");
		} else if (v.equals(tvFollowers) || v.equals(tvFollowing)) {
			Bundle bundle = new Bundle();
			bundle.putString("fromWhere", v.equals(tvFollowers) ? "meFollowers" : "meFellowships");
			bundle.putString("id", "" + myPreference.getUserId());
			open(new AttenFellowFollowerFragement(), bundle, "AttenFellowFollowerFragement");
		}
	}

	private void open(Fragment fragment, Bundle bundle, String tag) {
		fragment.setArguments(bundle);
		FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(android.R.id.tabcontent, fragment, tag);
		// Every screen opened from here shares this back-stack name, so back returns to this
		// profile.
		transaction.addToBackStack("MeProfileFragment");
		transaction.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// TakeImage.path is a static field read after the result arrives; an empty path means no
		// image was produced.
		if (requestCode == REQ_CODE_PHOTO && resultCode == Activity.RESULT_OK && TakeImage.path.length() > 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 4 decodes a quarter of the width and height, 1/16 of the pixels: a
			// 4000x3000 photo becomes 1000x750.
			options.inSampleSize = 4;
			Bitmap bitmap = BitmapFactory.decodeFile(TakeImage.path, options);
			if (bitmap != null) {
				imgUser.setImageBitmap(bitmap);
				// The preview is set before the upload finishes and stays even if photoListener
				// later reports an error.
				new UpdateUserImageAsync(photoListener, context, bitmap).execute(
						"" + myPreference.getUserId(), "", new File(TakeImage.path).getName());
			}
		}
	}

	private final AsynTaskListener photoListener = new AsynTaskListener() {
		@Override
		public void onSuccess(String result) {
			Toast.makeText(context, "Photo updated", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccessWithDetail(List<Object> result, String functionName) {
		}

		@Override
		public void onError(String errorMessage) {
			Toast.makeText(context, "Unable to update the photo", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Called by CommentFragment after a comment was sent and by StatusbyProfile after a post was
	 * deleted, so the posts are reloaded when this screen shows again.
	 */
	public void setHitServiceAgain() {
		hitService = true;
	}

	/**
	 * Called by StatusbyProfileAsyncUserProfile with the number of posts on the server.
	 */
	public void setTotalCount(int count) {
		totalCount = count;
	}

	private void loadStatus() {
		loading = true;
		new StatusbyProfileAsyncUserProfile(statusListener, this).execute("" + myPreference.getUserId(),
				String.valueOf(pageNo + 1), limit);
	}

	private final StatusbyProfileAsyncUserProfile.GetStatusByProfileNotification statusListener = new StatusbyProfileAsyncUserProfile.GetStatusByProfileNotification() {
		@Override
		public void setNotification(List<StatusbyProfileBean> list) {
			// Reset before the checks, so a null list or a detached fragment does not leave paging
			// blocked.
			loading = false;
			// A null list keeps pageNo, so the next scroll retries the same page.
			if (list != null && isAdded()) {
				pageNo++;
				listStatus.addAll(list);
				statusAdapter.notifyDataSetChanged();
				tvPosts.setText(totalCount + " Posts");
			}
		}
	};

	private void openComments(int pos) {
		StatusbyProfileBean status = listStatus.get(pos);
		Bundle bundle = new Bundle();
		bundle.putString("fromWhere", "MeProfileFragment");
		bundle.putString("imageUrl", status.getImageURL());
		bundle.putString("timestamp", status.getTimeStamp());
		bundle.putString("lastFeed", status.getFeedText());
		bundle.putInt("position", pos);
		// Only the "data" bundle carries the whole post; the other keys copy single fields as
		// strings.
		bundle.putSerializable("data", status);
		bundle.putString("feedId", status.getFeedID() + "");
		open(new CommentFragment(), bundle, "CommentFragment");
	}

	private class StatusAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listStatus.size();
		}

		@Override
		public Object getItem(int position) {
			return listStatus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View row = convertView != null ? convertView
					: LayoutInflater.from(context).inflate(R.layout.home_voice_row, parent, false);
			// Every row shows the signed-in user's name from UnityPreference, not a name taken
			// from the post.
			StatusbyProfileBean status = listStatus.get(position);
			((TextView) row.findViewById(R.id.tvUserName)).setText(myPreference.getUserName());
			((TextView) row.findViewById(R.id.tvFeedText)).setText(status.getFeedText());
			((TextView) row.findViewById(R.id.tvTime)).setText(status.getTimeStamp());
			((TextView) row.findViewById(R.id.tvLikes)).setText(status.getLikes() + " Likes");
			TextView tvComments = (TextView) row.findViewById(R.id.tvComments);
			tvComments.setText(status.getComments() + " Comments");
			// Set again on each bind so a recycled row opens the comments of its current position;
			// likes here are only a count, with no listener.
			tvComments.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openComments(position);
				}
			});
			return row;
		}
	}
}
