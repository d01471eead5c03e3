// Stand-in for androidx.fragment (FragmentManager), which can't be had here. It belongs to one
// activity and keeps the dialog fragments shown through it by tag until they are dismissed.
package androidx.fragment.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class FragmentManager {
    final Activity host;
    final Map<String, DialogFragment> added = new HashMap<>();

    FragmentManager(Activity host) {
        this.host = host;
    }

    public DialogFragment findFragmentByTag(String tag) {
        return added.get(tag);
    }
}
