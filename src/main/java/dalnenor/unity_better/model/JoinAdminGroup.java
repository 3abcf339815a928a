package dalnenor.unity_better.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the JoinAdminGroup reply; ErrCode 0 means the user is in the group.
 */
public class JoinAdminGroup {

    @SerializedName("ErrCode")
    @Expose
    private Integer errCode;

    public Integer getErrCode() {
        return errCode;
    }
}
