/*
 * Records one edit as two snapshots of parameter values, one taken from the current P5JSTemplate
 * and one from the previous, so both states are kept side by side. The edit type picks which
 * values are copied: a whole random reroll, only the colors, or only the elements of one edit
 * group. Both snapshots are filled by the same rules, so their keys line up.
 */
package com.dranonix.art.generator.bean.aiabatract;

import android.util.Log;

import com.dranonix.art.generator.manager.P5JSTemplateManager;

import java.util.HashMap;
import java.util.Map;

public class AiAbstractEditBaseOp {

    /**
     * The three negative codes mark whole-template operations; any other value is compared with
     * each element's editType.
     */
    public static final int OP_RANDOM_PARAMS_OP = -1;
    public static final int OP_COLORS_OP = -2;
    public static final int OP_ITEM_OP = -3;


    public int editType;//edit类型

    public Map<String, Object> lastParamMap;
    public Map<String, Object> paramMap;


    public AiAbstractEditBaseOp(P5JSTemplate cur, P5JSTemplate last, int type) {
        Log.e("AiAbstractEditBaseOp", "AiAbstractEditBaseOp: " + cur + "  " + last);
        editType = type;
        paramMap = new HashMap<>();
        // Both cur and last are dereferenced, so neither may be null. For a reroll the seed and
        // every non-color element are stored by name, then all colors under "colors", which is
        // written last and so replaces an element of that name.
        if (type == OP_RANDOM_PARAMS_OP) {
            paramMap.put("seed", cur.randomSeed);
            for (P5JSTemplate.P5JSTemplateElement jsTemplateElement : cur.params) {
                if (!jsTemplateElement.isColorType())
                    paramMap.put(jsTemplateElement.paramName, jsTemplateElement.value);
            }
            paramMap.put("colors", P5JSTemplateManager.collectColorValues(cur));
        } else if (type == OP_COLORS_OP) {
            paramMap.put("colors", P5JSTemplateManager.collectColorValues(cur));
        } else {
            for (P5JSTemplate.P5JSTemplateElement jsTemplateElement : cur.params) {
                if (jsTemplateElement.editType == type) {
                    paramMap.put(jsTemplateElement.paramName, jsTemplateElement.value);
                }
            }
        }

        lastParamMap = new HashMap<>();
        if (type == OP_RANDOM_PARAMS_OP) {
            lastParamMap.put("seed", last.randomSeed);
            for (P5JSTemplate.P5JSTemplateElement jsTemplateElement : last.params) {
                if (!jsTemplateElement.isColorType())
                    lastParamMap.put(jsTemplateElement.paramName, jsTemplateElement.value);
            }
            lastParamMap.put("colors", P5JSTemplateManager.collectColorValues(last));
        } else if (type == OP_COLORS_OP) {
            lastParamMap.put("colors", P5JSTemplateManager.collectColorValues(last));
        } else {
            for (P5JSTemplate.P5JSTemplateElement lastParamElement : last.params) {
                if (lastParamElement.editType == type) {
                    lastParamMap.put(lastParamElement.paramName, lastParamElement.value);
                }
            }
        }

    }

    @Override
    public String toString() {
        return "AiAbstractEditBaseOp{" +
                "editType=" + editType +
                ", lastParamMap=" + lastParamMap +
                ", paramMap=" + paramMap +
                '}';
    }
}
