/*
 * Shows the full-screen alarm ringing page over the lock screen and turns user, key and broadcast
 * input into either a snooze or a dismissal. onCreate accepts only launches that carry
 * FLAG_ACTIVITY_NO_USER_ACTION. It reads the Alarm extra, builds animators and views, registers
 * the receivers, and may arm a flip-to-snooze controller. snoozeAlarm hands a wake-up time to
 * HandleService and finishes. dismiss either finishes or, for alarms with talker == 1, starts the
 * talker service and plays a chained entrance animation of weather and up to three schedules. Many
 * paths set dismissRequested and start swipeAnimator, whose onAnimationEnd reaches dismiss through
 * resetSwipeState, so alarm, talkerStarted, dismissRequested and swipeOffset are the shared state
 * every path reads.
 */
package com.android.BBKClock.AlertClock;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.FtBuild;
import android.os.Handler;
import android.provider.Settings;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.BBKClock.R;
import com.android.BBKClock.view.DigitalClock;
import com.android.BBKClock.report.ReportManager;
import com.android.BBKClock.report.alarm.AlarmRingingPageTriggerDismissReportBean;
import com.android.BBKClock.report.alarm.AlarmRingingPageTriggerSnoozeReportBean;
import com.android.BBKClock.service.HandleService;
import com.android.BBKClock.skin.SkinLayoutFactory;
import com.android.BBKClock.utils.FeatureFlags;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.utils.PermissionUtils;
import com.android.BBKClock.utils.ScreenshotHolder;
import com.android.BBKClock.utils.SettingsHelper;
import com.android.BBKClock.utils.ToastUtils;
import com.android.BBKClock.utils.ViewUtils;
import com.android.BBKClock.utils.WeatherIconMapper;
import com.vivo.common.provider.Weather;
import com.vivo.common.widget.BlurRenderView;
import com.vivo.vif.client.IVivoCameraProvider;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * One instance listens to every animator it owns, so onAnimationUpdate and onAnimationStart tell
 * the animators apart by identity comparison against the fields below; a new animator must be
 * added to those if-chains or it will have no visible effect.
 */
public class AlarmAlertFullScreen extends Activity implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener, View.OnTouchListener {

    private static final String TAG = "AlarmAlertFullScreen";
    /**
     * Passed as the last argument of every report bean built here; the second argument varies by
     * source ("5" for broadcasts, "1" for home key and buttons, "2" for the physical key setting,
     * "6" for flip).
     */
    private static final String TRIGGER = "1";

    /**
     * Read from the launch intent and replaced by onNewIntent only when a non-null Alarm arrives;
     * it can stay null, which is why most paths test it before use, and talker == 1 selects the
     * talker flow throughout.
     */
    protected Alarm alarm;
    
    private LinearLayout nextScreen;
    private LinearLayout bottomLayout;
    /**
     * Set true only in startTalker; afterwards swipes move nextScreen instead of firstScreen,
     * onAnimationStart shows the talker views, flipping no longer snoozes, onKeyDown consumes
     * every key and a second dismiss stops the talker and finishes.
     */
    private boolean talkerStarted = false;
    private TextView closeText;
    
    private ValueAnimator bottomLayoutAnimator;
    
    LinearLayout cityWeatherPart;
    LinearLayout cityWeather;
    LinearLayout weatherImageLayout;
    private TextView cityText;
    private TextView weatherHigh;
    private TextView weatherLow;
    private ImageView weatherImage;
    private TextView weatherCondition;
    /**
     * Set by loadWeather when location weather is off, no city row exists or no weather row
     * matches; cityWeatherAnimator's start then shows cityNoWeather instead of the weather views.
     */
    private boolean noWeather = false;
    private ValueAnimator cityWeatherAnimator;
    
    ImageView lineOne;
    ImageView lineTwo;
    ImageView lineThree;
    private ValueAnimator lineOneAnimator;
    private ValueAnimator lineTwoAnimator;
    private ValueAnimator lineThreeAnimator;
    private DigitalClock talkerClock;
    private LinearLayout talkerLayout;
    private ValueAnimator talkerAnimator;
    private LinearLayout firstLayout;
    private LinearLayout closelyLayout;
    private ValueAnimator firstLayoutAnimator;
    private LinearLayout secondLayout;
    private ValueAnimator secondLayoutAnimator;
    private LinearLayout thirdLayout;
    private ValueAnimator thirdLayoutAnimator;
    /**
     * Base Y positions captured in initViews: index 0 firstScreen, 2 closelyLayout, 3 nextScreen,
     * 4 bottomLayout; the swipe animation adds its offsets to these, and index 1 is not written
     * anywhere in this class.
     */
    float[] savedLayoutY = new float[5];
    ImageView lineLyOne;
    ImageView lineLyTwo;
    private ValueAnimator lineLyOneAnimator;
    private ValueAnimator lineLyTwoAnimator;
    
    /**
     * Receives its dependency graph in startAnimatorSequence; the individual animators are created
     * in initAnimators, so this must be built after that call.
     */
    AnimatorSet animatorSet;
    
    /**
     * When the launch intent marks a power-off alarm, dismiss returns at once and does nothing, so
     * snooze is the only exit that still runs its logic.
     */
    public boolean isPoweroffAlarm;
    
    TextView shiftAlarmNum;
    
    /**
     * Forces the swipe animation into its fly-off branch and makes onAnimationEnd dismiss even
     * with no drag; it is cleared again once that dismissal has run.
     */
    private boolean dismissRequested = false;
    private long lastUpdateTime = 0;
    /**
     * Runs 1 to 0 over 500 ms and is created in initViews, so every receiver or method that calls
     * start() on it depends on initViews having already run.
     */
    private ValueAnimator swipeAnimator;
    
    private LayoutInflater layoutInflater;
    private boolean rollingEnabled = false;
    private PhoneRollingController phoneRollingController;
    private boolean hasPendingState = false;
    
    /**
     * Snapshot of FeatureFlags.talkerServiceRunning taken in checkTalkerStatus; when true,
     * startTalker skips starting the talker service a second time.
     */
    private boolean talkerRunning = false;
    private RelativeLayout parentLayout;
    /**
     * Recorded on ACTION_DOWN; swipeOffset is the vertical offset the swipe animation scales, and
     * rootHeight is the display height in pixels used for the fly-off distance and the 30%
     * threshold.
     */
    float touchDownY;
    float swipeOffset;
    float rootHeight;
    private LinearLayout firstScreen;
    private TextView scheduleNameOne;
    private TextView scheduleNameTwo;
    private TextView scheduleNameThree;
    private TextView scheduleTimeOne;
    private TextView scheduleTimeTwo;
    private TextView scheduleTimeThree;
    private TextView alertTitle;
    /**
     * alarmReceiver is registered twice with different filters but unregistered once, which is
     * enough because unregisterReceiver removes a receiver from all filters it was registered
     * with.
     */
    private boolean receiverRegistered = false;
    private TelephonyManager telephonyManager;
    private PhoneCallStateListener callStateListener;
    private boolean hallLocked = false;
    
