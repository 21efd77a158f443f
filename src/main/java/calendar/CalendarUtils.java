/*
 * Returns the week's first day from the system setting calendar_first_day_of_week, or the current
 * default Calendar's first day when that setting is absent.
 */
package calendar;

import android.content.Context;
import android.provider.Settings;

import java.util.Calendar;

import vivo.restrictedusage.annotation.RestrictedUsage;

@RestrictedUsage(supportRegions = 1)
public class CalendarUtils {
  public static int getFirstDayOfWeek2(Context context) {
      int currentFirstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
      return Settings.System.getInt(context.getContentResolver(), "calendar_first_day_of_week", currentFirstDayOfWeek);
  }
}
