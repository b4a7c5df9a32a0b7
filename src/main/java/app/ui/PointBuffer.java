package app.ui;

/**
 * Holds x and y float pairs that can be read back, tested for emptiness and cleared.
 */
public interface PointBuffer {
    void add(float x, float y);

    float getX();

    float getY();

    boolean isEmpty();

    void clear();
}
