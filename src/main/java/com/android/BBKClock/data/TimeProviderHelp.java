/*
 * Keeps the world-clock city list in an SQLite database with one row per city per language, filled
 * from the XML time-zone resources listed in the arrays below. Rows of different languages are
 * tied together by odername, the entry's position in its XML file ("City_0", "City_1", ...), and
 * every show-order write is keyed on odername, so a city placed in the list in one language gets
 * the same place in all loaded languages. Creating the table loads the resources matching the
 * device language plus English right away, then InitLanguageThread loads the rest and copies show
 * positions from the English rows. The isShow column holds a city's 1-based place in the shown
 * list (0 means hidden) and mNextShowOrder caches the next free place; the query, append, reorder,
 * delete and rebuild methods keep the two in step. Upgrades either rebuild from the old columns
 * (version 4) or carry isShow and state over through a temporary table (version 14).
 */
package com.android.BBKClock.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.android.BBKClock.R;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.utils.SettingsHelper;
import com.android.BBKClock.utils.WorldTimePrefs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Callers reach it through getInstance, and most methods open the database through the static
 * instance rather than this object, so they rely on the singleton having been created first.
 */
public class TimeProviderHelp extends SQLiteOpenHelper {
    /**
     * CITY_ID and the "en_name" column are only read from the pre-version-4 table in
     * loadCityIdsAndNames; the table built by createTable has neither column.
     */
    public static final String CITY_ID = "city_id";
    public static final String CITY_NAME = "cityname";
    public static final String ID = "_id";
    public static final String IS_SELECTED = "isSelected";
    public static final String IS_SHOW = "isShow";
    public static final String LANGUAGE = "language";
    /**
     * OTHER_01 and OTHER_02 are written as empty strings for every inserted city and are not read
     * back here.
     */
    public static final String OTHER_02 = "other_02";
    /**
     * Column that shiftIds adds during the upgrade from version 1; createTable does not define it.
     */
    public static final String ORDERID = "orderid";
    public static final String OTHER_01 = "other_01";
    public static final String STATE = "state";
    private static final String TAG = "TimeProviderHelp";
    public static final String TIMEZONE = "timezone";
    /**
     * Table the version 14 upgrade renames the old citylist_table to, so its isShow and state
     * values survive the rebuild; restoreUserAddedCities drops it when called with recreate set.
     */
    private static final String TIMEZONE_VALUE_TEMP = "citylist_table_temp";
    private Context mContext;
    /**
     * Set by getDefaultOrderName when it moves the default city into place 1 on first open; the
     * init thread reads it to clear the displaced city again after restoring saved values, then
     * resets it.
     */
    private boolean mDefaultChanged;
    private String mDefaultOrderName;
    /**
     * odername of the device time-zone city that held place 1 before getDefaultOrderName replaced
     * it.
     */
    private String mFirstShowOrderName;
    /**
     * Resource ids already inserted by initLocalLanguageDb, so the init thread and the version 4
     * upgrade skip them instead of inserting their cities twice.
     */
    private ArrayList<Integer> mLoadedResources;
    /**
     * True between the version 14 rebuild and the init thread's second restore from the temporary
     * table.
     */
    private boolean mNeedRestoreTemp;
    /**
     * Next isShow value to hand out; -1 means unknown, and queryShownCities, appendShowByOrderName
     * and rebuildShowListFrom recompute it.
     */
    private int mNextShowOrder;
    private String mPreCityName;
    /**
     * mPreCityid and mPreEnname are parallel lists filled by loadCityIdsAndNames; index i pairs a
     * time-zone id with its English city name.
     */
    private Vector<String> mPreCityid;
    private Vector<String> mPreEnname;
    private Vector<String> mPreUser;
    private static TimeProviderHelp instance = null;
    /**
     * timeZoneIds and cityNames are per-instance buffers that parseTimezoneXml appends to and
     * insertLanguageCities clears; index j pairs a zone id with its city name, and each call
     * overwrites the previous call's contents.
     */
    private Vector<String> timeZoneIds = new Vector();
    private Vector<String> cityNames = new Vector();
    /**
     * The two resource arrays have the same entries in the same order except for the Taiwan file:
     * timezones_zh_tw_do here and timezones_zh_tw_ov in the overseas array.
     */
    private int[] timezoneResources = new int[]{R.xml.timezones_en, R.xml.timezones_en_rau, R.xml.timezones_ar_reg, R.xml.timezones_as_rin, R.xml.timezones_bh_rma, R.xml.timezones_bl_rin, R.xml.timezones_bn_rbd, R.xml.timezones_bo_rcn, R.xml.timezones_cn, R.xml.timezones_de, R.xml.timezones_es_res, R.xml.timezones_es_rus, R.xml.timezones_fr, R.xml.timezones_gu_rin, R.xml.timezones_hi, R.xml.timezones_in, R.xml.timezones_it, R.xml.timezones_ja_rjp, R.xml.timezones_kk_rkz, R.xml.timezones_km_rkh, R.xml.timezones_kn_rin, R.xml.timezones_ko_rkr, R.xml.timezones_lo_rla, R.xml.timezones_ml_rin, R.xml.timezones_mr_rin, R.xml.timezones_ms, R.xml.timezones_my, R.xml.timezones_my_rmm, R.xml.timezones_ne_rnp, R.xml.timezones_nl, R.xml.timezones_or_rin, R.xml.timezones_pa_rin, R.xml.timezones_pl_rpl, R.xml.timezones_pt_rbr, R.xml.timezones_pt_rpt, R.xml.timezones_ru, R.xml.timezones_sa_rin, R.xml.timezones_si_rlk, R.xml.timezones_st_rin, R.xml.timezones_sw_rke, R.xml.timezones_ta_rin, R.xml.timezones_te_rin, R.xml.timezones_th, R.xml.timezones_tl, R.xml.timezones_ug_rcn, R.xml.timezones_uk_rua, R.xml.timezones_ur_rpk, R.xml.timezones_vi, R.xml.timezones_zgh_rma, R.xml.timezones_zh_cn, R.xml.timezones_zh_hk, R.xml.timezones_zh_tw_do, R.xml.timezones_cs_rcz, R.xml.timezones_mn_rmn, R.xml.timezones_sk_rsk, R.xml.timezones_tr_rtr, R.xml.timezones_uz_ruz};
    private int[] timezoneResourcesOv = new int[]{R.xml.timezones_en, R.xml.timezones_en_rau, R.xml.timezones_ar_reg, R.xml.timezones_as_rin, R.xml.timezones_bh_rma, R.xml.timezones_bl_rin, R.xml.timezones_bn_rbd, R.xml.timezones_bo_rcn, R.xml.timezones_cn, R.xml.timezones_de, R.xml.timezones_es_res, R.xml.timezones_es_rus, R.xml.timezones_fr, R.xml.timezones_gu_rin, R.xml.timezones_hi, R.xml.timezones_in, R.xml.timezones_it, R.xml.timezones_ja_rjp, R.xml.timezones_kk_rkz, R.xml.timezones_km_rkh, R.xml.timezones_kn_rin, R.xml.timezones_ko_rkr, R.xml.timezones_lo_rla, R.xml.timezones_ml_rin, R.xml.timezones_mr_rin, R.xml.timezones_ms, R.xml.timezones_my, R.xml.timezones_my_rmm, R.xml.timezones_ne_rnp, R.xml.timezones_nl, R.xml.timezones_or_rin, R.xml.timezones_pa_rin, R.xml.timezones_pl_rpl, R.xml.timezones_pt_rbr, R.xml.timezones_pt_rpt, R.xml.timezones_ru, R.xml.timezones_sa_rin, R.xml.timezones_si_rlk, R.xml.timezones_st_rin, R.xml.timezones_sw_rke, R.xml.timezones_ta_rin, R.xml.timezones_te_rin, R.xml.timezones_th, R.xml.timezones_tl, R.xml.timezones_ug_rcn, R.xml.timezones_uk_rua, R.xml.timezones_ur_rpk, R.xml.timezones_vi, R.xml.timezones_zgh_rma, R.xml.timezones_zh_cn, R.xml.timezones_zh_hk, R.xml.timezones_zh_tw_ov, R.xml.timezones_cs_rcz, R.xml.timezones_mn_rmn, R.xml.timezones_sk_rsk, R.xml.timezones_tr_rtr, R.xml.timezones_uz_ruz};
    /**
     * This initializer is always replaced in the constructor by one of the two arrays above.
     */
    private int[] activeTimezoneResources = new int[]{R.xml.timezones_en, R.xml.timezones_en_rau, R.xml.timezones_ar_reg, R.xml.timezones_as_rin, R.xml.timezones_bh_rma, R.xml.timezones_bl_rin, R.xml.timezones_bn_rbd, R.xml.timezones_bo_rcn, R.xml.timezones_cn, R.xml.timezones_de, R.xml.timezones_es_res, R.xml.timezones_es_rus, R.xml.timezones_fr, R.xml.timezones_gu_rin, R.xml.timezones_hi, R.xml.timezones_in, R.xml.timezones_it, R.xml.timezones_ja_rjp, R.xml.timezones_kk_rkz, R.xml.timezones_km_rkh, R.xml.timezones_kn_rin, R.xml.timezones_ko_rkr, R.xml.timezones_lo_rla, R.xml.timezones_ml_rin, R.xml.timezones_mr_rin, R.xml.timezones_ms, R.xml.timezones_my, R.xml.timezones_my_rmm, R.xml.timezones_ne_rnp, R.xml.timezones_nl, R.xml.timezones_or_rin, R.xml.timezones_pa_rin, R.xml.timezones_pl_rpl, R.xml.timezones_pt_rbr, R.xml.timezones_pt_rpt, R.xml.timezones_ru, R.xml.timezones_sa_rin, R.xml.timezones_si_rlk, R.xml.timezones_st_rin, R.xml.timezones_sw_rke, R.xml.timezones_ta_rin, R.xml.timezones_te_rin, R.xml.timezones_th, R.xml.timezones_tl, R.xml.timezones_ug_rcn, R.xml.timezones_uk_rua, R.xml.timezones_ur_rpk, R.xml.timezones_vi, R.xml.timezones_zgh_rma, R.xml.timezones_zh_cn, R.xml.timezones_zh_hk, R.xml.timezones_zh_tw_do, R.xml.timezones_cs_rcz, R.xml.timezones_mn_rmn, R.xml.timezones_sk_rsk, R.xml.timezones_tr_rtr, R.xml.timezones_uz_ruz};

