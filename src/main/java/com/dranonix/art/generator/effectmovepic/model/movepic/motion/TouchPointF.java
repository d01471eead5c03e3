/*
 * Carries one touch sample: a position, a radius, an edit type and a blur value, built empty, from
 * a TouchPointFData, or from given values.
 */
package com.dranonix.art.generator.effectmovepic.model.movepic.motion;

import android.graphics.PointF;

import com.dranonix.art.generator.effectmovepic.model.movepic.TouchPointFData;

public class  TouchPointF {
    public PointF p = new PointF();
    public float radius;
    public int editType;
    public float blur;
    protected final String TAG = TouchPointF.class.getSimpleName();

    public TouchPointF() {
    }

    public TouchPointF(TouchPointFData touchPointFData) {
        // Any exception, such as a null argument, is swallowed: fields already set keep their
        // values and the rest stay at their defaults.
        try {
            radius = touchPointFData.radius;
            editType = touchPointFData.editType;
            p=new PointF(touchPointFData.x, touchPointFData.y);
            blur=touchPointFData.blur;
        }catch (Exception e){
        }

    }

    public TouchPointF(PointF p, float radius, int editType) {
        // Stores the given PointF itself, so later changes to that object show here.
        this.p = p;
        this.radius = radius;
        this.editType = editType;
    }

    public TouchPointF(PointF p, float radius, int editType, float blur) {
        this.p = p;
        this.radius = radius;
        this.editType = editType;
        this.blur = blur;
    }


    @Override
    public String toString() {
        return "TouchPointF{" +
                "p=" + p +
                ", radius=" + radius +
                ", editType=" + editType +
                ", blur=" + blur +
                '}';
    }
}
