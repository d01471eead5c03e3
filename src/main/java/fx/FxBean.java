/*
 * Holds named effect parameters in insertion order and reads them back as floats.
 */
package fx;

import android.util.Log;

import java.util.LinkedHashMap;

public class FxBean {
    public final LinkedHashMap<String, Object> params = new LinkedHashMap<>(4);

    /**
     * Missing keys give 0; Double and Integer values are converted; anything else is cast to
     * Float, and a failing cast, such as for a String, is logged and gives 0.
     */
    public float getFloat(String key) {
        Object object = params.get(key);
        if (object == null) {
            return 0.f;
        }
        try {
            if (object instanceof Double) {
                return ((Double) object).floatValue();
            } else if (object instanceof Integer) {
                return ((Integer) object).floatValue();
            } else {
                return (Float) object;
            }
        } catch (Exception e) {
            Log.e("FxBean", "getFloatParam: " + key + " " + object);
            return 0.f;
        }
    }

    public void setFloat(String key, float value) {
        params.put(key, value);
    }
}
