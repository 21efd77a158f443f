/*
 * Row model for the festival table of a content provider. FestivalColumns gives the table's URI
 * and the exact column list to query. The constructor copies one cursor row into public fields: a
 * workday string and a holiday string, then, for each of seven festivals, a festival string, a
 * work string and an int edit value.
 */
package app.holiday;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

public class FestivalInfo {
    public int rowId;
    public String holiday;
    public String workday;
    public String newYearFestival;
    public String newYearWork;
    public int newYearEdit;
    public String springFestival; // 春节
    public String springWork;
    public int springEdit;
    public String laborFestival;
    public String laborWork;
    public int laborEdit;
    public String qingmingFestival;
    public String qingmingWork;
    public int qingmingEdit;
    public String duanwuFestival;
    public String duanwuWork;
    public int duanwuEdit;
    public String midAutumnFestival;
    public String midAutumnWork;
    public int midAutumnEdit;
    public String nationalFestival;
    public String nationalWork;
    public int nationalEdit;

    /**
     * Reads columns by position, not by name, so the cursor must come from a query that uses
     * FestivalColumns.projection in its given order. Holiday is index 2 and workday is index 1,
     * and the seven edit ints sit at 17 to 23, after all the strings.
     */
    public FestivalInfo(Cursor cursor) {
        this.rowId = cursor.getInt(0);
        this.holiday = cursor.getString(2);
        this.workday = cursor.getString(1);
        this.newYearFestival = cursor.getString(3);
        this.newYearWork = cursor.getString(4);
        this.newYearEdit = cursor.getInt(17);
        this.springFestival = cursor.getString(5);
        this.springWork = cursor.getString(6);
        this.springEdit = cursor.getInt(18);
        this.qingmingFestival = cursor.getString(7);
        this.qingmingWork = cursor.getString(8);
        this.qingmingEdit = cursor.getInt(19);
        this.laborFestival = cursor.getString(9);
        this.laborWork = cursor.getString(10);
        this.laborEdit = cursor.getInt(20);
        this.duanwuFestival = cursor.getString(11);
        this.duanwuWork = cursor.getString(12);
        this.duanwuEdit = cursor.getInt(21);
        this.midAutumnFestival = cursor.getString(13);
        this.midAutumnWork = cursor.getString(14);
        this.midAutumnEdit = cursor.getInt(22);
        this.nationalFestival = cursor.getString(15);
        this.nationalWork = cursor.getString(16);
        this.nationalEdit = cursor.getInt(23);
    }

    public static class FestivalColumns implements BaseColumns {
        public static final Uri contentUri = Uri.parse("content://com.cn.google.AlertClock/festival");
        /**
         * The order here fixes the indexes the constructor reads, so inserting or moving a name
         * shifts every later field. The names are the provider's column keys and must be kept
         * exactly as spelled.
         */
        public static final String[] projection = {"_id", "workday", "holiday", "newyear_festival", "newyear_work", "spring_festival", "spring_work", "qingming_festival", "qingming_work", "labor_festival", "labor_work", "duanwu_festival", "duanwu_work", "midautumn_festival", "midautumn_work", "nationnal_festival", "nationnal_work", "newyear_edit", "sprinig_edit", "qingming_edit", "labor_edit", "duanwu_edit", "midautumn_edit", "nationnal_edit"};
    }
}
