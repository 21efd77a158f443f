/*
 * A CornerSize that adds a fixed offset to another CornerSize's result and clamps the sum at zero.
 * The constructor flattens nested adjustments by summing their offsets, so wrapped is never itself
 * an AdjustedCornerSize. equals and hashCode both use wrapped and offset.
 */
package app.shape;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.Arrays;

/** Adjusts the size of another {@link CornerSize} using an offset value. */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class AdjustedCornerSize implements CornerSize {
  private final CornerSize wrapped;
  private final float offset;

  /** Construct AdjustedCornerSize from float offset. */
  public AdjustedCornerSize(float offset, @NonNull CornerSize wrapped) {
    // For example, offset 2 wrapping (offset -5 wrapping a fixed 10) becomes offset -3 wrapping
    // the fixed 10.
    while (wrapped instanceof AdjustedCornerSize) {
      offset += ((AdjustedCornerSize) wrapped).offset;
      wrapped = ((AdjustedCornerSize) wrapped).wrapped;
    }

    this.wrapped = wrapped;
    this.offset = offset;
  }

  @Override
  public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof AdjustedCornerSize)) return false;

      AdjustedCornerSize that = (AdjustedCornerSize) o;

      return wrapped.equals(that.wrapped) && offset == that.offset;

  }

  /** Returns the adjusted corner size, never below zero. */
  @Override
  public float getCornerSize(@NonNull RectF rect) {
    // For example, a wrapped size of 4 with offset -6 gives -2, which is clamped to 0.
    return Math.max(0f, wrapped.getCornerSize(rect) + offset);
  }

  @Override
  public int hashCode() {
      return Arrays.hashCode(new Object[]{wrapped, offset});
  }
}
