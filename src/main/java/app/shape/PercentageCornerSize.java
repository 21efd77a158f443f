package app.shape;

import android.graphics.RectF;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import java.util.Arrays;

public final class PercentageCornerSize implements CornerSize {

  private final float percent;

  /**
   * Uses the same percent relative to the height of the bounds for all corners.
   *
   * <p>The value of {@code percent} should be float that represent percentage value, between 0 and
   * 1, inclusive.
   */
  public PercentageCornerSize(@FloatRange(from = 0.0, to = 1.0) float percent) {
    this.percent = percent;
  }

  @Override
  public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof PercentageCornerSize)) return false;

      PercentageCornerSize that = (PercentageCornerSize) o;

      return percent == that.percent;

  }

  @Override
  public float getCornerSize(@NonNull RectF rect) {
    // Uses height only; width is ignored. For example, percent 0.5 on a 40-high rect gives 20.
    // Values outside 0..1 pass through unchecked.
    return percent * rect.height();
  }

  @Override
  public int hashCode() {
      return Arrays.hashCode(new Object[]{percent});
  }
}
