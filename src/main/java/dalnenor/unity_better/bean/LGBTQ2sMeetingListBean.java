package dalnenor.unity_better.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Gson model of the GetMeetingSearchResults reply as the LGBTQ2s meeting list reads it:
 * {"data":[{...}]}, with the same keys as LiveMeetingListBean.
 */
public class LGBTQ2sMeetingListBean {

    @SerializedName("data")
    @Expose
    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }

    /**
     * One meeting of the reply, read as the live meetings' (isMeetingSubscribed is set locally
     * after a subscribe call).
     */
    public static class Datum extends LiveMeetingListBean.Datum {
    }
}
