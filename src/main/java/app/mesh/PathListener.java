package app.mesh;

/**
 * Receives bounds as left, top, right and bottom floats, and an int color.
 */
public interface PathListener {
    void setBounds(float left, float top, float right, float bottom);

    void setColor(int color);
}
