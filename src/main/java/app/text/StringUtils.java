package app.text;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

/**
 * The string-building helpers the code calls under several package names; they all point here.
 */
public class StringUtils {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * A builder holding all parts, in order.
     */
    public static StringBuilder builderOf(Object... parts) {
        StringBuilder builder = new StringBuilder();
        appendAll(builder, parts);
        return builder;
    }

    public static StringBuilder appendAll(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder;
    }

    /**
     * Appends a and b to builder and returns the builder's whole text.
     */
    public static String concat(StringBuilder builder, Object a, Object b) {
        return builder.append(a).append(b).toString();
    }

    public static String join(Object... parts) {
        return builderOf(parts).toString();
    }

    /**
     * (a - b) * t + c: with c = b, the point at fraction t from b to a.
     */
    public static float interpolate(float a, float b, float t, float c) {
        return (a - b) * t + c;
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    /**
     * Makes the loading spinner's rotation turn at an even speed and repeat without end.
     */
    public static void setupAnimation(Animation animation) {
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
    }
}
