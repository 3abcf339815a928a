/*
 * Carries one user's profile and feed values as raw text, each reachable through a plain getter
 * and setter with no checks, parsing or conversion. With Gson's default field naming, the
 * capitalised field names are the JSON keys it reads and writes.
 */
package dalnenor.unity_better.home;

public class Data{

	private String Fellowship;
	private String Email;

	public String getFeedTime() {
		return FeedTime;
	}

	public void setFeedTime(String feedTime) {
		FeedTime = feedTime;
	}

	/**
	 * Declared between accessors, but an ordinary field like the rest.
	 */
	private String FeedTime;
	private String LeaderBoardScore;
	private String ImageUrl;
	private String Birthday;
	private String Range;
	private String FeedImageUrl;
	private String FullImageUrl;
	/**
	 * Stored exactly as given; this class does not parse or check any date format.
	 */
	private String RecoveryBirthday;
	private String Username;
	/**
	 * The only numeric field; it stays 0 until setUserID is called.
	 */
	private int UserID;
	/**
	 * Paid and follow states are kept as strings, so callers compare text rather than booleans.
	 */
	private String IsPaid;
	private String IsFollow;
	private String LatestFeed;

	public String getFellowship() {
		return Fellowship;
	}

	public void setFellowship(String fellowship) {
		Fellowship = fellowship;
	}

	public String getEmail(){
		return Email;
	}
	public void setEmail(String email){
		this.Email = email;
	}
	public String getLeaderBoardScore(){
		return LeaderBoardScore;
	}
	public void setLeaderBoardScore(String leaderBoardScore){
		this.LeaderBoardScore = leaderBoardScore;
	}
	public String getImageUrl(){
		return ImageUrl;
	}
	public void setImageUrl(String imageUrl){
		this.ImageUrl = imageUrl;
	}
	public String getBirthday(){
		return Birthday;
	}
	public void setBirthday(String birthday){
		this.Birthday = birthday;
	}
	public String getRange(){
		return Range;
	}
	public void setRange(String range){
		this.Range = range;
	}
	public String getFeedImageUrl(){
		return FeedImageUrl;
	}
	public void setFeedImageUrl(String feedImageUrl){
		this.FeedImageUrl = feedImageUrl;
	}
	public String getFullImageUrl(){
		return FullImageUrl;
	}
	public void setFullImageUrl(String fullImageUrl){
		this.FullImageUrl = fullImageUrl;
	}
	public String getRecoveryBirthday(){
		return RecoveryBirthday;
	}
	public void setRecoveryBirthday(String recoveryBirthday){
		this.RecoveryBirthday = recoveryBirthday;
	}
	public String getUsername(){
		return Username;
	}
	public void setUsername(String username){
		this.Username = username;
	}
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int userID){
		this.UserID = userID;
	}
	public String getIsPaid() {
		return IsPaid;
	}
	public void setIsPaid(String isPaid){
		this.IsPaid = isPaid;
	}
	public String getIsFollow() {
		return IsFollow;
	}
	public void setIsFollow(String isFollow) {
		IsFollow = isFollow;
	}

	public String getLatestFeed() {
		return LatestFeed;
	}

	public void setLatestFeed(String latestFeed) {
		LatestFeed = latestFeed;
	}

}
