/*
 * Keeps a SQLite city list for a world clock. Each XML timezone resource is parsed into rows of
 * timezone ID and localized city name, tagged with a language and linked across languages by a
 * shared order name "City_<index>". Creation and upgrade insert the device-language and English
 * resources on the calling thread. A background thread then inserts the other resources, copies
 * shown flags from English rows to rows of the same order name, and after an upgrade restores the
 * user's shown cities from a renamed copy of the old table. Query and update methods reach the
 * database through the static instance, so getInstance must have run first.
 */
package com.android.BBKClock.worldclock.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import app.util2.AppFlags;
import app.util2.LogUtils;
import app.util2.SystemPropertyUtils;

/**
 * Open helper for the file "citylist_store.db" at schema version 26; SQLiteOpenHelper compares
 * that version with the stored one on first open and routes to onCreate, onUpgrade or onDowngrade.
 */
public class TimeProviderHelp extends SQLiteOpenHelper {
    private static final String TAG = "TimeProviderHelp";
    /**
     * Holds the application context (see getInstance), so the lint warning about a static context
     * is suppressed here.
     */
    @SuppressLint("StaticFieldLeak")
    private static TimeProviderHelp instance;
    /**
     * Used to resolve resource entry names and parse the XML lists, both here and on the worker
     * thread.
     */
    private Context context;

    /**
     * Set only by upgradeToVersion5, so the worker thread restores user-shown cities a second time
     * and then drops the temporary table; cleared once that is done.
     */
    private boolean needsRestore = false;

    /**
     * Scratch buffers filled by parseTimezoneXml and read by initLanguageDb; index i of both
     * vectors describes the same city. They are shared by the calling thread and the worker
     * thread, and initLanguageDb clears them at the start of each call.
     */
    private Vector<String> timezones = new Vector<>();
    private Vector<String> cityNames = new Vector<>();

    /**
     * When set, the worker hides the row with pendingOrderName after the post-upgrade restore
     * finishes, then clears the flag.
     */
    private boolean hasPendingOrderName = false;
    private String pendingOrderName = "";

    // XML resources with the timezone/city lists, one per language
    private int[] timezoneResIds = {
            2131886099,
            2131886100};

    /**
     * Resource IDs already inserted by initLanguageDbs during createTable; InitLanguageThread
     * skips these so a list is not inserted twice.
     */
    private ArrayList<Integer> loadedResIds = new ArrayList<>();

    @SuppressLint("SecDev_Quality_DR_25")
    public TimeProviderHelp(Context context) {
        // The version number passed here is the one onUpgrade compares against; changing it alters
        // which upgrade branch runs.
        super(context, "citylist_store.db", null, 26);
        this.context = context;
        LogUtils.logDebug(TAG, "TimeProviderHelp");
    }

    /**
     * Creates the table if missing and inserts only the locale and English lists synchronously.
     * The remaining languages are inserted later by startInitThread, which every caller of
     * createTable invokes next.
     */
    private void createTable(SQLiteDatabase db) {
        LogUtils.logDebug(TAG, "createTable");
        db.execSQL("create table if not exists citylist_table (_id integer primary key autoincrement,"
                + "odername text,language text,timezone text,cityname text,"
                + "isSelected integer,isShow integer,state integer,"
                + "other_01 text,other_02 text)");
        initLanguageDbs(db);
    }

    /**
     * citylist_table_temp is not dropped here, so upgradeToVersion5 can read the renamed old data
     * after this call.
     */
    private void dropTables(SQLiteDatabase db) {
        db.execSQL("drop table if exists citylist_table");
        db.execSQL("drop table if exists citylist_store_table");
    }