    /**
     * Loads every active language resource not yet in mLoadedResources on a background thread, so
     * table creation only has to wait for the device language and English.
     */
    private class InitLanguageThread extends Thread {
        private SQLiteDatabase database;

        public InitLanguageThread(SQLiteDatabase db) {
            this.database = db;
        }

        @Override
        public void run() {
            super.run();
            // Each resource is checked against mLoadedResources so the files already inserted by
            // initLocalLanguageDb are not inserted again.
            for (int i = 0; i < TimeProviderHelp.this.activeTimezoneResources.length; i++) {
                if (!TimeProviderHelp.this.mLoadedResources.contains(Integer.valueOf(TimeProviderHelp.this.activeTimezoneResources[i]))) {
                    // The language code is the resource entry name without its prefix, e.g.
                    // timezones_pt_rbr becomes "pt_rbr", which is the same code getLocalLanguage
                    // returns and queries filter on.
                    String language = TimeProviderHelp.this.mContext.getResources().getResourceEntryName(TimeProviderHelp.this.activeTimezoneResources[i]).replace("timezones_", "");
                    // The Filipino file is named timezones_tl but its rows are stored as "fil",
                    // matching the "fil" branch of getLocalLanguage.
                    if ("tl".equals(language)) {
                        language = "fil";
                    }
                    TimeProviderHelp.this.insertLanguageCities(TimeProviderHelp.this.activeTimezoneResources[i], language, this.database);
                }
            }
            Logger.v(TimeProviderHelp.TAG, "InitLanguageThread end");
            // Rows inserted by this thread start with isShow 0; copying each shown English row's
            // isShow to all rows with its odername gives the new languages the same shown list.
            TimeProviderHelp.this.refreshEnglishShowOrder();
            // For the version 14 upgrade, restore from the temporary table a second time now that
            // every language exists, then drop that table.
            if (TimeProviderHelp.this.mNeedRestoreTemp) {
                TimeProviderHelp.this.restoreUserAddedCities(this.database, true);
                TimeProviderHelp.this.mNeedRestoreTemp = false;
                // Restoring may have put the city displaced by getDefaultOrderName back in the
                // list, so it is cleared again.
                if (TimeProviderHelp.this.mDefaultChanged) {
                    TimeProviderHelp.this.deleteDefaultCityByOrderName(TimeProviderHelp.this.mFirstShowOrderName);
                    TimeProviderHelp.this.mDefaultChanged = false;
                }
            }
        }
    }

    /**
     * Holds the application context rather than the caller's, so the singleton does not keep an
     * Activity alive; the first call creates the instance and later calls return it.
     */
    public static synchronized TimeProviderHelp getInstance(Context context) {
        TimeProviderHelp timeProviderHelp;
        synchronized (TimeProviderHelp.class) {
            if (instance == null) {
                instance = new TimeProviderHelp(context.getApplicationContext());
            }
            timeProviderHelp = instance;
        }
        return timeProviderHelp;
    }