    private BlurRenderView blurView = null;
    /**
     * A weak self-reference handed to BlurRenderCallback so the blur view's listener does not keep
     * a finished activity reachable.
     */
    private final WeakReference<AlarmAlertFullScreen> activityRef = new WeakReference<>(this);
    private BlurRenderCallback blurListener = null;
    private RenderScript renderScript = null;
    private ScriptIntrinsicBlur blurScript = null;
    /**
     * 广播接收
     */
    private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.debug(TAG, "onReceiver action =" + action);            
            if ("com.cn.google.AlertClock.ALARM_SNOOZE".equals(action)) {
                snoozeAlarm();
                if (alarm != null) {
                    // Snooze by broadcast: snoozeAlarm finishes the activity on the normal path,
                    // so the report is only built afterwards and only when an alarm is known.
                    AlarmRingingPageTriggerSnoozeReportBean reportBean = new AlarmRingingPageTriggerSnoozeReportBean(alarm.snoozeTalker, "5", TRIGGER);
                    ReportManager.reportEvent("001|001|01|100", reportBean);
                }
            } else if ("com.cn.google.AlertClock.ALARM_DISMISS".equals(action)) {
                // The alerting flag is cleared before dismiss runs and the broadcast flag set
                // after it, so code reached from dismiss still sees dismissedByBroadcast
                // unchanged.
                FeatureFlags.alarmAlerting = false;
                dismiss(false);
                FeatureFlags.dismissedByBroadcast = true;
            }else if ("com.cn.google.AlertClock.ALARM_FINISH".equals(action) || "com.cn.google.AlertClock.cancel_yuyin".equals(action)){                
                // Skips all dismiss logic; it only removes notification 100 and closes the page.
                getNotificationManager().cancel(100);
                finish();
            } else if("com.android.service.hallobserver.lock".equals(action)) {
                Logger.debug(TAG, "hall lock to dismiss.");
                // Does not dismiss directly: it marks the request and plays the swipe so the
                // screen slides off, and onAnimationEnd then calls resetSwipeState, which calls
                // dismiss.
                hallLocked = true;
                dismissRequested = true;
                if (!swipeAnimator.isRunning()) {
                    swipeAnimator.start();
                }
            } else {
                // Only alarm_killed reaches this branch from the registered filters; it dismisses
                // with animation when the killed alarm's id matches the ringing one, while a
                // request flagged isCloseFromAiagent with no matching alarm dismisses at once with
                // no slide.
                Alarm mAlarm = (Alarm) intent.getParcelableExtra("com.cn.google.AlertClock.intent.extra.alarm");
                boolean isAiagentReq = intent.getBooleanExtra("isCloseFromAiagent",false);
                if (mAlarm != null && alarm.alarmId == mAlarm.alarmId) {
                    dismissRequested = true;
                    if (!swipeAnimator.isRunning()) {
                        swipeAnimator.start();
                    }
                    AlarmRingingPageTriggerDismissReportBean reportBean = new AlarmRingingPageTriggerDismissReportBean("5", TRIGGER);
                    ReportManager.reportEvent("003|001|01|100", reportBean);
                } else if (isAiagentReq) {
                    Logger.debug(TAG, "Aiagent request close ring alarm");
                    resetSwipeState();
                }
            }
        }
    };

    private boolean homeKeyReceiverRegistered = false;
    /**
     * Catches ACTION_CLOSE_SYSTEM_DIALOGS and snoozes only when the reason extra is "homekey";
     * startAnimatorSequence unregisters it, so once talker playback begins the home key no longer
     * snoozes.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            if (null != reason && reason.equals("homekey")) {
                Logger.debug(TAG, "home key press to snooze");
                snoozeAlarm();
                if (alarm != null) {
                    AlarmRingingPageTriggerSnoozeReportBean reportBean = new AlarmRingingPageTriggerSnoozeReportBean(alarm.snoozeTalker, "1", TRIGGER);
                    ReportManager.reportEvent("001|001|01|100", reportBean);
                }
            }
        }
    };
    
    private boolean powerKeyReceiverRegistered = false;
    /**
     * Despite its name, it reacts to a font configuration change by dismissing and to the hardware
     * key broadcast by applying the user's physical-key setting.
     */
    private BroadcastReceiver powerKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.debug(TAG, "mPowerKeyReceiver broadcast is = " + action);
            if ("android.intent.action.FONT_CONFIG_CHANGED".equals(action)) {
                dismiss(false);
            }else if ("vivo.intent.action.HW_KEY_ALARM_CHANGE".equals(action)){
                onPhysicalKeyDismiss();
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle icicle) {
        getLayoutInflater().setFactory(new SkinLayoutFactory());
        super.onCreate(icicle);
        Logger.debug(TAG, "onCreate");
        
        // Launches without FLAG_ACTIVITY_NO_USER_ACTION finish before anything is registered, so
        // the release methods later called from onDestroy find their registration flags still
        // false and do nothing.
        if(getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_USER_ACTION) == 0) {
            Logger.debug(TAG, "onCreate launch not by FLAG_ACTIVITY_NO_USER_ACTION,return");
            finish();
            return;
        }
        
        // Writes -1 into the snooze_notify system setting each time the page is created.
        Settings.System.putInt(this.getContentResolver(), "snooze_notify", -1);

        alarm = (Alarm) getIntent().getParcelableExtra("com.cn.google.AlertClock.intent.extra.alarm");
        if (alarm == null) {
            Logger.error(TAG, "onCreate = mAlarm is null, it is an exception");
        }

        isPoweroffAlarm = getIntent().getBooleanExtra("isPoweroffAlarm", false);
        layoutInflater = LayoutInflater.from(getApplicationContext());
        initAnimators();
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // When the launch says the screen was off, the turn-screen-on and keep-screen-on flags are
        // left out and only FLAG_SHOW_WHEN_LOCKED applies.
        boolean bScreenState = getIntent().getBooleanExtra("screen_off", false);
        Logger.debug(TAG, "onCreate screenState=" + bScreenState);
        if (!bScreenState) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.TRANSPARENT);
        disableRecentsButton();

        Logger.debug(TAG, "onCreate = normal alarm");
        initViews();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, filter);
        homeKeyReceiverRegistered = true;
        IntentFilter mPowerKeyFilter = new IntentFilter();
        mPowerKeyFilter.addAction("android.intent.action.FONT_CONFIG_CHANGED");
        mPowerKeyFilter.addAction("vivo.intent.action.HW_KEY_ALARM_CHANGE");
        registerReceiver(powerKeyReceiver, mPowerKeyFilter);
        powerKeyReceiverRegistered = true;

        SettingsHelper.getInstance(this).onAlertStarted();
        
        hideSystemUi();
        
        // Only talker alarms fill in schedules and weather, and schedules additionally need
        // calendar permission; the schedule query runs in the background while the weather query
        // runs on this thread.
        if(alarm != null && alarm.talker == 1) {
            if(PermissionUtils.hasCalendarPermission(this))
                loadScheduleAsync();
            
            loadWeather();
        }        
        
        IntentFilter filter2 = new IntentFilter("com.cn.google.AlertClock.alarm_killed");
        filter2.addAction("com.cn.google.AlertClock.cancel_yuyin");
        filter2.addAction("com.android.service.hallobserver.lock");
        // Priority 100 ranks this receiver ahead of lower-priority receivers when these actions
        // are sent as ordered broadcasts.
        filter2.setPriority(100);
        registerReceiver(alarmReceiver, filter2);
        IntentFilter filter3 = new IntentFilter("com.cn.google.AlertClock.ALARM_SNOOZE");
        filter3.addAction("com.cn.google.AlertClock.ALARM_DISMISS");
        filter3.setPriority(100);
        // RECEIVER_NOT_EXPORTED keeps the snooze and dismiss actions from being delivered by other
        // apps.
        registerReceiver(alarmReceiver, filter3, Context.RECEIVER_NOT_EXPORTED);
        receiverRegistered = true;
        telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        callStateListener = new PhoneCallStateListener(this);
        // The listener holds only a weak reference to this activity and is detached with
        // LISTEN_NONE in onDestroy.
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        
        rollingEnabled = SettingsHelper.getInstance(getApplicationContext()).getRollingSetting() == 1;
        Logger.debug(TAG, "onCreate = phone setting mOpenrolling:" + rollingEnabled);
        
        if (alarm != null) {
            int snnoze_number = alarm.snoozeNumber;
            // Flip-to-snooze is armed only while fewer than five snoozes have happened, the same
            // limit at which the snooze button is hidden and snoozeAlarm turns into a dismissal.
            if (rollingEnabled && (snnoze_number < 5)) {
                phoneRollingController = new PhoneRollingController(getApplicationContext());
                phoneRollingController.setEnabled(true);
                phoneRollingController.setRollingCallback(new PhoneRollingController.RollingCallback() {
                    @Override
                    public void onRollingOver() {
                        // Once talker playback has started, a flip is ignored so it cannot snooze
                        // an alarm that is already being dismissed.
                        if(alarm.talker != 1 || !talkerStarted) {
                            Logger.debug(TAG, "phone rolling-over to snooze");
                            snoozeAlarm();
                            AlarmRingingPageTriggerSnoozeReportBean reportBean = new AlarmRingingPageTriggerSnoozeReportBean(alarm.snoozeTalker, "6", TRIGGER);
                            ReportManager.reportEvent("001|001|01|100", reportBean);
                        }
                    }
                });
            }
            
        }
        
        lastUpdateTime = 0;
        // Runs last because it may start the swipe dismissal immediately, which needs the views,
        // animators and receivers set up above.
        checkTalkerStatus();
        Settings.System.putInt(this.getContentResolver(), "video_record_status", -1);
    }
    
    /**
     * If the talker service is already running when a talker alarm page opens, the first screen
     * and bottom bar are hidden and an animated dismissal starts at once; dismiss then enters
     * startTalker with talkerRunning true, so the service is not started again.
     */
    private void checkTalkerStatus() {
        if(alarm != null && alarm.talker == 1) {
            talkerRunning = FeatureFlags.talkerServiceRunning;
            Logger.debug(TAG, "checkTalkerServiceStatus is " + talkerRunning);
            if(talkerRunning) {
                firstScreen.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                dismissRequested = true;
                if (!swipeAnimator.isRunning())
                    swipeAnimator.start();
            }                
        }     
    }
    
    /**
     * An AsyncTask instance can execute only once, so this must be called at most once per
     * activity instance, which onCreate keeps.
     */
    private void loadScheduleAsync() {
        scheduleLoadTask.execute(new Void[0]);
    }
    
    /**
     * Performs two synchronous queries: the first ordered city, then that city's weather row,
     * filling the weather views or setting noWeather; the inner finally blocks close each cursor
     * and the outer finally closes whatever an early return left open.
     */
    private void loadWeather() {
        Cursor c = null;
        try {
            Weather mWeather = new Weather(this.getApplicationContext());
            boolean isLBS = mWeather.isLBS();

            Logger.debug(TAG, "setWeather = isLBS flag: " + isLBS);
            // Location-based weather off means no city is looked up at all and the no-weather
            // layout will be shown.
            if(!isLBS){
                noWeather = true;
                return;
            }            
            
            String city = "";
            try{
                c = mWeather.queryOrderCity(true, Weather.CityOrder.ORDERID);
                // Only the first row of the city list ordered by ORDERID is used; an empty result
                // or an exception marks noWeather.
                if (c != null && c.moveToFirst()) {
                    city = c.getString(Weather.CITYORDER_INDEX_CITY);
                    Logger.debug(TAG, "setWeather = city:" );
                }
                else{
                    noWeather = true;
                }
            }catch(Exception e){
                noWeather = true;
                e.printStackTrace();
            }finally{
                if(null != c) c.close();
                c = null;
            }
            
            // Skips the second query when the first found no city.
            if(noWeather) return;

            try {
                c = SettingsHelper.getInstance(getApplicationContext()).queryWeather(getContentResolver(), city);
                if (c != null && c.moveToFirst()) {
                    int indexMin = c.getColumnIndex("low");
                    int indexMax = c.getColumnIndex("high");
                    int indexCon = c.getColumnIndex("condition");
                    int indexICON = c.getColumnIndex("icon");
                    int index_condition_code = c.getColumnIndex("condition_code");
    
                    String min = c.getString(indexMin);
                    String max = c.getString(indexMax);
                    String condition = c.getString(indexCon);
                    Logger.debug(TAG, "setWeather =  condition:" + condition);
                    // A null condition becomes an empty string so the contains and split calls
                    // below cannot fail.
                    if (condition == null)
                        condition = "";
                    // a condition may hold two parts separated by '*'
                    if (condition.contains("*")) {
                        Calendar calendar = Calendar.getInstance();
                        int now = calendar.get(Calendar.HOUR_OF_DAY);
                        final String DOUBLE_SEPARATOR = "\\*";
                        // split takes a regular expression, hence the escaped star: "Cloudy*Rain"
                        // gives two parts combined through the weather_condition string, while
                        // "Sunny*" yields one part because trailing empty strings are dropped, so
                        // the raw text is kept.
                        String[] conditions = condition.split(DOUBLE_SEPARATOR);
                        if (conditions.length >= 2) {
                            condition = getString(R.string.weather_condition, conditions[0], conditions[1]);
                        }
                   }               
                   String conditionCode = c.getString(index_condition_code);
                   int imagePos = c.getInt(indexICON);
                   Logger.debug(TAG, "setWeather city:" + ", low:" + min + ", high:" + max + ", condition:" + condition + ",iconImage" + imagePos);
                   cityText.setText(city);
                   weatherLow.setText(min + "");
                   weatherHigh.setText(max + "");                    
                   weatherCondition.setText(condition);
                   // The stored icon number is mapped to a drawable resource, which is set as the
                   // image's background rather than its source.
                   int weatherRes = WeatherIconMapper.getInstance(getApplicationContext()).getIconResource(imagePos);
                   weatherImage.setBackgroundResource(weatherRes);
                   
                 } else {
                     Logger.debug(TAG, "setWeather = it's no weather message return.");
                     noWeather = true;
                 }    
            }catch(Exception e){
                e.printStackTrace();                
            }finally{
                if(null != c) c.close();
                c = null;
            }
            
        }finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
    }
    
    /**
     * Inflates the layout, looks up every view, wires the buttons and touch handling, fills the
     * label and shift counter, creates swipeAnimator and starts the blur view, all of which later
     * methods assume is done.
     */
    private void initViews() {
        setContentView(R.layout.new_alarm_alert_rom9);       
        parentLayout = (RelativeLayout) findViewById(R.id.parently);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);        
        blurView = (BlurRenderView) findViewById(R.id.vivoblurview);
        closeText = (TextView) findViewById(R.id.alertclose);
        cityText = (TextView) findViewById(R.id.city);
        weatherHigh = (TextView) findViewById(R.id.weatherhigh);
        weatherLow = (TextView) findViewById(R.id.weatherlow);
        weatherImage = (ImageView) findViewById(R.id.weatherimage);
        weatherCondition = (TextView) findViewById(R.id.weather);
        lineOne = (ImageView) findViewById(R.id.lineone);
        lineTwo = (ImageView) findViewById(R.id.linetwo);
        lineThree = (ImageView) findViewById(R.id.linethr);
        lineLyOne = (ImageView) findViewById(R.id.linelyone);
        lineLyTwo = (ImageView) findViewById(R.id.linelytwo);
        alertTitle = (TextView) findViewById(R.id.alertTop);
        shiftAlarmNum = (TextView) findViewById(R.id.shift_alarm_num);
        
        cityWeatherPart = (LinearLayout) findViewById(R.id.city_weather_part);
        cityWeather = (LinearLayout) findViewById(R.id.city_weather);
        weatherImageLayout = (LinearLayout) findViewById(R.id.weather_image);
        cityNoWeather = (LinearLayout) findViewById(R.id.city_no_weather);
        
        firstLayout= (LinearLayout) findViewById(R.id.firstlayout);
        secondLayout= (LinearLayout) findViewById(R.id.secondlayout);
        thirdLayout= (LinearLayout) findViewById(R.id.thrlayout);
        
        talkerClock = (DigitalClock) findViewById(R.id.time_talker);
        talkerClock.setLive(true);
        firstScreen = (LinearLayout) findViewById(R.id.firstscreen);
        talkerLayout = (LinearLayout) findViewById(R.id.time_talker_layout);
        closelyLayout = (LinearLayout) findViewById(R.id.closely);
        nextScreen = (LinearLayout) findViewById(R.id.nextscreen);
        
        firstScreen.setVisibility(View.VISIBLE);
        
        scheduleNameOne = (TextView)findViewById(R.id.sch_one);
        scheduleNameTwo = (TextView)findViewById(R.id.sch_two);
        scheduleNameThree = (TextView)findViewById(R.id.sch_thr);
        scheduleTimeOne = (TextView)findViewById(R.id.sch_time_one);
        scheduleTimeTwo = (TextView)findViewById(R.id.sch_time_two);
        scheduleTimeThree = (TextView)findViewById(R.id.sch_time_thr);
        
        snoozeButton = (Button) findViewById(R.id.snooze_clock_view);
        snoozeButton.setOnClickListener(snoozeClickListener);
        closeButton = (Button) findViewById(R.id.close_button);
        closeButton.setOnClickListener(closeClickListener);
        closeButton.setBackgroundResource(R.drawable.close_alarm_btn_rom9);
        TextView amPm = (TextView) findViewById(R.id.am_pm);
        if (FeatureFlags.needAmPmPadding || FeatureFlags.needAmPmPaddingAlt)
            amPm.setPadding(0, 0, 0, 30);
        if (FtBuild.getRomVersion() >= FeatureFlags.romVersionThreshold) {
            ViewUtils.applyButtonStyle(closeButton, 0);
        }
        parentLayout.setOnTouchListener(AlarmAlertFullScreen.this);
        // These Y values are read right after setContentView, before the first layout pass, and
        // serve as the bases the swipe translations are added to.
        savedLayoutY[0] = firstScreen.getY();
        savedLayoutY[2] = closelyLayout.getY();        
        savedLayoutY[3] = nextScreen.getY();
        savedLayoutY[4] = bottomLayout.getY();
        
        if (alarm != null) { 
            // From the fifth snooze on (snoozeNumber 5 and above) the snooze button is hidden;
            // INVISIBLE keeps its space so the layout does not shift.
            if (alarm.snoozeNumber > 4) {
                snoozeButton.setVisibility(View.INVISIBLE);
            }        
            String labelAlarm = alarm.message;
            // An empty label falls back to the shift-clock name for repeat 5 and to a generic hint
            // string otherwise.
            if (labelAlarm == null || "".equals(labelAlarm)) {
                if (alarm.repeat == 5) {
                    labelAlarm = getString(R.string.shift_clock);
                } else {
                    labelAlarm = getString(R.string.hint);
                }
            }
            alertTitle.setText(labelAlarm);
            
            // Shift alarms (repeat 5) show which day of the shift cycle this ring belongs to.
            if (alarm.repeat == 5) {
                final int shiftNum = AlarmHelper.getShiftDayNumber(getApplicationContext(), alarm.shiftToday, alarm.shiftModifyTime, alarm.shiftDaysCount);
                int dispalyCount = shiftNum;
                // A snoozed 23:xx shift alarm that rings after midnight would show the next day's
                // number, so one is subtracted and 0 wraps to the cycle length; for a 4-day cycle,
                // shiftNum 1 gives 0, shown as 4.
                if (alarm.snoozeStatus == 1
                        && alarm.hour == 23 && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 0) {
                    dispalyCount = shiftNum - 1;
                    if (dispalyCount == 0) {
                        dispalyCount = alarm.shiftDaysCount;
                    }
                }    
                shiftAlarmNum.setText(getString(R.string.current_days, dispalyCount));
                shiftAlarmNum.setVisibility(View.VISIBLE);
            }
        }
        
        // Drives both the spring-back and the slide-off; onAnimationUpdate picks the formula and
        // onAnimationEnd decides whether to dismiss.
        swipeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        swipeAnimator.setInterpolator(new LinearInterpolator());
        swipeAnimator.setDuration(500);
        swipeAnimator.addUpdateListener(this);
        swipeAnimator.addListener(this);
        
        // The blur view gets a weakly referencing listener, a brightness setting and a
        // RenderScript intrinsic blur working on 8-bit RGBA elements; the actual radius is applied
        // later in applyBlur when the view reports it is ready.
        if(blurView != null) {
            blurListener = new BlurRenderCallback(activityRef);
            blurView.setRenderListener(blurListener);
            blurView.create();
            blurView.setBright(0.5f, 0.0f);
            renderScript = RenderScript.create(getApplicationContext());
            blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            blurView.setRenderScript(renderScript, blurScript);
        }
        rootHeight = getResources().getDisplayMetrics().heightPixels;
    }
    
    /**
     * Creates the entrance animators used after a talker dismissal; unlisted durations fall back
     * to ValueAnimator's 300 ms default. Views fading in run 0 to 1, and those sliding or scaling
     * toward their resting state run 1 to 0 (cityWeather -1 to 0).
     */
    private void initAnimators() {
        bottomLayoutAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        bottomLayoutAnimator.setDuration(300);
        bottomLayoutAnimator.addUpdateListener(this);
        bottomLayoutAnimator.addListener(this);
        cityWeatherAnimator = ValueAnimator.ofFloat(-1.0f, 0.0f);
        cityWeatherAnimator.setDuration(300);
        cityWeatherAnimator.addUpdateListener(this);
        cityWeatherAnimator.addListener(this);
        
        talkerAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        talkerAnimator.setDuration(500);
        talkerAnimator.addUpdateListener(this);
        talkerAnimator.addListener(this);
        
        lineOneAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        lineOneAnimator.addUpdateListener(this);
        lineOneAnimator.addListener(this);
        lineTwoAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        lineTwoAnimator.addUpdateListener(this);
        lineTwoAnimator.addListener(this);
        lineThreeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        lineThreeAnimator.addUpdateListener(this);
        lineThreeAnimator.addListener(this);
        firstLayoutAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        firstLayoutAnimator.addUpdateListener(this);
        firstLayoutAnimator.addListener(this);
        secondLayoutAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        secondLayoutAnimator.addUpdateListener(this);
        secondLayoutAnimator.addListener(this);
        thirdLayoutAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        thirdLayoutAnimator.addUpdateListener(this);
        thirdLayoutAnimator.addListener(this);
        lineLyOneAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        lineLyOneAnimator.addUpdateListener(this);
        lineLyOneAnimator.addListener(this);
        lineLyTwoAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        lineLyTwoAnimator.addUpdateListener(this);
        lineLyTwoAnimator.addListener(this);
        
        animatorSet = new AnimatorSet();
    }

    /**
     * Unregisters the home and power key receivers first, then builds the chain: talker, city
     * weather, line one with first layout, vertical line one, line two with second layout,
     * vertical line two, line three with third layout, and finally the bottom bar.
     */
    private void startAnimatorSequence() {
        releaseHomeKeyReceiver();
        animatorSet.play(talkerAnimator);
        animatorSet.play(cityWeatherAnimator).after(talkerAnimator);
        animatorSet.play(lineOneAnimator).with(firstLayoutAnimator).after(cityWeatherAnimator);
        animatorSet.play(lineLyOneAnimator).after(firstLayoutAnimator);
        animatorSet.play(lineTwoAnimator).with(secondLayoutAnimator).after(lineLyOneAnimator);
        animatorSet.play(lineLyTwoAnimator).after(secondLayoutAnimator);
        animatorSet.play(lineThreeAnimator).with(thirdLayoutAnimator).after(lineLyTwoAnimator);
        animatorSet.play(bottomLayoutAnimator).after(lineThreeAnimator);
        // Avoids restarting the set if it is already playing.
        if (!animatorSet.isRunning())
            animatorSet.start();
    }

    /**
     * Each entrance animator maps its value to transforms of one view; updates arriving while the
     * activity is finishing are ignored so views are not touched during teardown.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (isFinishing()) {
            return;
        }

        final float value = (float) animation.getAnimatedValue();
        if (animation == bottomLayoutAnimator) {
            // Bottom bar rises from 50 px below its resting place to 0.
            bottomLayout.setTranslationY(50 * value);
        } else if (animation == cityWeatherAnimator) {
            // With value going from -1 to 0, the city weather slides from 100 px above into place
            // while alpha goes from 0 to 1.
            cityWeatherPart.setTranslationY(100 * value);
            cityWeatherPart.setAlpha(value + 1.0f);
        } else if (animation == talkerAnimator) {
            // The talker clock rises from 190 px below while fading in from 0 to 1.
            talkerLayout.setTranslationY(190 * value);
            talkerLayout.setAlpha(1.0f - value);
        } else if (animation == lineOneAnimator) {
            // Scale goes from 0.2 at value 1 to 1.0 at value 0, so each dot line grows to full
            // size.
            lineOne.setScaleX(1.0f - 0.8f * value);
            lineOne.setScaleY(1.0f - 0.8f * value);
        } else if (animation == lineTwoAnimator) {
            lineTwo.setScaleX(1.0f - 0.8f * value);
            lineTwo.setScaleY(1.0f - 0.8f * value);
        } else if (animation == lineThreeAnimator) {
            lineThree.setScaleX(1.0f - 0.8f * value);
            lineThree.setScaleY(1.0f - 0.8f * value);
        } else if (animation == firstLayoutAnimator) {
            // First and third rows fade in while sliding from 100 px to the right; the second row
            // mirrors this from the left.
            firstLayout.setAlpha(value);
            firstLayout.setTranslationX(100 * (1f - value));
        } else if (animation == thirdLayoutAnimator) {
            thirdLayout.setAlpha(value);
            thirdLayout.setTranslationX(100 * (1f - value));
        } else if (animation == lineLyOneAnimator) {
            lineLyOne.setAlpha(value);
            lineLyOne.setScaleY(value);
            // Pivot at the top makes the vertical connector lines grow downward as scaleY rises
            // from 0 to 1.
            lineLyOne.setPivotY(0);
        } else if (animation == lineLyTwoAnimator) {
            lineLyTwo.setAlpha(value);
            lineLyTwo.setScaleY(value);
            lineLyTwo.setPivotY(0);
        } else if (animation == secondLayoutAnimator) {
            secondLayout.setAlpha(value);
            secondLayout.setTranslationX(-100 * (1f - value));
        } else if(animation == swipeAnimator) {
            // Spring-back: with a short offset and no dismiss request, the offset is scaled by
            // value 1 to 0 back to the base position, and the bar fades by offset/500, so an
            // offset of 200 at value 1 gives alpha 0.6.
            if (Math.abs(swipeOffset) < 240 && !dismissRequested) {
                if(talkerStarted)
                    nextScreen.setTranslationY(savedLayoutY[3] + swipeOffset * value);
                else
                    firstScreen.setTranslationY(savedLayoutY[0] + swipeOffset * value);
                bottomLayout.setTranslationY(savedLayoutY[4] + swipeOffset * value);
                bottomLayout.setAlpha(1.0f - Math.abs( (swipeOffset * value) / 500f ));
            } else {
                // Slide-off: position equals base + offset - (1 - value)(rootHeight + offset), so
                // at value 0 it reaches base - rootHeight, fully above the screen; with offset 0
                // and height 2000, value 0.5 gives -1000. An offset of at least 30% of the height
                // cancels the animator on its first update, and cancel still calls onAnimationEnd,
                // which dismisses at once.
                if (!isSwipeShort(Math.abs(swipeOffset))) {
                    Logger.debug(TAG, "onAnimationUpdate,mRootHeight:" + rootHeight + ",mTransY:" + swipeOffset);
                    swipeAnimator.cancel();
                }
                if(talkerStarted)
                    nextScreen.setTranslationY(savedLayoutY[3] + swipeOffset - (1 - value) * (rootHeight + swipeOffset) );
                else
                    firstScreen.setTranslationY(savedLayoutY[0] + swipeOffset - (1 - value) * (rootHeight + swipeOffset));
                bottomLayout.setTranslationY(savedLayoutY[4] + swipeOffset - (1 - value) * (rootHeight + swipeOffset));
             }
        }
    }
    
    private Button snoozeButton;
    
    LinearLayout cityNoWeather;
    
    private Button closeButton;

    /**
     * Called once the blur view reports it is ready to render, setting a fixed radius of 25.
     */
    private void applyBlur() {
        if (blurView != null) {
            final int blur_radius = 25;
            blurView.setBlurRadius(blur_radius);
        }
    }

    private void onBlurFirstFrame() {
    }

    /**
     * Blur view alpha follows the reported radius: any positive radius shows it fully, 0 hides it,
     * and the alpha is written only when it differs.
     */
    private void updateBlurAlpha(int blurRadius) {
        if (blurView != null) {
            float rendered_aplha = blurView.getAlpha();
            if (blurRadius > 0) {
                if (rendered_aplha != 1.0f) {
                    blurView.setAlpha(1.0f);
                }
            } else {
                if (rendered_aplha != 0f) {
                    blurView.setAlpha(0f);
                }
            }
        }
    }
    
    /**
     * Stops the ringing first, then either closes (no alarm), turns into an animated dismissal
     * (more than four snoozes) or schedules the snooze through HandleService and finishes.
     */
    protected void snoozeAlarm() {
        cancelCameraEffect();

        FeatureFlags.snoozeRequested = true;
        AlarmHelper.stopAlarmAlert(getApplicationContext());
        // Without an alarm object there is nothing to schedule, so the alert service and its
        // notification are stopped and the page closes.
        if (alarm == null) {
            stopService(new Intent("com.cn.google.AlertClock.ALARM_ALERT").setPackage("com.android.BBKClock"));
            getNotificationManager().cancel(FeatureFlags.alarmNotificationId);
            finish();
        } else {
            if (alarm.snoozeNumber > 4) {
                dismissRequested = true;
                if (!swipeAnimator.isRunning())
                    swipeAnimator.start();
                return;
            }

            String snooze = alarm.snooze;
            // An empty or null snooze field means 5 minutes; a non-numeric value would make
            // parseInt throw. The millisecond product is int arithmetic and stays exact only up to
            // 35791 minutes.
            int snoozeMinutes = Integer.parseInt(snooze == null || "".equals(snooze) ? "5" : snooze);
            long timeInMillis = System.currentTimeMillis() + snoozeMinutes * 1000 * 60;
            Logger.debug(TAG, "snooze = snoozeMinutes:" + snoozeMinutes);
            // A one-minute snooze gets 30 extra seconds, so it fires 90 000 ms from now instead of
            // 60 000.
            if(snoozeMinutes == 1) {
                timeInMillis = System.currentTimeMillis() + snoozeMinutes * 1000 * 60 + 30 * 1000;
            }
            Intent snoozeintent = new Intent(getApplicationContext(), HandleService.class);
            snoozeintent.setAction("com.vivo.BBKClock.ALARM_SNOOZE_TO_HANDLE_SERVICE");
            snoozeintent.putExtra("alarm_id", alarm.alarmId);
            snoozeintent.putExtra("snooze_time", timeInMillis);
            snoozeintent.putExtra("snooze_talker", alarm.snoozeTalker);
            // HandleService receives the alarm id, the absolute snooze time and the snooze talker
            // value.
            startForegroundService(snoozeintent);
            String showAlert = getResources().getQuantityString(R.plurals.alarm_alert_snooze_set, snoozeMinutes, snoozeMinutes);
            ToastUtils.show(getApplicationContext(), showAlert, Toast.LENGTH_SHORT);
            // Receivers are released before finish so no further key or alarm broadcast reaches a
            // page that is closing.
            releaseHomeKeyReceiver();
            releaseAlarmReceiver();
            // Pairs with onAlertStarted in onCreate; dismiss makes the same call on its path.
            SettingsHelper.getInstance(this).onAlertFinished();
            finish();
        }
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }
    
    /**
     * For talker alarms the first call starts the talker and keeps the page open for the entrance
     * animation, and a second call stops the talker service and finishes; an active call or a
     * non-talker alarm takes the plain path that stops the alert and finishes. All calls shown
     * pass killed as false.
     */
    protected void dismiss(boolean killed) {
        if (isPoweroffAlarm) {
            return;
        }
        if (!killed) {
            cancelNotification();
        }
        SettingsHelper.getInstance(this).onAlertFinished();
        boolean hasCall = SettingsHelper.getInstance(getApplicationContext()).isInCall();
        // Talker handling is skipped during a phone call, so a talker alarm is then dismissed like
        // a plain one.
        if (alarm != null && alarm.talker == 1 && !hasCall) {
            if (!talkerStarted) {
                // startTalker runs before the alarm bookkeeping so talkerStarted is already true
                // when the animation sequence and its start callbacks run.
                startTalker();
                AlarmHelper.stopAlarmAlert(getApplicationContext());
                AlarmHelper.handleDismissedAlarm(getApplicationContext(), alarm);
                AlarmHelper.clearAlarmState(getApplicationContext(), alarm.alarmId);
                setNextAlarm(alarm.repeat, alarm.daysOfWeek.isRepeatSet(), alarm.alarmId);
                deleteTestAlarm();
                ReportManager.reportEvent("002|001|02|100", null);
            } else {
                cancelCameraEffect();
                stopService(new Intent("com.cn.google.AlertClock.ALARM_TALKER").setPackage("com.android.BBKClock"));
                finish();
            }
        } else {
            cancelCameraEffect();
            closeButton.setVisibility(View.GONE);
            AlarmHelper.stopAlarmAlert(getApplicationContext());
            if (alarm == null) {
                stopService(new Intent("com.cn.google.AlertClock.ALARM_ALERT").setPackage("com.android.BBKClock"));
                getNotificationManager().cancel(FeatureFlags.alarmNotificationId);
                finish();
            } else {
                AlarmHelper.handleDismissedAlarm(getApplicationContext(), alarm);
                // The ringing id is reset only on the plain path; the talker path leaves it
                // unchanged.
                FeatureFlags.ringingAlarmId = -1;
                AlarmHelper.clearAlarmState(getApplicationContext(), alarm.alarmId);
                setNextAlarm(alarm.repeat, alarm.daysOfWeek.isRepeatSet(), alarm.alarmId);
                deleteTestAlarm();
                finish();
            }
        }
    }

    /**
     * Hands the alarm id, its repeat mode and whether weekdays are set to HandleService as a
     * foreground service request.
     */
    public void setNextAlarm(int repeat, boolean daysOfWeek, int alarmId) {
        Logger.debug(TAG, "setNextAlarm");
        Intent intent = new Intent(getApplicationContext(), HandleService.class);
        intent.setAction("com.vivo.BBKClock.ALARM_DISMISS_TO_HANDLE_SERVICE");
        intent.putExtra("isRepeatSet", daysOfWeek);
        intent.putExtra("alarmId", alarmId);
        intent.putExtra("alarmRepeat", repeat);
        startForegroundService(intent);
    }

    /**
     * Removes notification 10002; other paths remove 100 (finish broadcast) and 10003 (onDestroy).
     */
    private void cancelNotification() {
        getNotificationManager().cancel(10002);
    }

    /**
     * The talker service is started on a new thread unless it was already running; the zero-delay
     * post defers the animation chain to a later main-loop message, after the current dismiss call
     * has returned.
     */
    private void startTalker() {
        Logger.debug(TAG, "startTalKer = mAlarm.talker:" + alarm.talker);
        talkerStarted = true;
        if (!talkerRunning) {
            new Thread() {
                public void run() {
                    Intent intent = new Intent("com.cn.google.AlertClock.ALARM_TALKER").setPackage("com.android.BBKClock");
                    intent.putExtra("com.cn.google.AlertClock.intent.extra.alarm", alarm);
                    startForegroundService(intent);
                }
            }.start();
        }
        
        Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            public void run() {
                startAnimatorSequence();
            }
        }, 0);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Alarm alarm1 = (Alarm) intent.getParcelableExtra("com.cn.google.AlertClock.intent.extra.alarm");
        if (alarm1 != null) {
            alarm = alarm1;
        }
    }
        
    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
        hideSystemUi();
        
        Bitmap b = ScreenshotHolder.getInstance().getBitmap();
        if(blurView != null && b != null && !b.isRecycled()) {
            blurView.setVisibility(View.VISIBLE);

            DisplayMetrics dm = getResources().getDisplayMetrics();
            
            if(b.getWidth() < dm.widthPixels) {
                blurView.setRenderSource(b, dm.widthPixels, dm.heightPixels, 0.2f);
            } else {
                blurView.setRenderSource(b, b.getWidth(), b.getHeight(), 0.2f);
            }
  
            blurView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause");
        if(blurView != null)
        {
            blurView.setAlpha(1.0f);
            blurView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy");
        releaseHomeKeyReceiver();
        releaseAlarmReceiver();
        if (phoneRollingController != null) {
            phoneRollingController.setEnabled(false);
            phoneRollingController.setRollingCallback(null);
            phoneRollingController = null;
        }
        cancelAnimators();
        
        if (telephonyManager != null) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        callStateListener = null;
        getNotificationManager().cancel(10003);
        PermissionUtils.release();
        if(blurView != null) {
            blurView.release();
        }
    }
    
    /**
     * Entrance animators are cancelled only when they could have run, meaning a talker alarm with
     * the talker started; the swipe animator is cancelled whenever it exists.
     */
    private void cancelAnimators() {
        if(alarm != null && alarm.talker == 1 && talkerStarted && bottomLayoutAnimator != null) {
            bottomLayoutAnimator.cancel();
            cityWeatherAnimator.cancel();
            talkerAnimator.cancel();
            lineOneAnimator.cancel();
            lineTwoAnimator.cancel();
            lineThreeAnimator.cancel();
            firstLayoutAnimator.cancel();
            secondLayoutAnimator.cancel();
            thirdLayoutAnimator.cancel();
            lineLyOneAnimator.cancel();
            lineLyTwoAnimator.cancel();
            animatorSet.cancel();
        }
        if (swipeAnimator != null) {
            swipeAnimator.cancel();
        }        
    }
    
    /**
     * Also unregisters the power key receiver; the flags make repeated calls harmless, and any
     * exception from unregistering is logged rather than thrown.
     */
    private void releaseHomeKeyReceiver() {
        try {
            if (homeKeyReceiverRegistered) {
                unregisterReceiver(homeKeyReceiver);
                homeKeyReceiverRegistered = false;
            }
            if (powerKeyReceiverRegistered) {
                unregisterReceiver(powerKeyReceiver);
                powerKeyReceiverRegistered = false;
            }
        } catch (Exception e) {
            Logger.error(TAG, "releaseHomeKey exception:" + e);
        }
    }

    private void releaseAlarmReceiver() {
        try {
            if (receiverRegistered) {
                unregisterReceiver(alarmReceiver);
                receiverRegistered = false;
            }
        } catch (Exception e) {
            Logger.error(TAG, "releaseMReceiver exception:" + e);
        }
    }

    /**
     * Left empty so the back key cannot close the ringing page without snoozing or dismissing.
     */
    @Override
    public void onBackPressed() {
        // Don't allow back to dismiss.
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAnimationCancel(Animator arg0) {    
        
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (animation == swipeAnimator && (Math.abs(swipeOffset) > 240 || dismissRequested)) {
            Logger.debug(TAG, "onAnimationEnd = normal alarm,close");
            resetSwipeState();
            dismissRequested = false;
        }
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {
        
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (animation == bottomLayoutAnimator) {
            // The bottom bar's close text is switched to the talker-close wording as it appears.
            closeText.setText(getString(R.string.close_talker));
            bottomLayout.setVisibility(talkerStarted ? View.VISIBLE : View.GONE);
        } else if(animation == cityWeatherAnimator) {
            if(noWeather) {
                cityNoWeather.setVisibility(View.VISIBLE);
                cityWeather.setVisibility(View.GONE);
                weatherImageLayout.setVisibility(View.GONE);                
            } else {
                cityWeather.setVisibility(talkerStarted ? View.VISIBLE : View.GONE);
                weatherImageLayout.setVisibility(talkerStarted ? View.VISIBLE : View.GONE);
            }
        } else if (animation == talkerAnimator) {
            talkerLayout.setVisibility(talkerStarted ? View.VISIBLE : View.GONE);
        } else if (animation == lineOneAnimator) {
            lineOne.setVisibility(talkerStarted ? View.VISIBLE : View.GONE);
        } else if (animation == lineTwoAnimator) {
            lineTwo.setVisibility(talkerStarted ? View.VISIBLE : View.GONE);
        } else if (animation == lineThreeAnimator) {
            lineThree.setVisibility(talkerStarted ? View.VISIBLE : View.GONE);
        } else if (animation == firstLayoutAnimator) {
            firstLayout.setVisibility(talkerStarted ? View.VISIBLE : View.GONE);
        } else if (animation == thirdLayoutAnimator) {
            thirdLayout.setVisibility(talkerStarted ? View.VISIBLE : View.GONE);
        } else if (animation == lineLyOneAnimator) {
            lineLyOne.setVisibility(talkerStarted ? View.VISIBLE : View.GONE);
        } else if (animation == lineLyTwoAnimator) {
            lineLyTwo.setVisibility(talkerStarted ? View.VISIBLE : View.GONE);
        } else if (animation == secondLayoutAnimator) {
            secondLayout.setVisibility(talkerStarted ? View.VISIBLE : View.GONE);
        }
    }
    
    /**
     * Applies the user's physical-key setting: 2 dismisses with the slide animation, 1 snoozes,
     * and any other value does nothing.
     */
    private void onPhysicalKeyDismiss() {
        int options = SettingsHelper.getInstance(this).getPhysicalKeySetting();
        Logger.debug(TAG, "phy key press to dismiss,setting index:" + options);
        if (options == 2) {
            dismissRequested = true;
            if (!swipeAnimator.isRunning())
                swipeAnimator.start();
            AlarmRingingPageTriggerDismissReportBean reportBean = new AlarmRingingPageTriggerDismissReportBean("2", TRIGGER);
            ReportManager.reportEvent("003|001|01|100", reportBean);
        } else if (options == 1) {
            snoozeAlarm();
            if (alarm != null) {
                AlarmRingingPageTriggerSnoozeReportBean reportBean = new AlarmRingingPageTriggerSnoozeReportBean(alarm.snoozeTalker, "2", TRIGGER);
                ReportManager.reportEvent("001|001|01|100", reportBean);
            }
        }
    }

    /**
     * Only logs the requested state; the call-state listener reaches nothing else through it.
     */
    private void setHomeKeyDispatchEnabled(boolean isDispatched) {
        Logger.debug(TAG, "enableHomeKeyDispatched, enable = "
                + isDispatched);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (alarm != null && alarm.talker == 1 && talkerStarted)
            return true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                Logger.debug(TAG,"press volume key,sys.alarm.status:" 
                        + SettingsHelper.getSystemProperty("sys.alarm.status"));
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.debug(TAG, "ACTION_DOWN");
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_CANCEL:
                Logger.debug(TAG, "ACTION_CANCEL");
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * A swipe shorter than 30% of the screen height counts as short; on a 2400 px display the
     * threshold is 720, so 700 is short and 720 is not.
     */
    private boolean isSwipeShort(float swipeDistanceY) {
        float dismissDistance = (float) (rootHeight * 3 / 10);
        return swipeDistanceY >= dismissDistance ? false : true;
    }

    /**
     * Hides the first screen and bottom bar, restores the bar's alpha and zeroes the offset before
     * dismissing, so the spring-back formulas start from the base positions next time.
     */
    private void resetSwipeState() {
        firstScreen.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        bottomLayout.setAlpha(1.0f);
        swipeOffset = 0;
        dismiss(false);
    }
 
    /**
     * Deletes the first stored alarm whose message is "Start Alarm Test" and closes the page; no
     * match or a null cursor returns without finishing, and the cursor is always closed.
     */
    private void deleteTestAlarm() {
        Cursor cursor = null;
        int id = 0;
        try {
            cursor = this.getContentResolver().query(Alarm.AlarmColumns.CONTENT_URI,
                    new String[] {"_id"},
                    "message=?",
                    new String[] {"Start Alarm Test"},
                    null);
            if (cursor == null) {
               return;
            }
            if (!cursor.moveToFirst()) {
               return;
            }
            id = cursor.getInt(0);
            AlarmHelper.deleteAlarm(getApplicationContext(), id);
            AlarmAlertFullScreen.this.finish();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * Broadcasts a request, naming this activity class, that the recents button be disabled while
     * the alarm rings.
     */
    public void disableRecentsButton() {
        Intent intent = new Intent("vivo.intent.action.SWITCH_RECENTS_BUTTON_STATE");
        intent.putExtra("disable", true);
        intent.putExtra("request_activity", getClass().getName());
        this.sendBroadcast(intent);
    }
    
    /**
     * Called from onCreate and every onResume so the navigation bar stays hidden.
     */
    private void hideSystemUi() {
        // 0x01600000: hidden status bar flags that disable the home, back and recents buttons
        int flag = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION 
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | 0x01600000;
        getWindow().getDecorView().setSystemUiVisibility(flag);
    }
    
    /**
     * Static with a weak reference so the telephony callback cannot keep a destroyed activity
     * alive; it reads the live call state from the manager rather than the callback argument.
     */
    static class PhoneCallStateListener extends PhoneStateListener {
        WeakReference<AlarmAlertFullScreen> screenRef;

        PhoneCallStateListener(final AlarmAlertFullScreen screen) {
            screenRef = new WeakReference<AlarmAlertFullScreen>(screen);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            final AlarmAlertFullScreen screen = screenRef.get();
            if (screen != null) {
                int callState = screen.telephonyManager.getCallState(); 
                Logger.debug(TAG, "onCallStateChanged,alarm is alarming, now call state is = " 
                        + callState);    

                if (callState == TelephonyManager.CALL_STATE_RINGING) {
                    screen.setHomeKeyDispatchEnabled(true);
                } else {
                    screen.setHomeKeyDispatchEnabled(false);
                }
               
            }
        }
    }

    /**
     * Works only when the device supports the camera effect and the effect flag is set; the flag
     * is cleared before the provider call, so repeated calls from snooze and dismiss paths do
     * nothing after the first.
     */
    private void cancelCameraEffect() {
        if (SettingsHelper.getInstance(getApplicationContext()).isCameraEffectSupported() && FeatureFlags.cameraEffectActive) {
            Logger.info(TAG, "cancelCameraAnimationEffect");
            FeatureFlags.cameraEffectActive = false;
            try {
                IVivoCameraProvider mVivoCameraProvider = IVivoCameraProvider.getService();
                if (mVivoCameraProvider != null) {
                    mVivoCameraProvider.setparam(10,0);
                    Logger.debug(TAG, "IVivoCameraProvider set param success!");
                } else {
                    Logger.error(TAG, "IVivoCameraProvider == null,set param fail!");
                }
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
        }
    }

    /**
     * Forwards blur view callbacks to the activity through a weak reference, dropping them once
     * the activity has been collected.
     */
    private static class BlurRenderCallback implements BlurRenderView.OnRenderListener {
        private WeakReference<AlarmAlertFullScreen> screenRef = null;
        BlurRenderCallback(WeakReference<AlarmAlertFullScreen> screen) {
            screenRef = screen;
        }

        @Override
        public void onRenderReady() {
            AlarmAlertFullScreen screen = screenRef.get();
            if (screen != null) {
                screen.applyBlur();
            }
        }

        @Override
        public void onFirstFrameFinished() {
            AlarmAlertFullScreen screen = screenRef.get();
            if (screen != null) {
                screen.onBlurFirstFrame();
            }
         }

        public void onBlurRadiusChanged(int blur_radius) {
            AlarmAlertFullScreen screen = screenRef.get();
            if (screen != null) {
                screen.updateBlurAlpha(blur_radius);
            }
        }
    }

    /**
     * The query runs in doInBackground and the results are bound on the main thread in
     * onPostExecute, up to three schedules.
     */
    AsyncTask<Void, Void, Cursor> scheduleLoadTask = new AsyncTask<Void, Void, Cursor>() {

        @Override
        protected void onPostExecute(Cursor result) {
            handleCursor(result);
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            return loadCursor(params);
        }

        protected Cursor loadCursor(Void... params) {
            Time now = new Time();
            now.set(System.currentTimeMillis());
            SettingsHelper.getInstance(getApplicationContext());
            Cursor c = SettingsHelper.querySchedules(getContentResolver(), now);
            return c;
        }

        // Column 0 gives the schedule name and column 2 its time in milliseconds stored as text;
        // rows past the third are read but not shown, and the cursor is closed in every case.
        protected void handleCursor(Cursor cursor) {
            Calendar calendar = Calendar.getInstance();
            try {
                if (cursor == null || cursor.getCount() == 0 ) {
                    return;
                }
                cursor.moveToFirst();
                for(int i=0;i<cursor.getCount();i++) {
                    // A non-numeric time throws here and is caught below, leaving the remaining
                    // rows unshown.
                    long alarmTime = Long.parseLong(cursor.getString(2));
                    calendar.setTimeInMillis(alarmTime);
                    CharSequence schText = DateFormat.format("kk:mm", calendar);
                    if (i==0) {
                        scheduleNameOne.setText(cursor.getString(0));
                        scheduleTimeOne.setText(schText);
                    }
                    else if (i==1) {
                        scheduleNameTwo.setText(cursor.getString(0));
                        scheduleTimeTwo.setText(schText);
                    }
                    else if (i==2) {
                        scheduleNameThree.setText(cursor.getString(0));
                        scheduleTimeThree.setText(schText);
                    }
                    
                    Logger.debug(TAG, "getSchTask,schtext:" + "," + schText);
                    cursor.moveToNext();
                }
                super.onPostExecute(cursor);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                cursor = null;
            }
        }
    };
    
    /**
     * After more than four snoozes the button dismisses directly with no slide; otherwise it
     * snoozes, and with no alarm the count reads 0, so snoozeAlarm's no-alarm branch closes the
     * page.
     */
    private View.OnClickListener snoozeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int snoozeNumber = 0;
            if (alarm != null) {
                snoozeNumber = alarm.snoozeNumber;
            }     
            Logger.debug(TAG, "snooze button click,snoozeNumber:" + snoozeNumber);
            if (snoozeNumber > 4) {
                dismiss(false);
                AlarmRingingPageTriggerDismissReportBean reportBean = new AlarmRingingPageTriggerDismissReportBean("1", TRIGGER);
                ReportManager.reportEvent("003|001|01|100", reportBean);
            } else {
                snoozeAlarm();
                if (alarm != null) {
                    AlarmRingingPageTriggerSnoozeReportBean reportBean = new AlarmRingingPageTriggerSnoozeReportBean(alarm.snoozeTalker, "1", TRIGGER);
                    ReportManager.reportEvent("001|001|01|100", reportBean);
                }
            }
        }
    };

    /**
     * Dismisses at once through resetSwipeState, without the slide animation used by the broadcast
     * and key paths.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.debug(TAG, "close button click");
            resetSwipeState();
            AlarmRingingPageTriggerDismissReportBean reportBean = new AlarmRingingPageTriggerDismissReportBean("1", TRIGGER);
            ReportManager.reportEvent("003|001|01|100", reportBean);
        }
    };

}
