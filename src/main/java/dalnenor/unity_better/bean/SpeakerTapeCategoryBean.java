/*
 * Holds one tape entry with its category, file path, upload time and rating data, and implements
 * Serializable with a fixed serialVersionUID. Setters assign the capitalised fields directly
 * because the lower-case parameter names do not shadow them.
 */
package dalnenor.unity_better.bean;

import java.io.Serializable;

public class SpeakerTapeCategoryBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String FilePath;
    private String TapeCatName;
    private String TapeName;
    private String UploadTime;
    private String TapeTopic;
    /**
     * AvgRating and MyRating are ints, so they cannot hold fractions, and 0 is both their default
     * and a possible real value.
     */
    private int AvgRating;
    /**
     * IsFavourite is an int, not a boolean, so any test of it compares numbers, and an unset bean
     * reads 0.
     */
    private int IsFavourite;
    private int MyRating;
    /**
     * TapeCatID and TapeID are kept alongside the names TapeCatName and TapeName. Nothing here
     * checks that an id and its name agree.
     */
    private int TapeCatID;
    private int TapeID;

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public String getTapeCatName() {
        return TapeCatName;
    }

    public void setTapeCatName(String tapeCatName) {
        TapeCatName = tapeCatName;
    }

    public String getTapeName() {
        return TapeName;
    }

    public void setTapeName(String tapeName) {
        TapeName = tapeName;
    }

    public String getUploadTime() {
        return UploadTime;
    }

    public void setUploadTime(String uploadTime) {
        UploadTime = uploadTime;
    }

    public String getTapeTopic() {
        return TapeTopic;
    }

    public void setTapeTopic(String tapeTopic) {
        TapeTopic = tapeTopic;
    }

    public int getAvgRating() {
        return AvgRating;
    }

    public void setAvgRating(int avgRating) {
        AvgRating = avgRating;
    }

    public int getIsFavourite() {
        return IsFavourite;
    }

    public void setIsFavourite(int isFavourite) {
        IsFavourite = isFavourite;
    }

    public int getMyRating() {
        return MyRating;
    }

    public void setMyRating(int myRating) {
        MyRating = myRating;
    }

    public int getTapeCatID() {
        return TapeCatID;
    }

    public void setTapeCatID(int tapeCatID) {
        TapeCatID = tapeCatID;
    }

    public int getTapeID() {
        return TapeID;
    }

    public void setTapeID(int tapeID) {
        TapeID = tapeID;
    }
}
