/*
 * Keeps one process-wide list of EditMatrix objects, which callers add, look up and remove by
 * instance, by id or by roundId. Every mutating method and getMatrixById lock on the pool, so
 * their changes and lookups do not interleave; the two getMatrixList methods take no lock. A
 * LinkedList backs the store, and removals walk it with an Iterator so entries can be dropped
 * mid-scan.
 */
package com.dranonix.art.generator.bean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MatrixPool {

    private MatrixPool() {}

    /**
     * The holder class defers creating the instance until getInstance first runs, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        private static MatrixPool instance = new MatrixPool();
    }

    public static MatrixPool getInstance() {
        return InstanceHolder.instance;
    }


    private final List<EditMatrix> matrixList = new LinkedList<>();


    /**
     * Appends without a duplicate check, unlike addMatrices.
     */
    public synchronized void addMatrix(EditMatrix editableMatrix) {
        matrixList.add(editableMatrix);
    }


    public synchronized void addMatrices(List<EditMatrix> editableMatrices) {
        if (editableMatrices == null) {
            return;
        }
        for (EditMatrix matrix : editableMatrices) {
            // contains relies on EditMatrix.equals, so each add scans the whole list.
            if (!matrixList.contains(matrix)) {
                matrixList.add(matrix);
            }
        }
    }

    public synchronized void clear() {
        matrixList.clear();
    }

    public synchronized void removeMatrix(EditMatrix matrix) {
        matrixList.remove(matrix);
    }


    public synchronized void removeMatrices(List<EditMatrix> editMatrices) {
        if (editMatrices == null || editMatrices.isEmpty()) {
            return;
        }
        // Matches by id rather than by equality, so a different object with the same id is removed
        // too; every matching entry goes, not just the first.
        List<Integer> idList = new ArrayList<>(editMatrices.size());
        for (EditMatrix m : editMatrices) {
            idList.add(m.id);
        }
        Iterator<EditMatrix> iterator = matrixList.iterator();
        while (iterator.hasNext()) {
            EditMatrix curr = iterator.next();
            if (idList.contains(curr.id)) {
                iterator.remove();
            }
        }
    }



    public synchronized void removeMatricesByRound(int roundId) {
        Iterator<EditMatrix> iterator = matrixList.iterator();
        while (iterator.hasNext()) {
            EditMatrix curr = iterator.next();
            if (curr.roundId == roundId) {
                iterator.remove();
            }
        }
    }

    /**
     * Returns the backing list itself, not a copy, so changes made through it alter the pool.
     */
    public List<EditMatrix> getMatrixList() {
        return matrixList;
    }

    /**
     * Builds a new list of the entries in the given round, in insertion order; it is empty when
     * none match.
     */
    public List<EditMatrix> getMatrixList(int roundId) {
        ArrayList<EditMatrix> mList = new ArrayList<>();
        for (EditMatrix matrix : matrixList) {
            if (matrix.roundId == roundId) {
                mList.add(matrix);
            }
        }
        return mList;
    }

    /**
     * Returns the first entry with the id, or null when none has it.
     */
    public synchronized EditMatrix getMatrixById(int id) {
        for (EditMatrix matrix : matrixList) {
            if (matrix.id == id) {
                return matrix;
            }
        }
        return null;
    }

    public synchronized void removeMatrixById(int id) {
        Iterator<EditMatrix> iterator = matrixList.iterator();
        while (iterator.hasNext()) {
            EditMatrix curr = iterator.next();
            if (curr.id == id) {
                iterator.remove();
                // Stops after the first match, so any later entries with the same id remain.
                break;
            }
        }
    }

    public synchronized void removeMatrixByIds(List<Integer> idList) {
        if (idList == null || idList.isEmpty()) {
            return;
        }
        Iterator<EditMatrix> iterator = matrixList.iterator();
        while (iterator.hasNext()) {
            EditMatrix curr = iterator.next();
            // idList holds boxed Integers; contains boxes curr.id and compares with equals, so
            // entries match by value.
            if (idList.contains(curr.id)) {
                iterator.remove();
            }
        }
    }
}
