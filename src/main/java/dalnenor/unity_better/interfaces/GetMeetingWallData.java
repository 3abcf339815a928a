package dalnenor.unity_better.interfaces;

/**
 * Callback that receives a meeting wall or meeting detail reply.
 */
public interface GetMeetingWallData {
    /**
     * Implementations receive the raw reply as a single String ("fail" on error).
     */
    void setNotification(String result);
}
