/*
 * Traces a corner arc into a ShapePath: it resets the start to radius times the sweepAngle
 * argument, then adds an arc from 180 degrees inside a square twice that size.
 */
package app.shape;

import androidx.annotation.NonNull;

public class ArcEdgeTreatment extends EdgeTreatment2 {

  float sweepAngle = -1;

  @Override
  public void addEdgeArc(
      @NonNull com.torviria.widget.vbadgedrawable.shape.ShapePath shapePath,
      float angle,
      float sweepAngle,
      float radius) {
    shapePath.reset(
        0,
        radius * sweepAngle,
        180,
        180 - angle);

    float diameter = 2 * radius * sweepAngle;
    shapePath.addArc(
        0,
        0,
        diameter,
        diameter,
        180,
        angle);
  }

}
