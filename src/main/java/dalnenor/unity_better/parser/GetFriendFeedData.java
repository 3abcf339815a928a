package dalnenor.unity_better.parser;

import android.content.Context;

import dalnenor.unity_better.GetFeedWallData;

/**
 * Fetches one feed post for a push notification and hands the raw reply,
 * {"FeedDetails":{...}}, to the listener; null when the request fails.
 */
public class GetFriendFeedData extends ServiceReplyTask {
	private GetFeedWallData mListener;

	public GetFriendFeedData(GetFeedWallData listener, Context context) {
		super("GetFeedDetail", "FeedID");
		this.mListener = listener;
	}

	@Override
	protected void deliver(String result) {
		mListener.setNotification(result);
	}
}
