/*
 * Callback for joining a meeting, returning whether it was handled.
 */
package dalnenor.unity_better.callbacklistners;

public interface LiveMeetingJoinOrSubCallBack {
    public boolean onJoinORSub(int position, int MeetingId, int Userid, String status);
}
