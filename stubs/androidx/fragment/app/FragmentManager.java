// Stand-in for androidx.fragment (FragmentManager), which can't be had here. It belongs to one
// activity, on which the dialog fragments shown through it appear.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentManager {
    final Activity host;

    FragmentManager(Activity host) {
        this.host = host;
    }
}
