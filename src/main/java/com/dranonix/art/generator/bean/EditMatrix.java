package com.dranonix.art.generator.bean;

import android.graphics.Matrix;

/**
 * A transform kept in MatrixPool: its matrix, its own id and the id of the round it belongs to.
 */
public class EditMatrix {
    public Matrix matrix = new Matrix();
    public int id;
    public int roundId;
}
