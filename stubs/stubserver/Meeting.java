// Stand-in for the app's web service (see StubServer): one meeting in memory.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Part of the stand-in for the app's web service (see StubServer): one meeting that a user added
 * (SaveMeeting), with its members, its wall of posts and the update and delete requests sent to
 * the admin about it. There is no admin here: a saved meeting is approved and visible at once,
 * and the requests are only kept.
 */
final class Meeting {
	/** One post on the meeting's wall, with its likes and comments. */
	static final class Post {
		final int id;
		final int userId;
		final String text;
		final String imageUrl;
		final long time;
		final Set<Integer> likes = new LinkedHashSet<>();
		final List<Comment> comments = new ArrayList<>();

		Post(int id, int userId, String text, String imageUrl, long time) {
			this.id = id;
			this.userId = userId;
			this.text = text;
			this.imageUrl = imageUrl;
			this.time = time;
		}
	}

	/** One comment on a post. */
	static final class Comment {
		final int id;
		final int userId;
		final String text;
		final long time;

		Comment(int id, int userId, String text, long time) {
			this.id = id;
			this.userId = userId;
			this.text = text;
			this.time = time;
		}
	}

	final int id;
	final int creatorId;
	String name;
	String description;
	double lat;
	double lon;
	String day;
	String time;
	/** The address picked in the form ("Location") and the place text typed beside it ("City"). */
	String location;
	String city;
	int fellowshipId;
	boolean closed;
	/** 1 general, 2 LGBTQ2s. */
	int groupId;
	/** "actual" (in person) or "virtual". */
	String type;
	String timeZone;
	String tag;
	/** The live state of its call: 0 not started, 1 live, 2 ended. */
	int status;
	final Set<Integer> members = new LinkedHashSet<>();
	final List<Post> posts = new ArrayList<>();
	/** Requests to the admin: {"UserId","ChangeDetail",...} and {"UserId","Reason"}. */
	final List<JsonObject> updateRequests = new ArrayList<>();
	final List<JsonObject> deleteRequests = new ArrayList<>();

	Meeting(int id, int creatorId) {
		this.id = id;
		this.creatorId = creatorId;
	}
}
