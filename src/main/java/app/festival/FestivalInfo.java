/*
 * Describes one festival by type, name, category and a list of date strings. Dates arrive either
 * all at once from a slash-separated string through setDates, or one at a time through addDate.
 * toString joins them into one line.
 */
package app.festival;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FestivalInfo {

    private String type;
    private String name;
    private String category;
    private String[] dates;

    /**
     * Arrays have a fixed size, so each call copies the dates into a list, appends the new one and
     * builds a new array one element longer.
     */
    public void addDate(String date) {
        if (dates == null) {
            dates = new String[1];
            dates[0] = date;
        } else {
            List<String> list = new ArrayList<String>(Arrays.asList(dates));
            list.add(date);
            dates = (String[]) list.toArray(new String[0]);
        }
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String[] getDates() {
        return dates;
    }

    public void setType(String pType) {
        this.type = pType;
    }

    public void setName(String pName) {
        this.name = pName;
    }

    public void setCategory(String pCategory) {
        this.category = pCategory;
    }

    public void setDates(String pDate) {
        // All spaces are removed before splitting, so "1-1 / 2-14" becomes ["1-1", "2-14"]. A null
        // argument throws NullPointerException.
        this.dates = pDate.replaceAll(" ", "").split("/");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("FestivalInfo");
        sb.append(": ").append(category).append(",").append(name).append(",");
        if (dates != null && dates.length > 0) {
            for (String date : dates) {
                sb.append(date).append("|");
            }
        }
        // Drops the last character. With dates a and b the output is "FestivalInfo: cat,name,a|b".
        // With no dates the trailing comma is dropped instead, giving "FestivalInfo: cat,name".
        return sb.substring(0, sb.length() - 1);
    }
}
