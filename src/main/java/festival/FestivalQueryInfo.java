/*
 * Mutable parameters for one festival query. FestivalManager passes it as the async cookie, so
 * handleQueryResult reads back the Julian range, language, category and listener.
 */
package festival;

import callback.FestivalCallback;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

public class FestivalQueryInfo {

    public String startDate;
    public String endDate;
    public String areaCode;
    public String area;
    public String language;
    public String category;
    public String[] states;
    // 按状态进行查询的相关查询条件(包括：holidayCategory、showUnderDate、state)
    public String showUnderDate;
    public FestivalCallback listener;
    public int startJulianDay;
    public int endJulianDay;
    /**
     * Sort order sent to the provider; parseFestivalsFromJson keeps only the first name part when
     * this contains limit 1.
     */
    public String orderBy = "startJulianDay ASC, priority ASC";

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd",
            Locale.getDefault());

    /**
     * Logs the string date, area, language and category fields only, not the Julian day range or
     * the listener.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("FestivalQueryInfo:: ");
        sb.append("start:");
        sb.append(startDate);
        sb.append(",end:");
        sb.append(endDate);
        sb.append(",areaCode:");
        sb.append(areaCode);
        sb.append(",area:");
        sb.append(area);
        sb.append(",language:");
        sb.append(language);
        sb.append(",category:");
        sb.append(category);
        if (states != null) {
            sb.append(",state:");
            sb.append(Arrays.toString(states));
        }
        return sb.toString();
    }
}
