// Stand-in for the phone maker's path mesh builder; the maker's mesh renderer can't run here, so
// it builds an empty mesh.
package render;

import java.util.ArrayList;

public class PathMeshBuilder {
    private float[] vertices = new float[0];
    private float[] texCoords = new float[0];
    private short[] indices = new short[0];

    public void build(ArrayList points, float width, float feather, boolean closed) {
    }

    public float[] getVertices() {
        return vertices;
    }

    public float[] getTexCoords() {
        return texCoords;
    }

    public short[] getIndices() {
        return indices;
    }
}
