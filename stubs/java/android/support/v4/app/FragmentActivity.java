// Stand-in for the support library's android.support.v4.app.FragmentActivity, which Ion 2.2.1
// names as the host of a support Fragment: an Activity and nothing more (the app's activities
// use androidx).
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
