package dalnenor.unity_better.parser;

import dalnenor.unity_better.interfaces.GetMeetingWallData;

/**
 * Fetches one meeting and hands the raw reply, {"data":{...}}, to the listener; null when the
 * request fails. The caller (an activity or a fragment) is only named, not used.
 */
public class GetMeetingDetailAsync extends ServiceReplyTask {
	private GetMeetingWallData mListener;

	public GetMeetingDetailAsync(GetMeetingWallData listener, Object caller) {
		super("GetMeetingDetail", "UserID", "MeetingId");
		this.mListener = listener;
	}

	@Override
	protected void deliver(String result) {
		mListener.setNotification(result);
	}
}
