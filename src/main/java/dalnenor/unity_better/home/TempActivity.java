/*
 * Bare activity that only sets the activity_temp layout as its content when created, adding
 * nothing else.
 */
package dalnenor.unity_better.home;

import android.app.Activity;
import android.os.Bundle;

import dalnenor.unity_better.R;

public class TempActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp);

    }
}
