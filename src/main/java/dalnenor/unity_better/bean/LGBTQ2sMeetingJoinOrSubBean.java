/*
 * Gson target for a JSON reply with the keys ErrCode, ErrString and ScoreValue. @SerializedName
 * maps those capitalized keys onto lower-case fields. Its fields match LiveMeetingJoinOrSubBean's.
 */
package dalnenor.unity_better.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LGBTQ2sMeetingJoinOrSubBean {

    /**
     * This is a boxed Integer, so a reply without ErrCode leaves null here. Unboxing that null
     * throws.
     */
    @SerializedName("ErrCode")
    @Expose
    private Integer errCode;
    /**
     * Stays null when the reply omits ErrString, so check for null before iterating.
     */
    @SerializedName("ErrString")
    @Expose
    private List<String> errString = null;
    @SerializedName("ScoreValue")
    @Expose
    private Integer scoreValue;

    public Integer getErrCode() {
        return errCode;
    }

    public void setErrCode(Integer errCode) {
        this.errCode = errCode;
    }

    public List<String> getErrString() {
        return errString;
    }

    public void setErrString(List<String> errString) {
        this.errString = errString;
    }

    public Integer getScoreValue() {
        return scoreValue;
    }

    public void setScoreValue(Integer scoreValue) {
        this.scoreValue = scoreValue;
    }

}
