// Stand-in for the phone maker's path geometry helper: flattens a path into its points.
package geometry;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;

public final class PathPoints {
    private PathPoints() {
    }

    public static ArrayList<PointF> flatten(Path path) {
        // approximate gives (fraction, x, y) triples along the path.
        float[] approx = path.approximate(0.5f);
        ArrayList<PointF> points = new ArrayList<>();
        for (int i = 0; i + 2 < approx.length; i += 3) {
            points.add(new PointF(approx[i + 1], approx[i + 2]));
        }
        return points;
    }
}
