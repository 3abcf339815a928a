/*
 * Posts a comment on either a feed item or an admin group message and returns the parsed comment
 * to a PostCommentNotification listener. doInBackground picks the endpoint and the ID parameter
 * from the global notification type and the fromWhere value, then posts four form fields through
 * NetworkManager.networkHitForUser. When ResponseDetails.ErrCode is zero, it parses the reply with
 * UnityParser.parsingPostComment using the same type. On any failure the listener receives null.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;

import com.melnodor.Constants;

import dalnenor.unity_better.bean.GetCommentBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.parser.UnityParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PostCommentAsync extends AsyncTask<String, String, GetCommentBean> {
	private PostCommentNotification mAsynTaskListener;
	/**
	 * Caller-supplied origin; "adminGroupMessage" in any case selects the group-message endpoint,
	 * unless the notification type already forces that endpoint.
	 */
	private String fromWhere = "";

	public PostCommentAsync(PostCommentNotification l, String fromWhere) {
		this.mAsynTaskListener = l;
		this.fromWhere = fromWhere;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected GetCommentBean doInBackground(String... params) {
		GetCommentBean commentBean = null;
		try {
			List<NameValuePair> paramPairs = new ArrayList<NameValuePair>(4);
			String url = "";
			// A group post opened from a notification has NOTIFICATION_TYPE "comment_group", as
			// GetCommentAsync reads it.
			String type = Constants.NOTIFICATION_TYPE.equalsIgnoreCase("comment_group") ? "adminGroupMessage" : fromWhere;
			// The target ID in params[1] is sent as GroupMessageID for group messages and as
			// FeedID otherwise. params[0] is the user ID, params[2] the comment text and params[3]
			// the group ID, and all four are required.
			if (type.equalsIgnoreCase("adminGroupMessage")) {
				url = "http://api.service.example//Dev/UService.asmx/CommentOnAdminGroupMessage";
				paramPairs.add(new BasicNameValuePair("GroupMessageID", params[1]));
			} else {
				url = "http://api.service.example//Dev/UService.asmx/PostCommentOnFeed";
				paramPairs.add(new BasicNameValuePair("FeedID", params[1]));
			}
			paramPairs.add(new BasicNameValuePair("UserID", params[0]));
			paramPairs.add(new BasicNameValuePair("Comment", params[2]));
			paramPairs.add(new BasicNameValuePair("GroupId", params[3]));

			Logger.e("Parameters:" + paramPairs.toString() + "URL" + url);
			String responce = NetworkManager.networkHitForUser(url, paramPairs);

			if (responce != null) {
				Logger.e("Respone==>" + responce);
				JSONObject jsonObject = new JSONObject(responce);
				int errcode = jsonObject.getJSONObject("ResponseDetails").getInt("ErrCode");
				if (errcode == 0) {
					// The resolved type, not fromWhere, is passed to the parser, so a
					// comment_group notification is parsed as an admin group message.
					commentBean = new UnityParser().parsingPostComment(responce, type);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());
		}
		return commentBean;
	}

	@Override
	protected void onPostExecute(GetCommentBean result) {
		super.onPostExecute(result);
		// Called without a null check, and with null when the post or its parsing failed.
		mAsynTaskListener.setNotification(result);
	}

	public interface PostCommentNotification {
		public void setNotification(GetCommentBean mBean);
	}
}
