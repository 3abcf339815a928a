/*
 * Holds the result of a save call: an error code, a list of error strings and a score, each with a
 * plain getter and setter.
 */
package dalnenor.unity_better.bean;

import java.util.ArrayList;
import java.util.List;

public class MyRecoveryPlansAnsSaveBean {

    private Integer ErrCode;
    /**
     * Starts as an empty list, so getErrString returns null only after setErrString is passed
     * null.
     */
    private List<String> ErrString = new ArrayList<String>();
    private Integer ScoreValue;

    public Integer getErrCode() {
        return ErrCode;
    }

    public void setErrCode(Integer errCode) {
        this.ErrCode = errCode;
    }

    public List<String> getErrString() {
        return ErrString;
    }

    public void setErrString(List<String> errString) {
        this.ErrString = errString;
    }

    public Integer getScoreValue() {
        return ScoreValue;
    }

    public void setScoreValue(Integer scoreValue) {
        this.ScoreValue = scoreValue;
    }
}
