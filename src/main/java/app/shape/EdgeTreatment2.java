/*
 * addEdgePath resolves the radius from the CornerSize for the given bounds and hands it to
 * addEdgeArc. The base addEdgeArc throws NullPointerException, so only subclasses that override
 * it, such as ArcEdgeTreatment, can complete addEdgePath.
 */
package app.shape;

import android.graphics.RectF;

import androidx.annotation.NonNull;

public class EdgeTreatment2 {

  public void addEdgePath(
      @NonNull com.torviria.widget.vbadgedrawable.shape.ShapePath shapePath,
      float angle,
      float interpolation,
      @NonNull RectF bounds,
      @NonNull CornerSize size) {
    addEdgeArc(shapePath, angle, interpolation, size.getCornerSize(bounds));
  }


  public void addEdgeArc(
      @NonNull com.torviria.widget.vbadgedrawable.shape.ShapePath shapePath,
      float angle,
      float interpolation,
      float radius) {
    throw new NullPointerException();

  }
}
