// Stand-in for androidx.fragment (FragmentActivity), which can't be had here. No fragment is hosted
// by the code, so this is the framework Activity.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
