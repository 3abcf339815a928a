package dalnenor.unity_better;

/**
 * Callback that receives a notification result.
 */
public interface GetMeetingGroupData {
    /**
     * Implementations receive the result as a single String.
     */
    void setNotification(String result);
}
