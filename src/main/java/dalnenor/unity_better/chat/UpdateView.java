package dalnenor.unity_better.chat;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dalnenor.unity_better.R;

import java.util.Calendar;
import java.util.LinkedList;

/**
 * Used to maintain deliver node. and update the view.
 * */

public class UpdateView
{
	/**
	 * holds a list of view references
	 */
	 public static	LinkedList<View> viewList = new LinkedList<View>();
	Calendar cal = Calendar.getInstance();
	
	/**
	 * this list holds messid
	 */
	 public static LinkedList<Integer> messList = new LinkedList<Integer>();
	
	/**
	 * it is the bridge to get reference of activity form user without this we are not able to update the UI
	 */
	private Activity mActivity;
	
	private Fragment mFragment;

	/**
	 * constructor to initialize field
	 */
	public UpdateView(Activity activity) {
		// Only this constructor sets mActivity, which addView and addGroupView need;
		// addGroupFrgView needs the fragment constructor instead.
		this.mActivity = activity;
	}
	
	
	public UpdateView(Fragment fragment) {
		this.mFragment = fragment;
	}
	
	/**
	 * initialize field with field
	 * @param view 
	 * 			list view	
	 * @param  message 
	 * 				list message
	 * @param uid
	 * 				list uid
	 */
	public UpdateView(LinkedList<View> view, LinkedList<Integer> message, LinkedList<String> uid) {
		// Appends to the static lists shared by all instances, so entries accumulate; uid is not
		// stored.
		viewList.addAll(view);
		messList.addAll(message);
	}

	/**
	 * this method is used to add the view and calls the ui thread
	 * @param view
	 * 			view
	 * @param messid
	 * 			message id
	 * @param uid
	 * 			uid from db
	 */
	public synchronized void addView(View view,int messid,String uid) {
		// An id of 0 is ignored: nothing is recorded and the view is left as it is.
		if (messid != 0) {
		
			if (messid != 0) {
				messList.add(messid);
			
			}
			delivered(view,uid,messid);

		}

	}
	
	/**
	 * this method is used to commit view 
	 * @param view 	 view
	 * @param uid text to show
	 * @param messid  message id
	 */
	private synchronized  void delivered(final View view,final String  uid, final int messid) {
		// Widgets may only be touched on the UI thread, and callers run on the thread that made
		// the network call.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The view must contain tv_2time_test and progressBar1; otherwise findViewById
				// returns null and the update throws.
				TextView mySingleText = (TextView) view
						.findViewById(R.id.tv_2time_test);
				ProgressBar progress = (ProgressBar) view
						.findViewById(R.id.progressBar1);
				if (messid == 0) {
					progress.setVisibility(View.INVISIBLE);
					mySingleText.setText("Failed");
				} else {
					progress.setVisibility(View.INVISIBLE);
					mySingleText.setText(uid);
				}
			}
		});
	}
	
	/**
	 *  used to make single digit to double digit
	 * @param c 
	 * 			number to convert
	 */
	public String pad(int c) {
		// Example: 7 gives "07", 12 gives "12".
		if (c < 10)
			return "0" + c;
		else
			return "" + c;
	}
	
	/**
	 * this method is used to commit view 
	 * @param view 	 view
	 * @param uid text to show
	 */
	public synchronized  void addGroupView(final View view,final String  uid) {
			// A null uid skips the update and leaves the progress bar visible.
			if (uid != null) {
				deliveredGroup(view, uid);
			}
	}
	
	private synchronized  void deliveredGroup(final View view,final String  uid) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ProgressBar progress = (ProgressBar) view
						.findViewById(R.id.progressBar1);
				// GONE, unlike the INVISIBLE in delivered, also removes the bar's space in the
				// row.
				progress.setVisibility(View.GONE);
				TextView tv_message = (TextView) view
						.findViewById(R.id.tv_2time_test);
				
				tv_message.setText(uid);
			}
		});
	}
	
	/**
	 * this method is used to commit view 
	 * @param view 	 view
	 * @param uid text to show
	 */
	public synchronized  void addGroupFrgView(final View view,final String  uid) {
			if (uid != null) {
				deliveredFrgGroup(view, uid);
			}
	}
	
	private synchronized  void deliveredFrgGroup(final View view,final String  uid) {
		try {
			// getActivity() returns null once the fragment is detached; the resulting exception is
			// caught and the update dropped.
			mFragment.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ProgressBar progress = (ProgressBar) view
							.findViewById(R.id.progressBar1);
					progress.setVisibility(View.GONE);
					TextView tv_message = (TextView) view
							.findViewById(R.id.tv_2time_test);
					
					tv_message.setText(uid);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
