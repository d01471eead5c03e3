package lib.anim.util.helper;

import android.view.animation.Animation;

/**
 * Animation helper. cache has nothing to do here: the calling screen keeps the loaded animation
 * in its own field and reuses it.
 */
public class AnimHelper {

    public static void cache(Animation animation) {
    }
}