    /**
     * Maps a two-letter country code to a pair of {id string, timezone ID} used as the default
     * city. "EEA" is first replaced by SystemPropertyUtils.getSaleCountry("DE"). Unknown codes
     * fall to the Shanghai pair, for example "XX" returns {"425", "Asia/Shanghai"}. A null code
     * passes the equals check and then makes the string switch throw NullPointerException.
     */
    private String[] getCountryTimezone(String country) {
        if ("EEA".equals(country)) {
            country = SystemPropertyUtils.getSaleCountry("DE");
        }

        switch (country) {
            case "AE":
                return new String[]{"353", "Asia/Dubai"};
            case "AU":
                return new String[]{"354", "Australia/Canberra"};
            case "BD":
                return new String[]{"41", "Asia/Dhaka"};
            case "BH":
                return new String[]{"45", "Asia/Bahrain"};
            case "BN":
                return new String[]{"50", "Asia/Brunei"};
            case "BT":
                return new String[]{"60", "Asia/Thimphu"};
            case "CI":
                return new String[]{"367", "Africa/Abidjan"};
            case "CL":
                return new String[]{"83", "America/Santiago"};
            case "CO":
                return new String[]{"88", "America/Bogota"};
            case "CZ":
                return new String[]{"96", "Europe/Prague"};
            case "DE":
                return new String[]{"150", "Europe/Berlin"};
            case "DZ":
                return new String[]{"102", "Africa/Algiers"};
            case "EG":
                return new String[]{"106", "Africa/Cairo"};
            case "ES":
                return new String[]{"109", "Europe/Madrid"};
            case "FR":
                return new String[]{"119", "Europe/Paris"};
            case "GH":
                return new String[]{"126", "Africa/Accra"};
            case "GR":
                return new String[]{"136", "Europe/Athens"};
            case "ID":
                return new String[]{"149", "Asia/Jakarta"};
            case "IN":
                return new String[]{"454", "Asia/Kolkata"};
            case "IQ":
                return new String[]{"155", "Asia/Baghdad"};
            case "IT":
                return new String[]{"158", "Europe/Rome"};
            case "JO":
                return new String[]{"161", "Asia/Amman"};
            case "JP":
                return new String[]{"162", "Asia/Tokyo"};
            case "KE":
                return new String[]{"163", "Africa/Nairobi"};
            case "KG":
                return new String[]{"164", "Asia/Bishkek"};
            case "KH":
                return new String[]{"165", "Asia/Phnom_Penh"};
            case "KW":
                return new String[]{"173", "Asia/Kuwait"};
            case "KZ":
                return new String[]{"476", "Asia/Almaty"};
            case "LA":
                return new String[]{"180", "Asia/Vientiane"};
            case "LB":
                return new String[]{"181", "Asia/Beirut"};
            case "LK":
                return new String[]{"184", "Asia/Colombo"};
            case "MA":
                return new String[]{"477", "Africa/Casablanca"};
            case "MM":
                return new String[]{"200", "Asia/Rangoon"};
            case "MN":
                return new String[]{"202", "Asia/Ulan_Bator"};
            case "MV":
                return new String[]{"211", "Indian/Maldives"};
            case "MY":
                return new String[]{"222", "Asia/Kuala_Lumpur"};
            case "NG":
                return new String[]{"479", "Africa/Lagos"};
            case "NL":
                return new String[]{"230", "Europe/Amsterdam"};
            case "NP":
                return new String[]{"232", "Asia/Kathmandu"};
            case "NZ":
                return new String[]{"482", "Pacific/Auckland"};
            case "OM":
                return new String[]{"237", "Asia/Muscat"};
            case "PH":
                return new String[]{"245", "Asia/Manila"};
            case "PK":
                return new String[]{"483", "Asia/Karachi"};
            case "PL":
                return new String[]{"247", "Europe/Warsaw"};
            case "QA":
                return new String[]{"257", "Asia/Riyadh"};
            case "RU":
                return new String[]{"279", "Europe/Moscow"};
            case "RW":
                return new String[]{"282", "Africa/Kigali"};
            case "SA":
                return new String[]{"283", "Asia/Riyadh"};
            case "SG":
                return new String[]{"288", "Asia/Singapore"};
            case "SK":
                return new String[]{"292", "Europe/Bratislava"};
            case "TH":
                return new String[]{"308", "Asia/Bangkok"};
            case "TJ":
                return new String[]{"309", "Asia/Dushanbe"};
            case "TM":
                return new String[]{"312", "Asia/Ashgabat"};
            case "TN":
                return new String[]{"313", "Africa/Tunis"};
            case "TR":
                return new String[]{"507", "Europe/Istanbul"};
            case "TW":
                return new String[]{"318", "Asia/Taipei"};
            case "TZ":
                return new String[]{"508", "Africa/Dar_es_Salaam"};
            case "UA":
                return new String[]{"320", "Europe/Kiev"};
            case "UG":
                return new String[]{"321", "Africa/Kampala"};
            case "UK":
                return new String[]{"121", "Europe/London"};
            case "US":
                return new String[]{"521", "America/Detroit"};
            case "UZ":
                return new String[]{"337", "Asia/Tashkent"};
            case "VN":
                return new String[]{"533", "Asia/Bangkok"};
            case "YE":
                return new String[]{"537", "Asia/Aden"};
            case "ZA":
                return new String[]{"542", "Africa/Johannesburg"};
            default:
                return new String[]{"425", "Asia/Shanghai"};
        }
    }

