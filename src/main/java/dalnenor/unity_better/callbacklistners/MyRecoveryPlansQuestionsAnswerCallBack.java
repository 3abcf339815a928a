/*
 * Callback that passes a question id, answer id and position.
 */
package dalnenor.unity_better.callbacklistners;

public interface MyRecoveryPlansQuestionsAnswerCallBack {
	public void onAnswerofQuestion( int id, String qid, int id1, String aid, int position );
}
