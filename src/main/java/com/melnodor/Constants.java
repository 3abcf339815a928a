package com.melnodor;

/**
 * Values that screens hand to each other through static fields.
 */
public class Constants {

	/** Type of the notification being opened ("comment_feed", "comment_group" or ""). */
	public static String NOTIFICATION_TYPE = "";
	public static String from_where;

	// The meeting whose wall a post goes to, and the screen that opened it.
	public static String meetingId;
	public static String fromWhere;

	// The last meeting search, restored when going back to the result list.
	public static String meetinggroupid;
	public static String myLocSearch;
	public static String SearchMeetingDay;
	public static String SearchMeetingLoc;
	public static String SearchMeetingfromtime;
	public static String SearchMeetingtotime;
	public static int SearchMeetingnearBy;
	public static int SearchMeetingnearfellowshipId;
}
