// Stand-in for androidx.recyclerview (DefaultItemAnimator). The stand-in RecyclerView does not
// animate item changes, so this only keeps its setting.
package androidx.recyclerview.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
    private boolean mSupportsChangeAnimations = true;

    public void setSupportsChangeAnimations(boolean supportsChangeAnimations) {
        mSupportsChangeAnimations = supportsChangeAnimations;
    }
}
