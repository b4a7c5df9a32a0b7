/*
 * Receives a batch of touch pointers as parallel arrays, of which only the first count entries are
 * valid.
 */
package com.landaren.prinevia;

public interface ITouchableSurfaceView {
    void onTouchEventList(int count,
                          int[] ids,
                          int[] actions,
                          float[] x,
                          float[] y,
                          float[] pressure,
                          boolean[] isPrimaryList);
}
