package dalnenor.unity_better.parser;

import android.content.Context;

import dalnenor.unity_better.GetMeetingGroupData;

/**
 * Fetches one admin-group message for a push notification and hands the raw reply,
 * {"GroupMessageDetails":{...}}, to the listener; null when the request fails.
 */
public class GetGroupCommentDEtail extends ServiceReplyTask {
	private GetMeetingGroupData mListener;

	public GetGroupCommentDEtail(GetMeetingGroupData listener, Context context) {
		super("GetAdminGroupMessageDetail", "UserID", "GroupID", "MessageID");
		this.mListener = listener;
	}

	@Override
	protected void deliver(String result) {
		mListener.setNotification(result);
	}
}
