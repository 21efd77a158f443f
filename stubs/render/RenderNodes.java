// Stand-in for the phone maker's render nodes (render.RenderNodes). The maker's renderer can't run
// here: a path node draws its path with its paint, the mesh and line nodes draw nothing.
package render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class RenderNodes {
    public abstract static class BaseNode {
        protected Paint paint;

        public BaseNode(Paint paint) {
            this.paint = paint;
        }

        public abstract String getNodeName();

        public abstract void draw(Canvas canvas);
    }

    public static class PathNode extends BaseNode {
        private Path path;

        public PathNode(Paint paint) {
            super(paint);
        }

        public void setPath(Path path) {
            this.path = path;
        }

        @Override
        public String getNodeName() {
            return "PathNode";
        }

        @Override
        public void draw(Canvas canvas) {
            if (path != null && paint != null) {
                canvas.drawPath(path, paint);
            }
        }
    }

    public static class MeshNode extends BaseNode {
        private float[] vertices;
        private float[] texCoords;
        private short[] indices;

        public MeshNode(Paint paint) {
            super(paint);
        }

        public void setVertices(float[] vertices) {
            this.vertices = vertices;
        }

        public void setTexCoords(float[] texCoords) {
            this.texCoords = texCoords;
        }

        public void setIndices(short[] indices) {
            this.indices = indices;
        }

        @Override
        public String getNodeName() {
            return "MeshNode";
        }

        @Override
        public void draw(Canvas canvas) {
        }
    }

    public static class LineNode extends BaseNode {
        public LineNode(Paint paint) {
            super(paint);
        }

        @Override
        public String getNodeName() {
            return "LineNode";
        }

        @Override
        public void draw(Canvas canvas) {
        }
    }
}
