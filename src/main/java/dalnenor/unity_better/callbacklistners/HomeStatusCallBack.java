/*
 * Callback that reports which list position's user data was chosen.
 */
package dalnenor.unity_better.callbacklistners;

public interface HomeStatusCallBack {
	public void onHomeStatusUserData(int position);
}
