/*
 * Maps one daily journal entry to an ORMLite table row: an id, the id of the user who wrote it,
 * and thirteen text answers djAns1 to djAns13. ORMLite creates instances through the implicit
 * no-argument constructor and fills the annotated fields; callers use the plain getters and
 * setters.
 */
package dalnenor.unity_better.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * No table name is given, so ORMLite derives it from the class name.
 */
@DatabaseTable
public class Daily_Journal_Bean {
	/**
	 * generatedId means the database assigns the id on insert and ORMLite writes it back into this
	 * field; a new entry should be created with the id left unset.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * A plain column with no foreign key, so several entries can share one user id.
	 */
	@DatabaseField
	private int loginUserId;

	/**
	 * Each answer is a nullable text column; an answer never set is stored as null.
	 */
	@DatabaseField
	private String djAns1;

	@DatabaseField
	private String djAns2;

	@DatabaseField
	private String djAns3;

	@DatabaseField
	private String djAns4;

	@DatabaseField
	private String djAns5;

	@DatabaseField
	private String djAns6;

	@DatabaseField
	private String djAns7;

	@DatabaseField
	private String djAns8;

	@DatabaseField
	private String djAns9;

	@DatabaseField
	private String djAns10;

	@DatabaseField
	private String djAns11;

	@DatabaseField
	private String djAns12;

	@DatabaseField
	private String djAns13;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLoginUserId() {
		return loginUserId;
	}

	public void setLoginUserId(int loginUserId) {
		this.loginUserId = loginUserId;
	}

	public String getDjAns1() {
		return djAns1;
	}

	public void setDjAns1(String djAns1) {
		this.djAns1 = djAns1;
	}

	public String getDjAns2() {
		return djAns2;
	}

	public void setDjAns2(String djAns2) {
		this.djAns2 = djAns2;
	}

	public String getDjAns3() {
		return djAns3;
	}

	public void setDjAns3(String djAns3) {
		this.djAns3 = djAns3;
	}

	public String getDjAns4() {
		return djAns4;
	}

	public void setDjAns4(String djAns4) {
		this.djAns4 = djAns4;
	}

	public String getDjAns5() {
		return djAns5;
	}

	public void setDjAns5(String djAns5) {
		this.djAns5 = djAns5;
	}

	public String getDjAns6() {
		return djAns6;
	}

	public void setDjAns6(String djAns6) {
		this.djAns6 = djAns6;
	}

	public String getDjAns7() {
		return djAns7;
	}

	public void setDjAns7(String djAns7) {
		this.djAns7 = djAns7;
	}

	public String getDjAns8() {
		return djAns8;
	}

	public void setDjAns8(String djAns8) {
		this.djAns8 = djAns8;
	}

	public String getDjAns9() {
		return djAns9;
	}

	public void setDjAns9(String djAns9) {
		this.djAns9 = djAns9;
	}

	public String getDjAns10() {
		return djAns10;
	}

	public void setDjAns10(String djAns10) {
		this.djAns10 = djAns10;
	}

	public String getDjAns11() {
		return djAns11;
	}

	public void setDjAns11(String djAns11) {
		this.djAns11 = djAns11;
	}

	public String getDjAns12() {
		return djAns12;
	}

	public void setDjAns12(String djAns12) {
		this.djAns12 = djAns12;
	}

	public String getDjAns13() {
		return djAns13;
	}

	public void setDjAns13(String djAns13) {
		this.djAns13 = djAns13;
	}

}
