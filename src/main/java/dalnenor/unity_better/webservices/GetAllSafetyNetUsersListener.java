/*
 * Callback through which the safety net tasks deliver their Gson-mapped reply, or null when the
 * request failed.
 */
package dalnenor.unity_better.webservices;

import dalnenor.unity_better.bean.SafetyNetUserBean;

public interface GetAllSafetyNetUsersListener {
    void onResponse(SafetyNetUserBean safetyNetUserBean);
}
