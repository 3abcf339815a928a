/*
 * Callback contract the background tasks use to return string results to their callers.
 */
package dalnenor.unity_better.webservices;

import java.util.List;

public interface AsynTaskListener {
	void onSuccess(String result);
	void onError(String result);
	void onSuccessWithDetail(List<Object> result, String optional);
}
