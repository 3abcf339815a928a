/*
 * Callbacks for delete tasks: plain success, success carrying a list, or an error message.
 */
package dalnenor.unity_better.webservices;

import java.util.List;

public interface DeleteAsynTaskListener {

    public void onSuccess(String output);
    public void onSuccessWithDetail(List<Object> list, String output);
    public void onError(String output);
}