    /**
     * Synchronized lazy singleton. It stores the application context, so an Activity passed in is
     * not retained. After the first call the argument is ignored.
     */
    @SuppressLint("SecDev_Quality_DR_43")
    public static synchronized TimeProviderHelp getInstance(Context context) {
        if (instance == null) {
            instance = new TimeProviderHelp(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns all columns of citylist_table for the raw selection, or null if opening or querying
     * fails, including when instance is still null. The caller must close the cursor.
     */
    private Cursor queryCities(String selection) {
        Cursor cursor = null;
        try {
            SQLiteDatabase tpdb = instance.getWritableDatabase();
            cursor = tpdb.query("citylist_table",
                    null, selection, null, null, null, null);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "getLanguageListWhere Exception:" + e);
        }
        return cursor;
    }

    /**
     * Builds the tag that initLanguageDbs stores in the language column, so these strings must
     * equal the resource names without "timezones_". Some languages also depend on the country: zh
     * with HK gives "zh_hk", pt with PT gives "pt_rpt" while BR gives "pt_rbr", and en with GB
     * gives "en_rgb". Any unlisted language falls back to "en".
     */
    private String getLocalLanguage() {
        String customCountry = Locale.getDefault().getCountry();
        String Language = Locale.getDefault().getLanguage();

        LogUtils.logDebug(TAG, "getLocalLanguage = country:" + customCountry + "==language:" + Language);
        String DB_name;
        if ("zh".equals(Language)) {
            if ("TW".equals(customCountry)) {
                DB_name = "zh_tw";
            } else if ("HK".equals(customCountry)) {
                DB_name = "zh_hk";
            } else {
                DB_name = "zh_cn";
            }
        } else if ("th".equals(Language)) {
            DB_name = "th";
        } else if ("my".equals(Language)) {
            if ("MM".equals(customCountry)) {
                DB_name = "my_rmm";
            } else {
                DB_name = "my";
            }
        } else if ("ms".equals(Language)) {
            DB_name = "ms";
        } else if ("in".equals(Language)) {
            DB_name = "in";
        } else if ("hi".equals(Language)) {
            DB_name = "hi";
        } else if ("bn".equals(Language)) {
            DB_name = "bn_rbd";
        } else if ("te".equals(Language)) {
            DB_name = "te_rin";
        } else if ("mr".equals(Language)) {
            DB_name = "mr_rin";
        } else if ("ta".equals(Language)) {
            DB_name = "ta_rin";
        } else if ("gu".equals(Language)) {
            DB_name = "gu_rin";
        } else if ("ur".equals(Language)) {
            DB_name = "ur_rpk";
        } else if ("fil".equals(Language)) {
            DB_name = "fil";
        } else if ("vi".equals(Language)) {
            DB_name = "vi";
        } else if ("ar".equals(Language)) {
            DB_name = "ar_reg";
        } else if ("as".equals(Language)) {
            DB_name = "as_rin";
        } else if ("bh".equals(Language)) {
            DB_name = "bh_rma";
        } else if ("km".equals(Language)) {
            DB_name = "km_rkh";
        } else if ("kn".equals(Language)) {
            DB_name = "kn_rin";
        } else if ("lo".equals(Language)) {
            DB_name = "lo_rla";
        } else if ("ml".equals(Language)) {
            DB_name = "ml_rin";
        } else if ("or".equals(Language)) {
            DB_name = "or_rin";
        } else if ("pa".equals(Language)) {
            DB_name = "pa_rin";
        } else if ("ru".equals(Language)) {
            DB_name = "ru";
        } else if ("de".equals(Language)) {
            DB_name = "de";
        } else if ("es".equals(Language)) {
            if ("ES".equals(customCountry)) {
                DB_name = "es_res";
            } else {
                DB_name = "es_rus";
            }
        } else if ("fr".equals(Language)) {
            DB_name = "fr";
        } else if ("it".equals(Language)) {
            DB_name = "it";
        } else if ("ne".equals(Language)) {
            DB_name = "ne_rnp";
        } else if ("nl".equals(Language)) {
            DB_name = "nl";
        } else if ("pt".equals(Language)) {
            if ("BR".equals(customCountry)) {
                DB_name = "pt_rbr";
            } else {
                DB_name = "pt_rpt";
            }
        } else if ("sa".equals(Language)) {
            DB_name = "sa_rin";
        } else if ("si".equals(Language)) {
            DB_name = "si_rlk";
        } else if ("bo".equals(Language)) {
            DB_name = "bo_rcn";
        } else if ("ug".equals(Language)) {
            DB_name = "ug_rcn";
        } else if ("ko".equals(Language)) {
            DB_name = "ko_rkr";
        } else if ("ja".equals(Language)) {
            DB_name = "ja_rjp";
        } else if ("zgh".equals(Language)) {
            DB_name = "zgh_rma";
        } else if ("sw".equals(Language)) {
            DB_name = "sw_rke";
        } else if ("kk".equals(Language)) {
            DB_name = "kk_rkz";
        } else if ("en".equals(Language)) {
            if ("AU".equals(customCountry)) {
                DB_name = "en_rau";
            } else if ("GB".equals(customCountry)) {
                DB_name = "en_rgb";
            } else {
                DB_name = "en";
            }
        } else if ("pl".equals(Language)) {
            DB_name = "pl_rpl";
        } else if ("uk".equals(Language)) {
            DB_name = "uk_rua";
        } else if ("cs".equals(Language)) {
            DB_name = "cs_rcz";
        } else if ("mn".equals(Language)) {
            DB_name = "mn_rmn";
        } else if ("sk".equals(Language)) {
            DB_name = "sk_rsk";
        } else if ("tr".equals(Language)) {
            DB_name = "tr_rtr";
        } else if ("uz".equals(Language)) {
            DB_name = "uz_ruz";
        } else if ("bg".equals(Language)) {
            DB_name = "bg_rbg";
        } else if ("ca".equals(Language)) {
            DB_name = "ca_res";
        } else if ("cnr".equals(Language)) {
            DB_name = "cnr_rme";
        } else if ("da".equals(Language)) {
            DB_name = "da_rdk";
        } else if ("el".equals(Language)) {
            DB_name = "el_rgr";
        } else if ("eu".equals(Language)) {
            DB_name = "eu_res";
        } else if ("fi".equals(Language)) {
            DB_name = "fi_rfi";
        } else if ("gl".equals(Language)) {
            DB_name = "gl_res";
        } else if ("hr".equals(Language)) {
            DB_name = "hr_rhr";
        } else if ("hu".equals(Language)) {
            DB_name = "hu_rhu";
        } else if ("mk".equals(Language)) {
            DB_name = "mk_rmk";
        } else if ("ro".equals(Language)) {
            DB_name = "ro_rro";
        } else if ("sq".equals(Language)) {
            DB_name = "sq_ral";
        } else if ("sv".equals(Language)) {
            DB_name = "sv_rse";
        } else {
            DB_name = "en";
        }
        return DB_name;
    }

    /**
     * Inserts, on the calling thread, each resource whose name matches the device language and,
     * for a non-English device, each resource whose full entry name contains "en". A resource
     * matching both tests is inserted twice and recorded twice in loadedResIds.
     */
    private void initLanguageDbs(SQLiteDatabase db) {
        LogUtils.logDebug(TAG, "initLocalLanguageDb");
        String localLanguage = Locale.getDefault().getLanguage();

        // Locale reports Filipino as "fil", but the resource suffix is "tl". The code maps it to
        // "tl" for matching and back to "fil" for storage, so the stored tag equals
        // getLocalLanguage's "fil".
        if ("fil".equals(localLanguage)) {
            localLanguage = "tl";
        }

        for (int i = 0; i < timezoneResIds.length; i++) {
            String strDi = (context.getResources()).getResourceEntryName(timezoneResIds[i]);
            // This is a substring test, not equality. A short language code matches any entry name
            // whose part after "timezones_" contains those letters, so one locale can load more
            // than one resource.
            if (strDi.replace("timezones_", "").contains(localLanguage)) {
                String strDistrict = strDi.replace("timezones_", "");

                if ("tl".equals(strDistrict)) {
                    strDistrict = "fil";
                }
                LogUtils.logDebug(TAG, "initLocalLanguageDb = LocalLanguage is" + strDistrict);
                initLanguageDb(timezoneResIds[i], strDistrict, db);
                loadedResIds.add(timezoneResIds[i]);
            }

            if (!"en".equals(localLanguage) && strDi.contains("en")) {
                String strDistrict = strDi.replace("timezones_", "");
                LogUtils.logDebug(TAG, "initLocalLanguageDb, init english resource");
                initLanguageDb(timezoneResIds[i], strDistrict, db);
                loadedResIds.add(timezoneResIds[i]);
            }
        }
    }

    /**
     * Discards all stored rows, including user selections, and rebuilds every language from the
     * XML resources.
     */
    private void recreateTable(SQLiteDatabase db) {
        LogUtils.logDebug(TAG, "reCreateTable");
        db.execSQL("drop table if exists citylist_table");
        db.execSQL("drop table if exists citylist_store_table");
        createTable(db);
        startInitThread(db);
    }

    /**
     * Preserves the user's choices across the rebuild. The old table is renamed to
     * citylist_table_temp before dropTables. The fresh table gets the locale and English rows,
     * which restoreUserAddCity updates now. The worker inserts the other languages, restores
     * again, and then drops the temp table because needsRestore is set.
     */
    private void upgradeToVersion5(SQLiteDatabase db) {
        LogUtils.logDebug(TAG, "updateVersion5");
        // Clears any leftover temp table so the RENAME below does not fail on an existing name.
        db.execSQL("drop table if exists citylist_table_temp");
        String sql = "ALTER TABLE citylist_table RENAME TO citylist_table_temp;";
        db.execSQL(sql);
        dropTables(db);
        createTable(db);
        restoreUserAddCity(db, false);
        needsRestore = true;
        startInitThread(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtils.logDebug(TAG, "onCreate");
        createTable(db);
        startInitThread(db);
    }

    /**
     * Downgrades keep no user data: the whole list is rebuilt from the resources.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        recreateTable(db);
    }

    @SuppressLint("SecDev_Quality_DR_21")
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.logDebug(TAG, "onUpgrade");

        // Every old version from 4 to 25 takes the preserving path and is then treated as 26. For
        // example, with old 10 and new 26, upgradeToVersion5 runs, oldVersion becomes 26, and the
        // check below is skipped. With old 3, no case matches, 3 differs from 26, and the tables
        // are wiped and rebuilt.
        switch (oldVersion) {
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                upgradeToVersion5(db);
                // Without this assignment the check below would see the original version and drop
                // the table that upgradeToVersion5 just rebuilt.
                oldVersion = 26;
            default:
                break;
        }
        if (oldVersion != newVersion) {
            db.execSQL("drop table if exists citylist_table");
            db.execSQL("drop table if exists citylist_store_table");
            createTable(db);
            startInitThread(db);
        }
    }

    /**
     * Sets isShow on every row with this order name, whatever its language, so showing a city in
     * one language shows it in all of them. The int is concatenated into the SQL, and the name is
     * quoted with sqlEscapeString.
     */
    public void setShowByOrderName(String orderName, int value) {
        LogUtils.logDebug(TAG, "addShowByOrderName = orderName:" + orderName + ",value:" + value);

        SQLiteDatabase tpdb = instance.getWritableDatabase();
        String curOrderName = "odername = " + DatabaseUtils.sqlEscapeString(orderName);

        tpdb.execSQL("update citylist_table set isShow = " + value
                + " where " + curOrderName);
    }

    /**
     * Hides the city rather than deleting rows: isShow becomes 0 for every language's row with
     * this order name.
     */
    public void deleteDefaultCityByOrderName(String orderName) {
        LogUtils.logDebug(TAG, "deleteDefaultCityByOrderName = orderName：" + orderName);

        SQLiteDatabase tpdb = instance.getWritableDatabase();
        String curOrderName = "odername = " + DatabaseUtils.sqlEscapeString(orderName);

        tpdb.execSQL("update citylist_table set isShow = " + 0
                + " where " + curOrderName);
    }

    /**
     * Returns the row for this order name in the current locale's language, or null on failure.
     * The cursor is empty if that language's list was never loaded.
     */
    public Cursor queryCityByOrderName(String orderName) {
        String language = getLocalLanguage();
        String s1 = "language = " + DatabaseUtils.sqlEscapeString(language);
        String s2 = "odername = " + DatabaseUtils.sqlEscapeString(orderName);
        return queryCities(s1 + "  and " + s2);
    }

    /**
     * Appends one entry per <timezone> child of the root element: attribute 0 becomes the timezone
     * ID and the element text becomes the city name. It first skips to the root start tag, then
     * steps inside. The loop ends at the root's end tag or returns at END_DOCUMENT. Any exception
     * is logged, entries parsed so far are kept, and the parser is always closed.
     */
    public void parseTimezoneXml(int id) {
        XmlResourceParser xrp = null;
        try {
            xrp = context.getResources().getXml(id);
            if (xrp == null) {
                LogUtils.logErrorTagged(TAG, "initDB, xrp is null");
                return;
            }

            while (true) {
                if (xrp.next() == XmlResourceParser.START_TAG) {
                    break;
                }
            }

            xrp.next();
            /**
             * 解析XML文件信息
             * */
            while (xrp.getEventType() != XmlResourceParser.END_TAG) {
                // Advances to the next child start tag. After a <timezone>, nextText leaves the
                // parser on its end tag, so the skip loop below does nothing and next() moves past
                // it. Other tags are skipped up to the first end tag met.
                while (true) {
                    if (xrp.getEventType() == XmlResourceParser.START_TAG) {
                        if ("timezone".equals(xrp.getName())) {
                            String timezoneName = xrp.getAttributeValue(0);
                            String realName = xrp.nextText();
                            if (timezones != null) {
                                timezones.add(timezoneName);
                            }
                            if (cityNames != null) {
                                cityNames.add(realName);
                            }
                        }
                        /**
                         * 跳到END_TAG事件
                         * */
                        while (xrp.getEventType() != XmlResourceParser.END_TAG) {
                            xrp.next();
                        }
                        xrp.next();
                        break;
                    }
                    if (xrp.getEventType() == XmlResourceParser.END_DOCUMENT) {
                        return;
                    }
                    xrp.next();
                }
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "initDB:" + e);
        } finally {
            if (xrp != null) {
                xrp.close();
            }
        }
    }

    /**
     * Inserts one resource's list under the given language tag in a single transaction. Order
     * names are "City_" plus the entry's position in the XML, so rows in different languages refer
     * to the same city only if every resource lists cities in the same order. If an exception
     * escapes, setTransactionSuccessful is not reached and all rows from this resource are rolled
     * back.
     */
    public void initLanguageDb(int id, String strDistrict, SQLiteDatabase db) {
        timezones.clear();
        cityNames.clear();

        parseTimezoneXml(id);

        try {
            /**
             * 数据库批量插入操作
             * */
            db.beginTransaction();
            int timezoneSize = timezones.size();
            for (int i = 0; i < timezoneSize; i++) {
                ContentValues cv = new ContentValues();
                cv.put("odername", "City_" + i);
                cv.put("language", strDistrict);
                cv.put("timezone", timezones.get(i));
                cv.put("cityname", cityNames.get(i));
                cv.put("isSelected", 0);
                cv.put("isShow", 0);
                cv.put("state", 0);
                cv.put("other_01", "");
                cv.put("other_02", "");
                db.insert("citylist_table", null, cv);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "initLanguageDb:" + e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns {"425", "Asia/Shanghai"} unless AppFlags.silentFlag is set, in which case the pair
     * comes from the product customization code through getCountryTimezone.
     */
    public String[] getDefaultCityInfo() {
        LogUtils.logDebug(TAG, "getDefaultCityInfo");
        String[] country = {"425", "Asia/Shanghai"};
        if (AppFlags.silentFlag) {
            country = getCountryTimezone(SystemPropertyUtils.getProductCustomizeBbk());
        }
        return country;
    }

    /**
     * The thread receives the database handle passed to the open-helper callback, so the callback
     * returns while the other languages are still being inserted.
     */
    public void startInitThread(SQLiteDatabase db) {
        Thread worker = new InitLanguageThread(db);
        try {
            worker.start();
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "initThread = Exception:" + e);
        }
    }

    /**
     * Background work after create or upgrade. It inserts each resource not in loadedResIds, then
     * resetDataByEn. When needsRestore is set, it restores user cities from the temp table, drops
     * that table, and hides any pending order name. These steps run in that order so the restore
     * reaches rows of every language.
     */
    private class InitLanguageThread extends Thread {
        private SQLiteDatabase database;

        InitLanguageThread(SQLiteDatabase db) {
            database = db;
        }

        @Override
        public void run() {
            // Thread.run with no Runnable target does nothing, so this call has no effect on the
            // work below.
            super.run();
            for (int i = 0; i < timezoneResIds.length; i++) {
                if (!loadedResIds.contains(timezoneResIds[i])) {
                    String strDistrict = (context.getResources())
                            .getResourceEntryName(timezoneResIds[i]).replace("timezones_", "");
                    if ("tl".equals(strDistrict)) {
                        strDistrict = "fil";
                    }

                    initLanguageDb(timezoneResIds[i], strDistrict, database);
                }
            }
            LogUtils.logDebug(TAG, "InitLanguageThread end");
            resetDataByEn();

            if (needsRestore) {
                restoreUserAddCity(database, true);
                needsRestore = false;
                if (hasPendingOrderName) {
                    deleteDefaultCityByOrderName(pendingOrderName);
                    hasPendingOrderName = false;
                }
            }
        }
    }

    /**
     * For each English row with isShow above 0, writes that isShow value to every row sharing its
     * order name. This copies English selections to rows of other languages that were inserted
     * later.
     */
    public void resetDataByEn() {
        Cursor cursor = null;
        try {
            cursor = queryCities("language = \"en\" and isShow > 0");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    setShowByOrderName(cursor.getString(cursor.getColumnIndexOrThrow("odername")),
                            cursor.getInt(cursor.getColumnIndexOrThrow("isShow")));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "resetDataByEn:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads one row per order name with isShow above 0 from citylist_table_temp. Its isShow and
     * state are copied onto every current row with that order name, so only rows already inserted
     * are updated. A missing temp table throws, which is logged. When isRestore is true, the temp
     * table is dropped in finally even if copying failed.
     */
    public void restoreUserAddCity(SQLiteDatabase db, boolean isRestore) {
        Cursor cursor = null;
        try {
            /**
             * 恢复用户选择的城市
             * */
            cursor = db.query(true, "citylist_table_temp",
                    new String[]{"_id", "odername", "isShow", "state"},
                    "isShow>0", null, "odername", null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    cv.put("isShow", cursor.getInt(cursor.getColumnIndexOrThrow("isShow")));
                    cv.put("state", cursor.getInt(cursor.getColumnIndexOrThrow("state")));
                    String odername = cursor.getString(cursor.getColumnIndexOrThrow("odername"));
                    db.update("citylist_table", cv, "odername=" + DatabaseUtils.sqlEscapeString(odername), null);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "restoreUserAddCity:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (isRestore) {
                db.execSQL("DROP TABLE IF EXISTS citylist_table_temp");
            }
        }
    }
}
