/*
 * Holds values for several unrelated views: four meeting fields, a name/time pair, user flags and
 * counts, string arrays, and a Data array. Each constructor fills only its own group and leaves
 * every other field null until a setter runs. Getters hand back the stored references, so arrays
 * are shared with the caller rather than copied.
 */
package dalnenor.unity_better.home;

import dalnenor.unity_better.bean.DataLeaderScoreBoardBean;
import dalnenor.unity_better.bean.SpeakerTapsCommentsListBean;

public class MyPojo {

	private String nameLGBTQ, timeLGBTQ, meetingName, meetingDay,
			meetingTime, meetingFellowship,image;
	/**
	 * Flags and counts are held as strings, not as booleans or numbers.
	 */
	private String IsnewUser, TotalCount;
	private String[] userFellowShip;
	private String[] FBFriendDetails;
	/**
	 * The array the caller passes to setData is stored as given, and getData returns that same
	 * array.
	 */
	private Data data[];
	private DataLeaderScoreBoardBean.UserDetails userDetails;
	private SpeakerTapsCommentsListBean.ResponseDetails ResponseDetails;
	
	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getMeetingName() {
		return meetingName;
	}

	public void setMeetingName(String meetingName) {
		this.meetingName = meetingName;
	}

	public String getMeetingDay() {
		return meetingDay;
	}

	public void setMeetingDay(String meetingDay) {
		this.meetingDay = meetingDay;
	}

	public String getMeetingTime() {
		return meetingTime;
	}

	public void setMeetingTime(String meetingTime) {
		this.meetingTime = meetingTime;
	}

	public String getMeetingFellowship() {
		return meetingFellowship;
	}

	public void setMeetingFellowship(String meetingFellowship) {
		this.meetingFellowship = meetingFellowship;
	}

	/**
	 * Sets only the four meeting fields; the name/time pair and all other fields stay null.
	 */
	public MyPojo(String meetingName, String meetingDay, String meetingTime,
			String meetingFellowship) {
		this.meetingName = meetingName;
		this.meetingDay = meetingDay;
		this.meetingTime = meetingTime;
		this.meetingFellowship = meetingFellowship;
	}

	/**
	 * Sets only the name/time pair; the meeting fields and all other fields stay null.
	 */
	public MyPojo(String nameLGBTQ, String timeLGBTQ) {
		this.nameLGBTQ = nameLGBTQ;
		this.timeLGBTQ = timeLGBTQ;
	}

	public String getNameLGBTQ() {
		return nameLGBTQ;
	}

	public void setNameLGBTQ(String nameLGBTQ) {
		this.nameLGBTQ = nameLGBTQ;
	}

	public String getTimeLGBTQ() {
		return timeLGBTQ;
	}

	public void setTimeLGBTQ(String timeLGBTQ) {
		this.timeLGBTQ = timeLGBTQ;
	}

	public String getIsnewUser() {
		return IsnewUser;
	}

	public void setIsnewUser(String isnewUser) {
		IsnewUser = isnewUser;
	}

	public String[] getUserFellowShip() {
		return userFellowShip;
	}

	/**
	 * Stores the caller's array itself, so later changes to its elements by the caller show here
	 * too.
	 */
	public void setUserFellowShip(String[] userFellowShip) {
		this.userFellowShip = userFellowShip;
	}

	public String[] getFBFriendDetails() {
		return FBFriendDetails;
	}

	public void setFBFriendDetails(String[] fBFriendDetails) {
		FBFriendDetails = fBFriendDetails;
	}

	public String getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(String totalCount) {
		TotalCount = totalCount;
	}

	public Data[] getData() {
		return data;
	}

	public void setData(Data[] data) {
		this.data = data;
	}

}
