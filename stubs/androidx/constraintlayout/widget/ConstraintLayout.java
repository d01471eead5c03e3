// Stand-in for androidx.constraintlayout (ConstraintLayout), which can't be had here. It does not
// solve constraints: it places its children by the RelativeLayout rules that the layouts give.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ConstraintLayout extends RelativeLayout {
    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
