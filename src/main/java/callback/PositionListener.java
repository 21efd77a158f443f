/*
 * Receives two position updates and item range changes, with a flag that requests a scroll.
 */
package callback;

public interface PositionListener {
    void onPositionChanged(int zOnePosition, int zTwoPosition);
    void onRangeChanged(int startPosition, int itemCount, boolean needScroll);
}
