/*
 * Checks the WeekDays bit mask: the forward count of days to the next set day, and how the mask
 * limits its bits and day numbers.
 */
package app.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class WeekDaysTest {
    private static Calendar on(int dayOfWeek) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        return c;
    }

    @Test
    public void daysUntilCountsForwardAndWrapsPastSaturday() {
        // The expected counts put Monday at bit 0 and Sunday at bit 6: bit 0 is 5 days ahead of
        // Wednesday, bit 2 on Wednesday itself is 0, bit 6 from Saturday wraps to 1, and an empty
        // mask gives -1.
        assertEquals(5, WeekDays.of(1).daysUntil(on(Calendar.WEDNESDAY)));
        assertEquals(0, WeekDays.of(4).daysUntil(on(Calendar.WEDNESDAY)));
        assertEquals(1, WeekDays.of(64).daysUntil(on(Calendar.SATURDAY)));
        assertEquals(-1, WeekDays.of(0).daysUntil(on(Calendar.MONDAY)));
    }

    @Test
    public void maskKeepsSevenDaysAndRejectsOtherWeekdays() {
        // Bits above the seventh are dropped, so 0x1FF keeps 127.
        assertEquals(127, WeekDays.of(0x1FF).getDays());
        assertEquals("[M Su]", WeekDays.of(65).toString());
        assertThrows(IllegalArgumentException.class, () -> WeekDays.of(1).containsDay(9));
    }
}
