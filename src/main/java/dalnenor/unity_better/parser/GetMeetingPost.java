package dalnenor.unity_better.parser;

import dalnenor.unity_better.interfaces.GetMeetingWallData;

/**
 * Fetches one meeting-wall post and hands the raw reply, the post object with its LikeData and
 * CommentList arrays, to the listener; null when the request fails. The caller (an activity or a
 * fragment) is only named, not used.
 */
public class GetMeetingPost extends ServiceReplyTask {
	private GetMeetingWallData mListener;

	public GetMeetingPost(GetMeetingWallData listener, Object caller) {
		super("GetMeetingPost", "UserID", "MeetingId", "PostId");
		this.mListener = listener;
	}

	@Override
	protected void deliver(String result) {
		mListener.setNotification(result);
	}
}
