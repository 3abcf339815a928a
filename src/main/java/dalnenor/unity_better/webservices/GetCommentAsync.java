/*
 * Loads a page of comments in the background, either for an admin group message or for a feed
 * item. The target id in message[0] is sent as GroupMessageID or FeedID, together with Page and
 * Limit. The nested ResponseDetails.ErrCode gates processing, and a top-level TotalCount or
 * CommentCount is pushed to CommentFragment. UnityParser then builds GetCommentBean objects with
 * fromWhere passed along. onPostExecute hands the list, or null, to the GetCommentNotification
 * listener.
 */
package dalnenor.unity_better.webservices;

import android.os.AsyncTask;

import dalnenor.unity_better.CommentFragment;
import dalnenor.unity_better.bean.GetCommentBean;
import dalnenor.unity_better.helper.Logger;
import dalnenor.unity_better.parser.UnityParser;

import com.melnodor.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetCommentAsync extends AsyncTask<String, String, List<GetCommentBean>> {
    private GetCommentNotification mAsynTaskListener;
    /**
     * The default "" selects the feed path unless the shared notification type says otherwise. A
     * null passed to the constructor throws at equalsIgnoreCase, and the task yields null.
     */
    private String fromWhere = "";
    private CommentFragment context;

    public GetCommentAsync(GetCommentNotification listener, String fromWhere, CommentFragment context) {
        mAsynTaskListener = listener;
        this.fromWhere = fromWhere;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<GetCommentBean> doInBackground(String... message) {
        List<GetCommentBean> meetinglist = null;
        try {
            String url = "", name = "";
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            // Either condition picks the group service, and both ignore case. For example,
            // fromWhere "feed" with Constants.NOTIFICATION_TYPE "COMMENT_GROUP" still calls
            // GetCommentsOnAdminGroupMessage. The value of that static field at call time
            // therefore affects every comment load.
            if (fromWhere.equalsIgnoreCase("adminGroupMessage") ||
                    Constants.NOTIFICATION_TYPE.equalsIgnoreCase("comment_group")) {
                url = "http://admin.service.example//ServiceDev/UService.asmx/GetCommentsOnAdminGroupMessage";
                name = "GroupMessageID";
            } else {
                url = "http://admin.service.example//ServiceDev/UService.asmx/FeedComment";
                name = "FeedID";
            }
            // The same id slot, message[0], carries either a group message id or a feed id,
            // depending on the branch above.
            nameValuePairs.add(new BasicNameValuePair(name, message[0]));
            nameValuePairs.add(new BasicNameValuePair("Page", message[1]));
            nameValuePairs.add(new BasicNameValuePair("Limit", message[2]));

            Logger.e("Parameters:" + nameValuePairs.toString() + "URL" + url);
            String response = NetworkManager.networkHitForUser(url,
                    nameValuePairs);
            if (response != null) {
                Logger.e("Respone==>" + response);
                JSONObject jsonobject = new JSONObject(response);
                // Unlike the other tasks, ErrCode sits inside a ResponseDetails object. A reply
                // without that object throws, and the task yields null.
                JSONObject jsonResponse = jsonobject.getJSONObject("ResponseDetails");
                int errCode = jsonResponse.getInt("ErrCode");
                if (errCode == 0) {
                    // TotalCount wins when both keys exist. If neither key exists, the fragment's
                    // count is left unchanged.
                    if (jsonobject.has("TotalCount"))
                        context.setTotalCount(jsonobject.getInt("TotalCount"));
                    else if (jsonobject.has("CommentCount"))
                        context.setTotalCount(jsonobject.getInt("CommentCount"));

                    UnityParser parser = new UnityParser();
                    // fromWhere is passed along, so parsing also depends on which caller started
                    // the load.
                    meetinglist = parser.parsingGetComment(response, fromWhere);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }
        return meetinglist;
    }

    @Override
    protected void onPostExecute(List<GetCommentBean> result) {
        super.onPostExecute(result);
        mAsynTaskListener.setNotification(result);
    }

    public interface GetCommentNotification {
        void setNotification(List<GetCommentBean> commentList);
    }
}
