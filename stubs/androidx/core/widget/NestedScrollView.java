// Stand-in for androidx.core (NestedScrollView), which can't be had here: the framework
// ScrollView, which scrolls its one child vertically.
package androidx.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class NestedScrollView extends ScrollView {
    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
