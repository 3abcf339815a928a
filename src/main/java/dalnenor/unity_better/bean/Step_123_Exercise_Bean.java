/*
 * ORMLite-mapped table that stores one row of exercise answers per record, keyed by a
 * database-generated id and tagged with the user's login id. It holds eight free-text answer
 * columns: four for step 1, one for step 2 and three for step 3. The getters and setters only read
 * and write the fields, so ORMLite's DAO does all the persisting.
 */
package dalnenor.unity_better.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Step_123_Exercise_Bean {

    /**
     * Because of generatedId, ORMLite lets the database assign this value on create and writes it
     * back into the bean, so a new bean reads 0 until it is inserted.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Plain int column with no foreign-key or unique flag, so several rows may carry the same user
     * id.
     */
    @DatabaseField
    private int loginUserId;
    /**
     * Answer columns are nullable strings: an answer never set is stored as null rather than an
     * empty string.
     */
    @DatabaseField
    private String step1Ans1;
    @DatabaseField
    private String step1Ans2;
    @DatabaseField
    private String step1Ans3;
    @DatabaseField
    private String step1Ans4;
    @DatabaseField
    private String step2Ans1;
    @DatabaseField
    private String step3Ans1;
    @DatabaseField
    private String step3Ans2;
    @DatabaseField
    private String step3Ans3;

    public int getId() {
        return id;
    }

    /**
     * The id decides which row an ORMLite update or delete targets, so changing it on a loaded
     * bean redirects those calls.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(int loginUserId) {
        this.loginUserId = loginUserId;
    }

    public String getStep1Ans1() {
        return step1Ans1;
    }

    public void setStep1Ans1(String step1Ans1) {
        this.step1Ans1 = step1Ans1;
    }

    public String getStep1Ans2() {
        return step1Ans2;
    }

    public void setStep1Ans2(String step1Ans2) {
        this.step1Ans2 = step1Ans2;
    }

    public String getStep1Ans3() {
        return step1Ans3;
    }

    public void setStep1Ans3(String step1Ans3) {
        this.step1Ans3 = step1Ans3;
    }

    public String getStep1Ans4() {
        return step1Ans4;
    }

    public void setStep1Ans4(String step1Ans4) {
        this.step1Ans4 = step1Ans4;
    }

    public String getStep2Ans1() {
        return step2Ans1;
    }

    public void setStep2Ans1(String step2Ans1) {
        this.step2Ans1 = step2Ans1;
    }

    public String getStep3Ans1() {
        return step3Ans1;
    }

    public void setStep3Ans1(String step3Ans1) {
        this.step3Ans1 = step3Ans1;
    }

    public String getStep3Ans2() {
        return step3Ans2;
    }

    public void setStep3Ans2(String step3Ans2) {
        this.step3Ans2 = step3Ans2;
    }

    public String getStep3Ans3() {
        return step3Ans3;
    }

    public void setStep3Ans3(String step3Ans3) {
        this.step3Ans3 = step3Ans3;
    }
}
