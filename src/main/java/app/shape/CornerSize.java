package app.shape;

import android.graphics.RectF;

import androidx.annotation.NonNull;

/**
 * Maps a shape's bounds to the corner size to draw with.
 */
public interface CornerSize {

  /** Returns the corner size for the given bounds. */
  float getCornerSize(@NonNull RectF rect);
}