    /**
     * Opens nothing yet: SQLiteOpenHelper runs onCreate, onUpgrade or onDowngrade against schema
     * version 14 on the first database request.
     */
    public TimeProviderHelp(Context context) {
        super(context, "citylist_store.db", null, 14);
        this.mDefaultOrderName = "";
        this.mPreCityName = "";
        this.mDefaultChanged = false;
        this.mFirstShowOrderName = "";
        this.mPreEnname = new Vector();
        this.mPreCityid = new Vector();
        this.mPreUser = new Vector();
        this.mNeedRestoreTemp = false;
        this.mLoadedResources = new ArrayList();
        this.mNextShowOrder = -1;
        this.mContext = context;
        // Chooses the resource array once; the overseas variant differs only in which Taiwan file
        // is loaded.
        if (SettingsHelper.getInstance(this.mContext).isOverseasVersion()) {
            this.activeTimezoneResources = this.timezoneResourcesOv;
        } else {
            this.activeTimezoneResources = this.timezoneResources;
        }
        Logger.v(TAG, "TimeProviderHelp");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.v(TAG, "onCreate");
        createTable(db);
        startInitThread(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.v(TAG, "onUpgrade");
        int updateVersion = oldVersion;
        // Adds orderid to both old tables as _id plus an offset: a citylist_table row with _id 5
        // gets orderid 318, a citylist_store_table row with _id 5 gets 6.
        if (updateVersion < 2) {
            shiftIds(db, "citylist_store_table", 1);
            shiftIds(db, "citylist_table", 313);
            updateVersion = 2;
        }
        if (updateVersion < 4) {
            updateVersion(4, db);
            updateVersion = 4;
        }
        if (updateVersion < 14) {
            updateVersion(14, db);
            updateVersion = 14;
        }
        // With version 14 passed to the constructor, the steps above end at 14; for any other
        // target the tables are dropped and rebuilt from scratch.
        if (updateVersion != newVersion) {
            db.execSQL("drop table if exists citylist_table");
            db.execSQL("drop table if exists citylist_store_table");
            createTable(db);
            startInitThread(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        recreateTable(db);
    }

    /**
     * Drops both tables, recreates citylist_table with the device-language and English cities, and
     * starts the background load for the rest; all show positions are lost.
     */
    public void recreateTable(SQLiteDatabase db) {
        Logger.v(TAG, "reCreateTable");
        db.execSQL("drop table if exists citylist_table");
        db.execSQL("drop table if exists citylist_store_table");
        createTable(db);
        startInitThread(db);
    }

    /**
     * Only citylist_table is created; citylist_store_table is only ever dropped here.
     */
    private void createTable(SQLiteDatabase db) {
        Logger.v(TAG, "createTable");
        // odername links a city across languages, isShow is its place in the shown list (0 =
        // hidden), and state is set to 1 for cities restored by the version 4 upgrade.
        db.execSQL("create table if not exists citylist_table (_id integer primary key autoincrement,odername text,language text,timezone text,cityname text,isSelected integer,isShow integer,state integer,other_01 text,other_02 text)");
        initLocalLanguageDb(db);
    }

    /**
     * The thread writes through the database handle passed in, so it keeps running after onCreate
     * or onUpgrade returns; a failure to start is only logged.
     */
    public void startInitThread(SQLiteDatabase db) {
        InitLanguageThread initThread = new InitLanguageThread(db);
        try {
            initThread.start();
        } catch (Exception e) {
            Logger.w(TAG, "initThread = Exception:" + e);
        }
    }

    /**
     * Parses one XML resource into the shared buffers and inserts one row per timezone element,
     * all hidden, in one transaction.
     */
    public void insertLanguageCities(int timezonesXml, String language, SQLiteDatabase db) {
        // The buffers are cleared first because parseTimezoneXml appends to whatever they already
        // hold.
        if (this.timeZoneIds != null) {
            this.timeZoneIds.clear();
        }
        if (this.cityNames != null) {
            this.cityNames.clear();
        }
        parseTimezoneXml(timezonesXml);
        try {
            db.beginTransaction();
            for (int j = 0; j < this.timeZoneIds.size(); j++) {
                ContentValues values = new ContentValues();
                // The position j in the XML becomes the odername, e.g. the third timezone element
                // becomes "City_2"; this key is what ties the same entry together across language
                // files.
                values.put("odername", "City_" + j);
                values.put(LANGUAGE, language);
                values.put(TIMEZONE, (String) this.timeZoneIds.get(j));
                values.put(CITY_NAME, (String) this.cityNames.get(j));
                values.put(IS_SELECTED, Integer.valueOf(0));
                values.put(IS_SHOW, Integer.valueOf(0));
                values.put(STATE, Integer.valueOf(0));
                values.put(OTHER_01, "");
                values.put(OTHER_02, "");
                db.insert("citylist_table", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds the orderid column to tableName and sets orderid = _id + offset for each existing row.
     */
    private void shiftIds(SQLiteDatabase db, String tableName, int offset) {
        db.execSQL(new StringBuilder("ALTER TABLE ").append(tableName).append(" ADD COLUMN ").append(ORDERID).append(" integer;").toString());
        String insert_sql = "UPDATE " + tableName + " SET orderid=? WHERE _id=?;";
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        // Column 0 of the full-row query is read as _id.
                        long id = cursor.getLong(0);
                        db.execSQL(insert_sql, new Object[]{Long.valueOf(id + ((long) offset)), id});
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Logger.w(TAG, "updateVersion2:" + e);
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Runs the rebuild for one schema version; only the values 4 and 14 do anything.
     */
    private void updateVersion(int action, SQLiteDatabase db) {
        switch (action) {
            case 4:
                int i = 0;
                Logger.v(TAG, "updateVersion4");
                // The old default city and the user's selected city are read from the "worldtime"
                // preferences, with Beijing's string resource and "Asia/Shanghai" used when
                // nothing was saved.
                String defaultNameEnglish = this.mContext.getString(R.string.world_time_default_cn);
                SharedPreferences defaultData = this.mContext.getSharedPreferences("worldtime", 0);
                String enNameRe = defaultData.getString("enname", defaultNameEnglish);
                String cityIdRe = defaultData.getString("cityid", "Asia/Shanghai");
                String enNameDe = defaultData.getString("enname_default", defaultNameEnglish);
                Logger.v(TAG, "the selectCityName is " + enNameRe + ",the selectCityId is " + cityIdRe + "the enNameDefault is " + enNameDe);
                // The old rows must be copied into mPreCityid and mPreEnname before dropTables
                // removes them.
                loadCityIdsAndNames(db);
                dropTables(db);
                // createTable loads the device-language and English files; the loop then loads the
                // remaining files synchronously, skipping those recorded in mLoadedResources.
                createTable(db);
                while (i < this.activeTimezoneResources.length) {
                    if (!this.mLoadedResources.contains(Integer.valueOf(this.activeTimezoneResources[i]))) {
                        String language = this.mContext.getResources().getResourceEntryName(this.activeTimezoneResources[i]).replace("timezones_", "");
                        insertLanguageCities(this.activeTimezoneResources[i], language, db);
                    }
                    i++;
                }
                // Puts the old user cities back into the shown list by matching their English
                // names.
                restoreUserData(db, cityIdRe, enNameRe, enNameDe);
                WorldTimePrefs.setDataUpgraded(this.mContext, true);
                return;
            case 14:
                Logger.v(TAG, "updateVersion5");
                // A leftover temporary table from an earlier attempt is dropped so the rename
                // cannot fail on an existing name.
                db.execSQL("drop table if exists citylist_table_temp");
                db.execSQL("ALTER TABLE citylist_table RENAME TO citylist_table_temp;");
                dropTables(db);
                createTable(db);
                // First copy of isShow and state: at this point only the device-language and
                // English rows exist, so the temporary table is kept for the init thread's second
                // copy.
                restoreUserAddedCities(db, false);
                this.mNeedRestoreTemp = true;
                startInitThread(db);
            default:
                return;
        }
    }

    public void dropTables(SQLiteDatabase db) {
        db.execSQL("drop table if exists citylist_table");
        db.execSQL("drop table if exists citylist_store_table");
    }

    /**
     * Restores the cities held in mPreCityid and mPreEnname: each one found by English name gets
     * state 1 and isShow i + 1 on every row with its odername, so the old list order is kept.
     */
    public void restoreUserData(SQLiteDatabase db, String defaultTimeZone, String defaultCityName, String enNamDefault) {
        String oderNameString;
        Cursor cursorOldCityid = null;
        Cursor cursorOderName = null;
        Logger.v(TAG, "restorePreData");
        // All updates share one transaction, committed after the loop.
        db.beginTransaction();
        for (int i = 0; i < this.mPreCityid.size(); i++) {
            String cityName = ((String) this.mPreEnname.get(i)).toString();
            Logger.v(TAG, "restorePreData = the cityName is " + cityName);
            // The old English name is compared with cityname across all languages; the first
            // matching row supplies the odername.
            String queryCondition = CITY_NAME + " = \"" + cityName + "\"";
            try {
                cursorOderName = db.query("citylist_table", new String[]{"odername"}, queryCondition, null, null, null, null);
                if (cursorOderName != null && cursorOderName.getCount() != 0) {
                    cursorOderName.moveToFirst();
                    oderNameString = cursorOderName.getString(cursorOderName.getColumnIndex("odername"));
                    Logger.v(TAG, "restorePreData = the oderNameString is " + oderNameString);
                    // When this entry is the saved selected city (same zone id and English name),
                    // its odername is stored as the default order name.
                    if (TextUtils.equals(((String) this.mPreCityid.get(i)).toString(), defaultTimeZone) && TextUtils.equals(((String) this.mPreEnname.get(i)).toString(), defaultCityName)) {
                        WorldTimePrefs.setDefaultOrderName(this.mContext, oderNameString);
                    }
                    String whereStr = "odername = \"" + oderNameString + "\"";
                    cursorOldCityid = db.query("citylist_table", new String[]{ID}, whereStr, null, null, null, null);
                    if (cursorOldCityid != null) {
                        if (cursorOldCityid.getCount() > 0) {
                            cursorOldCityid.moveToFirst();
                            do {
                                int id = cursorOldCityid.getInt(cursorOldCityid.getColumnIndex(ID));
                                ContentValues values = new ContentValues();
                                values.put(STATE, Integer.valueOf(1));
                                // The place comes from the old list index, so an old city with no
                                // match leaves a gap, e.g. places 1 and 3 with no 2, until
                                // rebuildShowList renumbers.
                                values.put(IS_SHOW, Integer.valueOf(i + 1));
                                db.update("citylist_table", values, "_id=?", new String[]{String.valueOf(id)});
                            } while (cursorOldCityid.moveToNext());
                        }
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            } finally {
                try {
                    if (cursorOderName != null) {
                        cursorOderName.close();
                    }
                    if (cursorOldCityid != null) {
                        cursorOldCityid.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e22) {
            e22.printStackTrace();
        }
    }

    /**
     * Reads the old table's city_id and en_name columns into the two parallel lists, clearing them
     * first.
     */
    public void loadCityIdsAndNames(SQLiteDatabase db) {
        if (this.mPreCityid != null) {
            this.mPreCityid.clear();
        }
        if (this.mPreEnname != null) {
            this.mPreEnname.clear();
        }
        Cursor cursor = null;
        try {
            cursor = db.query("citylist_table", new String[]{CITY_ID, "en_name"}, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String cityId = cursor.getString(cursor.getColumnIndex(CITY_ID));
                    String enName = cursor.getString(cursor.getColumnIndex("en_name"));
                    if (this.mPreCityid != null) {
                        this.mPreCityid.add(cityId);
                    }
                    if (this.mPreEnname != null) {
                        this.mPreEnname.add(enName);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // If the old table lacks those columns the query throws, both tables are dropped and
            // the lists stay empty, so restoreUserData then restores nothing.
            e.printStackTrace();
            dropTables(db);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Copies isShow and state from the temporary table to every current row with the same
     * odername; with recreate set the temporary table is dropped afterwards, even if the copy
     * failed.
     */
    public void restoreUserAddedCities(SQLiteDatabase db, boolean recreate) {
        Cursor cursor = null;
        try {
            // Only shown rows are read, and grouping by odername yields one source row per city
            // even though the temporary table held one row per language.
            cursor = db.query(true, TIMEZONE_VALUE_TEMP, new String[]{ID, "odername", IS_SHOW, STATE}, "isShow>0", null, "odername", null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ContentValues cv = new ContentValues();
                    cv.put(IS_SHOW, Integer.valueOf(cursor.getInt(cursor.getColumnIndex(IS_SHOW))));
                    cv.put(STATE, Integer.valueOf(cursor.getInt(cursor.getColumnIndex(STATE))));
                    // The update matches by odername, so it reaches rows of every language present
                    // now, which is why the init thread repeats this call after loading the rest.
                    db.update("citylist_table", cv, "odername='" + cursor.getString(cursor.getColumnIndex("odername")) + "'", null);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.w(TAG, "restoreUserAddCity = e:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (recreate) {
                db.execSQL("DROP TABLE IF EXISTS citylist_table_temp");
            }
        }
    }

    /**
     * Appends each timezone element's first attribute to timeZoneIds and its text to cityNames,
     * keeping the two lists the same length.
     */
    public void parseTimezoneXml(int timezonesXml) {
        XmlResourceParser parser = null;
        try {
            parser = this.mContext.getResources().getXml(timezonesXml);
            if (parser == null) {
                Logger.w(TAG, "initDB, xrp is null");
                return;
            }
            // event types: 1 = END_DOCUMENT, 2 = START_TAG, 3 = END_TAG
            while (parser.next() != 2) {
            }
            // Step past the root tag; the loop below walks its children until the root's END_TAG.
            parser.next();
            while (parser.getEventType() != 3) {
                while (parser.getEventType() != 2) {
                    // Reaching END_DOCUMENT ends parsing with whatever has been collected.
                    if (parser.getEventType() == 1) {
                        return;
                    }
                    parser.next();
                }
                if (parser.getName().equals("timezone")) {
                    // The zone id must be the element's first attribute, since it is read by
                    // index.
                    String id = parser.getAttributeValue(0);
                    // nextText leaves the parser on this element's END_TAG, so the skip below does
                    // nothing for timezone elements.
                    String city = parser.nextText();
                    if (this.timeZoneIds != null) {
                        this.timeZoneIds.add(id);
                    }
                    if (this.cityNames != null) {
                        this.cityNames.add(city);
                    }
                }
                // For any other element, skip to its end tag before moving on.
                while (parser.getEventType() != 3) {
                    parser.next();
                }
                parser.next();
            }
        } catch (XmlPullParserException e3) {
            e3.printStackTrace();
        } catch (IOException e4) {
            e4.printStackTrace();
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }

    /**
     * Maps the default Locale to the suffix used in the language column, e.g. zh with TW gives
     * zh_tw_ov or zh_tw_do, es with ES gives es_res and any other Spanish country es_rus.
     */
    private String getLocalLanguage() {
        String country = Locale.getDefault().getCountry();
        String language = Locale.getDefault().getLanguage();
        Logger.v(TAG, "getLocalLanguage = country:" + country + "==language:" + language);
        String LocalLanguage = "en";
        if ("zh".equals(language)) {
            if ("TW".equals(country)) {
                if (SettingsHelper.getInstance(this.mContext).isOverseasVersion()) {
                    LocalLanguage = "zh_tw_ov";
                } else {
                    LocalLanguage = "zh_tw_do";
                }
            } else if ("HK".equals(country)) {
                LocalLanguage = "zh_hk";
            } else {
                LocalLanguage = "zh_cn";
            }
        } else if ("th".equals(language)) {
            LocalLanguage = "th";
        } else if ("my".equals(language)) {
            if ("MM".equals(country)) {
                LocalLanguage = "my_rmm";
            } else {
                LocalLanguage = "my";
            }
        } else if ("ms".equals(language)) {
            LocalLanguage = "ms";
        } else if ("in".equals(language)) {
            LocalLanguage = "in";
        } else if ("hi".equals(language)) {
            LocalLanguage = "hi";
        } else if ("bn".equals(language)) {
            LocalLanguage = "bn_rbd";
        } else if ("te".equals(language)) {
            LocalLanguage = "te_rin";
        } else if ("mr".equals(language)) {
            LocalLanguage = "mr_rin";
        } else if ("ta".equals(language)) {
            LocalLanguage = "ta_rin";
        } else if ("gu".equals(language)) {
            LocalLanguage = "gu_rin";
        } else if ("ur".equals(language)) {
            LocalLanguage = "ur_rpk";
        } else if ("fil".equals(language)) {
            LocalLanguage = "fil";
        } else if ("vi".equals(language)) {
            LocalLanguage = "vi";
        } else if ("ar".equals(language)) {
            LocalLanguage = "ar_reg";
        } else if ("as".equals(language)) {
            LocalLanguage = "as_rin";
        } else if ("bh".equals(language)) {
            LocalLanguage = "bh_rma";
        } else if ("km".equals(language)) {
            LocalLanguage = "km_rkh";
        } else if ("kn".equals(language)) {
            LocalLanguage = "kn_rin";
        } else if ("lo".equals(language)) {
            LocalLanguage = "lo_rla";
        } else if ("ml".equals(language)) {
            LocalLanguage = "ml_rin";
        } else if ("or".equals(language)) {
            LocalLanguage = "or_rin";
        } else if ("pa".equals(language)) {
            LocalLanguage = "pa_rin";
        } else if ("ru".equals(language)) {
            LocalLanguage = "ru";
        } else if ("bl_rin".equals(language)) {
            LocalLanguage = "bl_rin";
        } else if ("de".equals(language)) {
            LocalLanguage = "de";
        } else if ("es".equals(language)) {
            if ("ES".equals(country)) {
                LocalLanguage = "es_res";
            } else {
                LocalLanguage = "es_rus";
            }
        } else if ("fr".equals(language)) {
            LocalLanguage = "fr";
        } else if ("it".equals(language)) {
            LocalLanguage = "it";
        } else if ("ne".equals(language)) {
            LocalLanguage = "ne_rnp";
        } else if ("nl".equals(language)) {
            LocalLanguage = "nl";
        } else if ("pt".equals(language)) {
            if ("BR".equals(country)) {
                LocalLanguage = "pt_rbr";
            } else {
                LocalLanguage = "pt_rpt";
            }
        } else if ("sa".equals(language)) {
            LocalLanguage = "sa_rin";
        } else if ("si".equals(language)) {
            LocalLanguage = "si_rlk";
        } else if ("st".equals(language)) {
            LocalLanguage = "st_rin";
        } else if ("bo".equals(language)) {
            LocalLanguage = "bo_rcn";
        } else if ("ug".equals(language)) {
            LocalLanguage = "ug_rcn";
        } else if ("ko".equals(language)) {
            LocalLanguage = "ko_rkr";
        } else if ("ja".equals(language)) {
            LocalLanguage = "ja_rjp";
        } else if ("zgh".equals(language)) {
            LocalLanguage = "zgh_rma";
        } else if ("sw".equals(language)) {
            LocalLanguage = "sw_rke";
        } else if ("kk".equals(language)) {
            LocalLanguage = "kk_rkz";
        } else if ("en".equals(language)) {
            if ("AU".equals(country)) {
                LocalLanguage = "en_rau";
            } else {
                LocalLanguage = "en";
            }
        } else if ("pl".equals(language)) {
            LocalLanguage = "pl_rpl";
        } else if ("uk".equals(language)) {
            LocalLanguage = "uk_rua";
        } else if ("cs".equals(language)) {
            LocalLanguage = "cs_rcz";
        } else if ("mn".equals(language)) {
            LocalLanguage = "mn_rmn";
        } else if ("sk".equals(language)) {
            LocalLanguage = "sk_rsk";
        } else if ("tr".equals(language)) {
            LocalLanguage = "tr_rtr";
        } else if ("uz".equals(language)) {
            LocalLanguage = "uz_ruz";
        }
        // Languages not listed fall back to the plain English rows.
        return LocalLanguage;
    }

    /**
     * Returns all cities of the device language; the caller closes the cursor, and it is null if
     * the query threw.
     */
    public Cursor queryLanguageCities() {
        return queryWhere("language = \"" + getLocalLanguage() + "\"");
    }

    /**
     * Returns the device-language cities that are shown, ordered by place; if mNextShowOrder is
     * unknown it is first set to the count plus one, e.g. three shown cities give 4.
     */
    public Cursor queryShownCities() {
        // The ORDER BY rides inside the selection string because queryWhere passes no separate
        // orderBy.
        String whereStr = "language = \"" + getLocalLanguage() + "\" and " + IS_SHOW + " > 0 order by " + IS_SHOW;
        Cursor cursor = null;
        try {
            cursor = queryWhere(whereStr);
            if (this.mNextShowOrder == -1 && cursor != null) {
                this.mNextShowOrder = cursor.getCount() + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The counting cursor is already closed, so a fresh cursor is returned for the caller to
        // own and close.
        return queryWhere(whereStr);
    }

    public Cursor queryCitiesByName(String name) {
        // The name is bound as a parameter and matched anywhere in cityname, within the device
        // language only.
        return queryWhere("language = \"" + getLocalLanguage() + "\" and cityname like ?", "%" + name + "%");
    }

    public Cursor queryCitiesByOrderName(String orderName) {
        return queryWhere("language = \"" + getLocalLanguage() + "\"  and odername = \"" + orderName + "\"");
    }

    public Cursor queryByOrderName(String orderName) {
        // Matches every language's row for this odername.
        return queryWhere("odername = \"" + orderName + "\"");
    }

    public Cursor queryByCityPrefix(String cityPrefix) {
        // Prefix match on cityname over every language, so the same city can come back once per
        // language.
        return queryWhere(CITY_NAME + " like ?", cityPrefix + "%");
    }

    /**
     * Writes the place isShow to every row sharing orderName, in all languages; the value is
     * spliced into the SQL as is.
     */
    public void setShowOrderByName(String orderName, int isShow) {
        Logger.v(TAG, "addShowByOrderName = orderName:" + orderName + ",value:" + isShow);
        instance.getWritableDatabase().execSQL("update " + "citylist_table" + " set " + IS_SHOW + " = " + isShow + " where " + ("odername = \"" + orderName + "\""));
    }

    /**
     * Puts orderName at the end of the shown list and advances mNextShowOrder.
     */
    public void appendShowByOrderName(String orderName) {
        Cursor cursor = null;
        Logger.v(TAG, "addShowByOrderName = orderName:" + orderName);
        if (this.mNextShowOrder == -1) {
            try {
                // When the cache is unknown, the next place is one past the largest isShow in the
                // whole table, e.g. a maximum of 3 gives 4.
                cursor = instance.getWritableDatabase().rawQuery("select max(" + IS_SHOW + ") from " + "citylist_table", null);
                if (cursor != null && cursor.moveToFirst()) {
                    this.mNextShowOrder = cursor.getInt(0) + 1;
                }
            } catch (Exception e) {
                Logger.w(TAG, e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        instance.getWritableDatabase().execSQL("update " + "citylist_table" + " set " + IS_SHOW + " = " + this.mNextShowOrder + " where " + ("odername = \"" + orderName + "\""));
        this.mNextShowOrder++;
    }

    /**
     * Renumbers the shown cities to 1, 2, 3, ... in their current order.
     */
    public void rebuildShowList() {
        rebuildShowListFrom(1);
    }

    /**
     * Reads the shown cities in place order and gives them consecutive values from startValue,
     * e.g. places 1, 3, 4 become 1, 2, 3 and mNextShowOrder becomes 4.
     */
    private void rebuildShowListFrom(int startValue) {
        SQLiteDatabase db = instance.getWritableDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = queryShownCities();
            int orderNameIndex = cursor.getColumnIndex("odername");
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    for (int i = startValue; i < cursor.getCount() + startValue; i++) {
                        setShowOrderByName(cursor.getString(orderNameIndex), i);
                        cursor.moveToNext();
                    }
                }
            }
            if (cursor != null) {
                // The next free place follows the last one written.
                this.mNextShowOrder = cursor.getCount() + startValue;
            }
        } catch (Exception e) {
            Logger.w(TAG, "rebuiltShowList:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // The transaction is marked successful regardless of the try block's outcome, so any
        // renumbering done before an exception is kept.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Moves the row at cursor position from to position to and shifts the rows between by one
     * place; the cursor must list shown cities in place order, as queryShownCities returns them,
     * and its contents are not refreshed by this call.
     */
    public void reorderShow(Cursor cursor, int from, int to) {
        SQLiteDatabase db = instance.getWritableDatabase();
        db.beginTransaction();
        if (cursor != null) {
            int orderNameIndex = cursor.getColumnIndex("odername");
            int isShowIndex = cursor.getColumnIndex(IS_SHOW);
            cursor.moveToPosition(from);
            String movedOrderName = cursor.getString(orderNameIndex);
            int movedShowIndex = cursor.getInt(isShowIndex);
            cursor.moveToPosition(to);
            cursor.getString(orderNameIndex);
            int replacedShowIndex = cursor.getInt(isShowIndex);
            int i;
            // Moving down, e.g. places 1-5 at positions 0-4 with from 1 and to 3: position 2 gets
            // 2, position 3 gets 3, and the moved city gets 4.
            if (movedShowIndex < replacedShowIndex) {
                for (i = from + 1; i <= to; i++) {
                    cursor.moveToPosition(i);
                    setShowOrderByName(cursor.getString(orderNameIndex), movedShowIndex);
                    movedShowIndex = movedShowIndex + 1;
                }
                setShowOrderByName(movedOrderName, replacedShowIndex);
            } else {
                for (i = from - 1; i >= to; i--) {
                    cursor.moveToPosition(i);
                    setShowOrderByName(cursor.getString(orderNameIndex), movedShowIndex);
                    movedShowIndex = movedShowIndex - 1;
                }
                setShowOrderByName(movedOrderName, replacedShowIndex);
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Hides the city and renumbers the rest so the places stay consecutive.
     */
    public void deleteShowByOrderName(String orderName) {
        Logger.v(TAG, "deleteShowByOrderName = orderName\uff1a" + orderName);
        SQLiteDatabase db = instance.getWritableDatabase();
        db.execSQL("update " + "citylist_table" + " set " + IS_SHOW + " = " + 0 + " where " + ("odername = \"" + orderName + "\""));
        rebuildShowList();
    }

    /**
     * orderNames is placed inside IN (...) as given, so it must be a comma-separated list of
     * quoted names such as 'City_2','City_7'.
     */
    public void deleteShowCitiesByOrderNames(String orderNames) {
        Logger.v(TAG, "deleteShowCitysByOrderName = orderNames\uff1a" + orderNames);
        SQLiteDatabase db = instance.getWritableDatabase();
        db.execSQL("update " + "citylist_table" + " set " + IS_SHOW + " = " + 0 + " where " + ("odername in (" + orderNames + ")"));
        rebuildShowList();
    }

    /**
     * Hides the city without renumbering, leaving its place free for the caller to refill.
     */
    public void deleteDefaultCityByOrderName(String orderName) {
        Logger.v(TAG, "deleteDefaultCityByOrderName = orderName\uff1a" + orderName);
        SQLiteDatabase db = instance.getWritableDatabase();
        db.execSQL("update " + "citylist_table" + " set " + IS_SHOW + " = " + 0 + " where " + ("odername = \"" + orderName + "\""));
    }

    /**
     * Full-row query on citylist_table with whereArgs bound to the ? markers; returns null if the
     * query throws.
     */
    private Cursor queryWhere(String whereStr, String... whereArgs) {
        Cursor cursor = null;
        try {
            cursor = instance.getWritableDatabase().query("citylist_table", null, whereStr, whereArgs, null, null, null);
        } catch (Exception e) {
            Logger.w(TAG, "getLanguageListWhere Exception:" + e);
        }
        return cursor;
    }

    /**
     * Returns the odername of the region's default city, saving it with the city name and current
     * time-zone id in WorldTimePrefs; returns "" without saving when the city is not in the table.
     */
    public String getDefaultOrderName() {
        String defaultCityName;
        Cursor cursor = null;
        Logger.v(TAG, "getDefaultOrderName");
        SQLiteDatabase db = instance.getWritableDatabase();
        // The region code from the system property picks the default English city name, e.g. "TH"
        // gives "Bangkok,Thailand".
        defaultCityName = getDefaultCityNameByAreaCode(SettingsHelper.getSystemProperty("ro.product.customize.bbk"));
        String localCityName = WorldTimePrefs.getDefaultCityName(this.mContext);
        this.mDefaultOrderName = WorldTimePrefs.getDefaultOrderName(this.mContext);

        // A saved order name is reused only while the region's default city is still the saved
        // one.
        if (defaultCityName.equals(localCityName) && !"".equals(this.mDefaultOrderName)) {
            Logger.v(TAG, "getDefaultOrderName = defaultOrderName already exists:" + this.mDefaultOrderName);
            return this.mDefaultOrderName;
        }
        Cursor cursor2 = null;
        try {
            // The English name is matched exactly against cityname, so it is found in the English
            // rows.
            String whereCondition = CITY_NAME + " = \"" + defaultCityName + "\"";
            cursor2 = db.query("citylist_table", new String[]{"odername"}, whereCondition, null, null, null, null);
            cursor2.moveToFirst();
            if (cursor2.getCount() >= 1) {
                this.mDefaultOrderName = cursor2.getString(cursor2.getColumnIndex("odername"));
            } else {
                if (cursor2 != null) {
                    cursor2.close();
                }
                Logger.v(TAG, "getDefaultOrderName,can not find city " + defaultCityName);
                return "";
            }
        } catch (Exception e) {
            Logger.w(TAG, "getDefaultOrderName,Exception:" + e.toString());
            e.printStackTrace();
        } finally {
            if (cursor2 != null) {
                cursor2.close();
            }
        }

        String timeZoneCityName = getDefaultCityNameByTimeZone();
        // On first open the default city replaces the time-zone city at place 1, unless they are
        // the same city.
        if (WorldTimePrefs.isFirstOpen(this.mContext)) {
            Logger.v(TAG, "getDefaultOrderName, open WorldTime for the first time. mDefaultOrderName:" + this.mDefaultOrderName);
            // Finds the device time-zone city only if it currently holds place 1.
            String showWhere = CITY_NAME + " = \"" + timeZoneCityName + "\" and " + IS_SHOW + " = 1";
            try {
                cursor = db.query("citylist_table", new String[]{"odername"}, showWhere, null, null, null, null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    this.mFirstShowOrderName = cursor.getString(cursor2.getColumnIndex("odername"));
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // mNextShowOrder is reset because the list changed without going through the cache.
            if (!this.mDefaultOrderName.equals(this.mFirstShowOrderName)) {
                this.mDefaultChanged = true;
                deleteDefaultCityByOrderName(this.mFirstShowOrderName);
                this.mNextShowOrder = -1;
                setShowOrderByName(this.mDefaultOrderName, 1);
            }
        }

        WorldTimePrefs.setDefaultCityName(this.mContext, defaultCityName);
        WorldTimePrefs.setDefaultOrderName(this.mContext, this.mDefaultOrderName);
        WorldTimePrefs.setTimeZoneId(this.mContext, TimeZone.getDefault().getID());
        return this.mDefaultOrderName;
    }

    /**
     * Derives an English city name from the device's time-zone id, e.g. "Europe/Paris" gives
     * "Paris", which queryCityNameByZone then looks up.
     */
    public String getDefaultCityNameByTimeZone() {
        String cityName;
        String localEnName;
        String timeZone = TimeZone.getDefault().getID();
        String[] strTemp = timeZone.split("/");
        if (strTemp.length > 1) {
            cityName = strTemp[1];
        } else {
            cityName = timeZone;
        }
        // Zones whose city is not the capital shown in the list are mapped by hand; Taipei goes to
        // Beijing unless WorldTimePrefs.isTaipeiSeparate() is true.
        if (timeZone.contains("Asia/Hong_Kong") || (timeZone.contains("Asia/Taipei") && !WorldTimePrefs.isTaipeiSeparate()) || timeZone.contains("Asia/Shanghai") || timeZone.contains("Asia/Macau")) {
            localEnName = "Beijing,China";
        } else if (timeZone.contains("America/Detroit") || timeZone.contains("EST5EDT")) {
            localEnName = "Washington DC,USA";
        } else if (timeZone.contains("CST6CDT")) {
            localEnName = "Chicago,USA";
        } else if (timeZone.contains("PST8PDT")) {
            localEnName = "Los Angeles,USA";
        } else if (timeZone.contains("Pacific/Tongatapu")) {
            localEnName = "Nukualofa,Tonga";
        } else if (timeZone.contains("Asia/Kolkata") || timeZone.contains("Asia/Calcutta")) {
            localEnName = "New Delhi,India";
        } else if (timeZone.contains("Asia/Karachi")) {
            localEnName = "Islamabad,Pakistan";
        } else if (timeZone.contains("Europe/Kiev")) {
            localEnName = "Kyiv,Ukraine";
        } else if (timeZone.contains("Africa/Lagos")) {
            localEnName = "Abuja,Nigeria";
        } else {
            localEnName = queryCityNameByZone(cityName);
        }
        Logger.v(TAG, "getDefaultCityNameByTimeZone = the mLocalEnName is " + localEnName);
        return localEnName;
    }

    /**
     * Finds a city name for the zone's city part: first among English city names, then among all
     * rows' timezone values, then the zone's display name; returns "" if a query throws before a
     * match.
     */
    private String queryCityNameByZone(String timeZoneCity) {
        Cursor cursor = null;
        Cursor queryCursor = null;
        String cityName = "";
        SQLiteDatabase db = instance.getWritableDatabase();
        // In LIKE an underscore matches any single character, so "New_York" also matches "New
        // York".
        String whereStrLanguage = "language = \"en\" and cityname  like \"%" + timeZoneCity + "%\"";
        try {
            queryCursor = db.query("citylist_table", new String[]{CITY_NAME}, whereStrLanguage, null, null, null, null);
            if (queryCursor != null) {
                if (queryCursor.getCount() > 0) {
                    queryCursor.moveToFirst();
                    cityName = queryCursor.getString(queryCursor.getColumnIndex(CITY_NAME));
                }
            }
            if ("".equals(cityName)) {
                // This fallback matches the timezone column in any language, so the returned name
                // may be a non-English one.
                String whereStrTimezone = "timezone" + " like \"%" + timeZoneCity + "%\"";
                cursor = db.query("citylist_table", new String[]{CITY_NAME}, whereStrTimezone, null, null, null, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        cityName = cursor.getString(cursor.getColumnIndex(CITY_NAME));
                    }
                }
                if ("".equals(cityName)) {
                    cityName = TimeZone.getDefault().getDisplayName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (queryCursor != null) {
                queryCursor.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return cityName;
    }

    /**
     * Inserts the resources whose entry name contains the device language code plus, for
     * non-English devices, those containing "en", recording each in mLoadedResources; e.g. "de"
     * loads timezones_de, timezones_en and timezones_en_rau.
     */
    private void initLocalLanguageDb(SQLiteDatabase db) {
        Logger.v(TAG, "initLocalLanguageDb");
        String LocalLanguage = Locale.getDefault().getLanguage();
        // Filipino is looked up as "tl" because its resource is named timezones_tl.
        if (LocalLanguage.equals("fil")) {
            LocalLanguage = "tl";
        }
        for (int i = 0; i < this.activeTimezoneResources.length; i++) {
            String resourcesName = this.mContext.getResources().getResourceEntryName(this.activeTimezoneResources[i]);
            if (resourcesName.contains(LocalLanguage)) {
                String language = resourcesName.replace("timezones_", "");
                if (language.equals("tl")) {
                    language = "fil";
                }
                Logger.v(TAG, "initLocalLanguageDb = LocalLanguage is" + language);
                insertLanguageCities(this.activeTimezoneResources[i], language, db);
                this.mLoadedResources.add(Integer.valueOf(this.activeTimezoneResources[i]));
            }
            // Runs when the device language is not "en" and the resource name contains "en".
            if (!("en".equals(LocalLanguage) || !resourcesName.contains("en"))) {
                String otherlanguage = resourcesName.replace("timezones_", "");
                Logger.v(TAG, "initLocalLanguageDb, init english resource");
                insertLanguageCities(this.activeTimezoneResources[i], otherlanguage, db);
                this.mLoadedResources.add(Integer.valueOf(this.activeTimezoneResources[i]));
            }
        }
    }

    /**
     * Maps a region code to the English name of its default city; codes not listed keep
     * "Beijing,China".
     */
    private String getDefaultCityNameByAreaCode(String areaCode) {
        String mLocalEnName = "Beijing,China";
        // Switching on a String calls its hashCode, so a null code throws NullPointerException.
        switch (areaCode) {
            case "VN":
                mLocalEnName = "Hanoi,Vietnam";
                break;
            case "TH":
                mLocalEnName = "Bangkok,Thailand";
                break;
            case "SG":
                mLocalEnName = "Singapore";
                break;
            case "MY":
                mLocalEnName = "Kuala Lumpur,Malaysia";
                break;
            case "ID":
                mLocalEnName = "Jakarta,Indonesia";
                break;
            case "IN":
                mLocalEnName = "New Delhi,India";
                break;
            case "MM":
                mLocalEnName = "Yangon,Myanmar";
                break;
            case "BD":
                mLocalEnName = "Dhaka,Bangladesh";
                break;
            case "NP":
                mLocalEnName = "Kathmandu,Nepal";
                break;
            case "PK":
                mLocalEnName = "Islamabad,Pakistan";
                break;
            case "LK":
                mLocalEnName = "Colombo,Sri Lanka";
                break;
            case "BT":
                mLocalEnName = "Thimphu,Bhutan";
                break;
            case "MV":
                mLocalEnName = "Male,Maldives";
                break;
            case "KH":
                mLocalEnName = "Phnom Penh,Cambodia";
                break;
            case "BN":
                mLocalEnName = "Bandar Seri Begawan,Brunei";
                break;
            case "PH":
                mLocalEnName = "Manila,Philippines";
                break;
            case "TW":
                mLocalEnName = "Taipei,China";
                break;
            case "AU":
                mLocalEnName = "Canberra,Australia";
                break;
            case "NZ":
                mLocalEnName = "Wellington,New Zealand";
                break;
            case "LA":
                mLocalEnName = "Vientiane,Laos";
                break;
            case "RU":
                mLocalEnName = "Moscow,Russia";
                break;
            case "SA":
                mLocalEnName = "Riyadh,Saudi Arabia";
                break;
            case "PL":
                mLocalEnName = "Warsaw,Poland";
                break;
            case "KZ":
                mLocalEnName = "Nur-Sultan,Kazakhstan";
                break;

            case "AE":
                mLocalEnName = "Abu Dhabi,UAE";
                break;

            case "UA":
                mLocalEnName = "Kyiv,Ukraine";
                break;

            case "IT":
                mLocalEnName = "Rome,Italy";
                break;

            case "JP":
                mLocalEnName = "Tokyo,Japan";
                break;

            case "BH":
                mLocalEnName = "Manama,Bahrain";
                break;

            case "GB":
                mLocalEnName = "London,England";
                break;

            case "FR":
                mLocalEnName = "Paris,France";
                break;

            case "MA":
                mLocalEnName = "Rabat,Morocco";
                break;

            case "KE":
                mLocalEnName = "Nairobi,Kenya";
                break;

            case "UG":
                mLocalEnName = "Kampala,Uganda";
                break;

            case "RW":
                mLocalEnName = "Kigali,Rwanda";
                break;

            case "JO":
                mLocalEnName = "Amman,Jordan";
                break;

            case "OM":
                mLocalEnName = "Muscat,Oman";
                break;

            case "YE":
                mLocalEnName = "Sana'a,Yemen";
                break;

            case "IQ":
                mLocalEnName = "Baghdad,Iraq";
                break;

            case "TR":
                mLocalEnName = "Ankara,Turkey";
                break;

            case "UZ":
                mLocalEnName = "Tashkent,Uzbekistan";
                break;

            case "KW":
                mLocalEnName = "Kuwait City,Kuwait";
                break;

            case "QA":
                mLocalEnName = "Doha,Qatar";
                break;

            case "LB":
                mLocalEnName = "Beirut,Lebanon";
                break;

            case "ES":
                mLocalEnName = "Madrid,Spain";
                break;

            case "CZ":
                mLocalEnName = "Prague,Czech Republic";
                break;


            case "SK":
                mLocalEnName = "Bratislava,Slovakia";
                break;



            case "MN":
                mLocalEnName = "Ulaanbaatar, Mongolia";
                break;

            case "TJ":
                mLocalEnName = "Dushanbe,Tajikistan";
                break;

            case "TM":
                mLocalEnName = "Ashgabat,Turkmenistan";
                break;

            case "KG":
                mLocalEnName = "Bishkek,Kyrgyzstan";
                break;

            case "US":
                mLocalEnName = "Washington DC,USA";
                break;

            case "DZ":
                mLocalEnName = "Algiers,Algeria";
                break;

            case "TZ":
                mLocalEnName = "Dodoma, Tanzania";
                break;

            case "EG":
                mLocalEnName = "Cairo,Egypt";
                break;

            case "TN":
                mLocalEnName = "Tunis,Tunisia";
                break;

            case "NG":
                mLocalEnName = "Abuja,Nigeria";
                break;

            case "ZA":
                mLocalEnName = "Cape Town,South Africa";
                break;

            case "NL":
                mLocalEnName = "Amsterdam,Netherlands";
                break;

            case "DE":
                mLocalEnName = "Berlin,Germany";
                break;

        }
        Logger.v(TAG, "getDefaultCityNameByAreaCode,code:" + areaCode + ",re:" + mLocalEnName);
        return mLocalEnName;
    }

    /**
     * Re-applies each shown English row's isShow to all rows with the same odername, so languages
     * inserted after the user's choices show the same list.
     */
    public void refreshEnglishShowOrder() {
        Cursor cursor = null;
        try {
            cursor = queryWhere("language = \"en\" and " + IS_SHOW + " > 0");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    setShowOrderByName(cursor.getString(cursor.getColumnIndex("odername")), cursor.getInt(cursor.getColumnIndex(IS_SHOW)));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
