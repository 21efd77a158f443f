/*
 * A CornerSize that returns the size given at construction, whatever the bounds. equals compares
 * sizes with ==, so two NaN sizes are never equal, even though their boxed hash codes match.
 */
package app.shape;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import java.util.Arrays;

public final class FixedCornerSize implements CornerSize {

  private final float size;

  /** Uses the same fixed size for all corners. */
  public FixedCornerSize(float size) {
    this.size = size;
  }

  @Override
  public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof FixedCornerSize)) return false;

      FixedCornerSize that = (FixedCornerSize) o;

      return size == that.size;

  }

  @Override
  public float getCornerSize(@NonNull RectF rect) {
    return size;
  }

  @Override
  public int hashCode() {
      return Arrays.hashCode(new Object[]{size});
  }
}
