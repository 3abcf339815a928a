package dalnenor.unity_better.interfaces;

import java.util.List;

import dalnenor.unity_better.bean.GetMeetingDetailBean;

/**
 * Callback that receives the parsed details of a meeting (null on error).
 */
public interface GetMeetingDetailNotification {
    void setNotification(List<GetMeetingDetailBean> detail);
}
