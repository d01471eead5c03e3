// Stand-in for androidx.fragment (FragmentActivity), which can't be had here: the framework
// Activity, with the FragmentManager that shows its dialog fragments.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }
}
