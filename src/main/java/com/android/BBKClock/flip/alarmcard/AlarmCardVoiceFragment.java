/*
 * Fragment that runs one voice command for the alarm card: initData checks the network, then
 * creates or re-registers a voice interactor whose state callbacks start a speech session with a
 * time-dependent prompt. Partial transcripts are shown as they arrive; the final result goes
 * through handleErrorCode and, if no code is consumed there, handleNluResult parses the NLU JSON
 * and picks a hint card, an alarm-list dialog or an alarm operation run off the main thread. A
 * finished operation comes back through FragmentHandler as message 1 and shows the success card.
 * The three ViewFlipper children are addressed by INDEX_* constants, and nearly every path ends in
 * finishFragment, often through a delayed post on uiHandler. The flags recognizing, promptShowing,
 * firstAttempt, retrying and voiceCancelFlag carry state between these callbacks.
 */
package com.android.BBKClock.flip.alarmcard;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import helper.AlarmMoreDialogHelper;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.base.BaseFragment;
import com.android.BBKClock.base.BaseFragmentActivity;
import com.android.BBKClock.r.alarm.AlarmJoviCreateResultBean;
import com.android.BBKClock.view.ScaleAbleTextView;
import com.google.gson.Gson;
import com.vivo.agent.interact.NluResult;

import java.lang.ref.WeakReference;
import java.util.Locale;

import app.analytics.EventTracker;
import app.util2.LogUtils;
import app.util2.TimeFormatUtils;

import net.NetUtils;

import voice.interact.VoiceInteractor2;
import voice.interact.VoiceStateListener;

import speech.SpeechListener;
import speech.SpeechSession;

/**
 * Registered as the interactor's state listener in startRecognition, so interactor states arrive
 * in onStateChanged.
 */
public class AlarmCardVoiceFragment extends BaseFragment implements VoiceStateListener {
    private static final String TAG = "AlarmCardVoiceFragment";
    // 语音识别和结果视图覆盖区
    private static final int INDEX_VOICE_RESULT = 0;
    // 结果提示视图覆盖区
    private static final int INDEX_RESULT = 1;
    // 成功视图显示覆盖区
    private static final int INDEX_SUCCESS = 2;

    /**
     * initView fetches the children by position, so the layout's child order must match
     * INDEX_VOICE_RESULT, INDEX_RESULT and INDEX_SUCCESS; child 2 is cast to
     * VoiceCreateSuccessView.
     */
    private ViewFlipper cardFlipper;

    private ScaleAbleTextView titleText;  // 覆盖区1.
    private ScaleAbleTextView hintText;

    private ScaleAbleTextView voiceText;  // 覆盖区0.
    private VoiceAnimationView voiceAnimation;
    private ScaleAbleTextView statusText;

    VoiceCreateSuccessView successView;   // 覆盖区2.

    /**
     * Shared fade-in; startRecognition gives it a listener that strips it from the flipper once it
     * ends, and showListening and showNetworkError remove that listener again.
     */
    private Animation inAnimation;
    private Animation outAnimation;
    private Animation hintOutAnimation;
    private Animation slideAnimation;

    /**
     * True from interactor state 1 until state -1 or 0; startRecognition uses it to choose between
     * re-registering and starting a session directly, and networkTimeoutRunnable only reports a
     * slow network while it is false.
     */
    private boolean recognizing;
    /**
     * Marks that the listening prompt is up; states -1 and 0 only finish the fragment while it is
     * set, releaseRecognition only cancels while it is set, and showNetworkError clears it so
     * those paths do not finish a second time.
     */
    private boolean promptShowing = false;
    /**
     * Grants one retry: the first failed attempt re-prompts and clears it, a second failure shows
     * a hint and finishes; startRecognizer resets it for each new session, and code 30206 finishes
     * at once while it is still true.
     */
    private boolean firstAttempt = true;
    /**
     * Set by interactor state 14 and read by the next startRecognizer, which then uses the default
     * prompt instead of the time-based one and clears it.
     */
    private boolean userAgreed = false;
    /**
     * Package-private because AlarmOperateRunnable reads it after its delay: cancelRecognition
     * sets it so a queued operation is skipped, and showListening, startRecognizer and the success
     * message clear it.
     */
    boolean voiceCancelFlag = false;
    /**
     * Set when a result arrives or just before the failure path cancels the session, so the
     * onSessionEnd that follows does not finish the fragment ahead of the pending timers.
     */
    private boolean retrying = false;
    /**
     * Also read from the pool thread by AlarmOperateTask.
     */
    Context hostActivity;
    /**
     * Created once in startRecognition and destroyed on state -1 or in releaseRecognition; when
     * null, the next startRecognition builds a new one.
     */
    private VoiceInteractor2 nluRecognizer;
    /**
     * Replaced by a fresh RecognitionCallback on every startRecognizer; cancelRecognition and the
     * failure path act on whichever session is current.
     */
    private SpeechSession recognition;

    /**
     * Every delayed finish and success-animation step is posted here, and AlarmOperateTask sends
     * its result message here, so onDestroy can drop them all at once.
     */
    Handler uiHandler;

    /**
     * Holds the fragment weakly so queued messages do not keep it alive; a message arriving after
     * the fragment is collected is ignored.
     */
    private static class FragmentHandler extends Handler {
        private final WeakReference<AlarmCardVoiceFragment> fragmentRef;
        FragmentHandler(@NonNull Looper looper, AlarmCardVoiceFragment ref) {
            super(looper);
            this.fragmentRef = new WeakReference<>(ref);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            AlarmCardVoiceFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                // Sent by AlarmOperateTask only after an alarm was enabled or added, with the
                // NluResult as obj; a missing obj just closes the card.
                case 1:
                    if (msg.obj == null) {
                        LogUtils.logDebug(TAG, "obj is null");
                        fragment.finishFragment();
                        return;
                    }
                    // The alert schedule is updated before the success card shows the new alarm.
                    AlarmHelper.setNextAlert(fragment.hostActivity, false);
                    fragment.showCreateSuccess((NluResult) msg.obj);
                    fragment.voiceCancelFlag = false;
                    EventTracker.reportEvent("100|47|1|7", new AlarmJoviCreateResultBean(1));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_voice_fragment;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        hostActivity = getActivity();
        // Bound to the looper of the thread running initView, so messages sent from the pool
        // thread are handled there.
        uiHandler = new FragmentHandler(Looper.myLooper(), this);
        cardFlipper = rootView.findViewById(R.id.wrapper_voice_flipper);
        // The result child holds the large title and the small hint used by showHintMessage and
        // showNetworkError.
        View layout = cardFlipper.getChildAt(INDEX_RESULT);
        titleText = layout.findViewById(R.id.alarm_card_hint_large_text);
        hintText = layout.findViewById(R.id.alarm_card_hint_small_text);
        layout = cardFlipper.getChildAt(INDEX_VOICE_RESULT);
        voiceText = layout.findViewById(R.id.voice_recognize_result);
        voiceAnimation = layout.findViewById(R.id.voice_recognize_animation);
        statusText = layout.findViewById(R.id.voice_recognize_status_text);

        successView = (VoiceCreateSuccessView) cardFlipper.getChildAt(INDEX_SUCCESS);

        inAnimation = AnimationUtils.loadAnimation(hostActivity, R.anim.result_fragment_fade_in);
        outAnimation = AnimationUtils.loadAnimation(hostActivity, R.anim.result_fragment_fade_out);
        hintOutAnimation = AnimationUtils.loadAnimation(hostActivity, R.anim.result_hint_fragment_fade_out);
        slideAnimation = AnimationUtils.loadAnimation(hostActivity, R.anim.weather_guide_slide);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Recognition starts as soon as data initialisation runs, with no user action.
        startRecognition();
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The recognizer is released first, then every pending post and message on uiHandler is
        // dropped so no delayed finish, success step or AlarmOperateRunnable fires after
        // destruction.
        releaseRecognition();
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Cancels the session only while it is still recognizing, but sets voiceCancelFlag in every
     * case so an AlarmOperateRunnable waiting out its delay reports a cancel instead of changing
     * alarms.
     */
    private void cancelRecognition() {
        if (recognition != null && recognition.isRecognizing()) {
            recognition.cancel();
        }
        voiceCancelFlag = true;
    }

    /**
     * Cancels only while the listening prompt is up, then destroys and forgets the interactor;
     * with no interactor the second step is skipped.
     */
    private void releaseRecognition() {
        // end recognition if there is one in progress
        if (promptShowing) {
            cancelRecognition();
        }
        if (nluRecognizer != null) {
            nluRecognizer.destroy();
            nluRecognizer = null;
        }
    }

    /**
     * Parses the NLU JSON with Gson and routes on its action and slots; a null parse closes the
     * card at once. Most branches show a hint first and finish after 1.5 or 2 s so the text can be
     * read.
     */
    private void handleNluResult(String nluResult) {
        final NluResult result = new Gson().fromJson(nluResult, NluResult.class);

        if (result == null) {
            finishFragment();
            return;
        }

        final String gen_action = result.getAction();
        // Slot values are cast to String and a missing key yields null; an operate action with no
        // operation slot therefore falls through to the final default-hint branch.
        final String operation = (String) result.getSlot().get("operation");
        final String semantic_label = (String) result.getSlot().get("semantic_label");
        final String clock_calculated = (String) result.getSlot().get("clock_calculated");

        if ("alarm.operate_alarm".equals(gen_action) && operation != null) {
            LogUtils.logDebug(TAG, "action is " + gen_action + ", operation is " + operation);
            switch (operation) {
                case "open":
                    // Only an empty clock_calculated gets the default hint; a null one, like any
                    // other value, goes to the alarm operation, which waits 1.2 s on uiHandler and
                    // can still be cancelled in that window through voiceCancelFlag.
                    if ("".equals(clock_calculated)) {
                        showHintMessage(getString(R.string.alarm_alert_app_show_default_hint));
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finishFragment();
                            }
                        }, 2000L);
                        EventTracker.reportEvent("100|47|1|7", new AlarmJoviCreateResultBean(2, 6));
                    } else {
                        uiHandler.postDelayed(new AlarmOperateRunnable(this, result), 1200L);
                    }
                    break;
                // The hint shows first, then after 1.5 s the card is closed and the alarm list is
                // opened with the parsed result.
                case "query":
                    showHintMessage(getString(R.string.alarm_alert_app_query_alarm));
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishFragment();
                            AlarmMoreDialogHelper.openAlarmList(hostActivity, result);
                        }
                    }, 1500L);
                    break;
                // Both operations share the close hint and the same delayed alarm list.
                case "delete":
                case "close":
                    showHintMessage(getString(R.string.alarm_alert_app_close_alarm));
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishFragment();
                            AlarmMoreDialogHelper.openAlarmList(hostActivity, result);
                        }
                    }, 1500L);
                    break;
                // An unknown operation closes the card with no hint.
                default:
                    finishFragment();
                    break;
            }
        } else if ("alarm.nonsupport".equals(gen_action)) {
            // Both unsupported cases finish after the same 2 s delay; only the hint text and the
            // reported event differ.
            if ("alarm.past_alarm".equals(semantic_label)) {
                showHintMessage(getString(R.string.alarm_alert_app_beyond_now_time));
                // 当前时刻之前的时间
                EventTracker.reportEvent("100|47|1|7", new AlarmJoviCreateResultBean(2, 7));
            } else {
                showHintMessage(getString(R.string.alarm_alert_app_show_unsupported_hint));
                EventTracker.reportEvent("100|47|1|7", new AlarmJoviCreateResultBean(2, 5));
            }
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishFragment();
                }
            }, 2000L);
        } else if ("alarm.modify_alarm".equals(gen_action)) {
            // A modify request gets the same hint and alarm-list path as close.
            showHintMessage(getString(R.string.alarm_alert_app_close_alarm));
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishFragment();
                    AlarmMoreDialogHelper.openAlarmList(hostActivity, result);
                }
            }, 1500L);
        } else {
            // Any other action, including an operate action without an operation slot, shows the
            // default hint and finishes after 2 s.
            showHintMessage(getString(R.string.alarm_alert_app_show_default_hint));
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishFragment();
                }
            }, 2000L);
            EventTracker.reportEvent("100|47|1|7", new AlarmJoviCreateResultBean(2, 6));
        }
    }

    /**
     * Fills and shows the success card for a newly set alarm. parseAlarmTime returns hour, minute
     * and weekday in slots 0, 1 and 2; seconds are fixed at 0, and the resulting trigger time is
     * used only to name the day of a one-off alarm.
     */
    private void showCreateSuccess(NluResult nluResult) {
        LogUtils.logDebug(TAG, "showCreateSuccess");
        if (voiceAnimation != null) {
            voiceAnimation.resetAnimation();
        }
        cardFlipper.setInAnimation(inAnimation);
        int[] time = AlarmMoreDialogHelper.parseAlarmTime(nluResult);
        int hour = time[0];
        int minute = time[1];
        int second = 0;
        int weekday = time[2];
        long triggerMillis = AlarmMoreDialogHelper.buildAlarmCalendar(hour, minute, second, weekday).getTimeInMillis();
        String dayOfWeek = null;
        final String repeatRaw = (String) nluResult.getSlot().get("repeat_raw");
        final String repeat = (String) nluResult.getSlot().get("repeat");
        // "0000000" or an empty repeat is a one-off alarm, labelled with the weekday of the
        // trigger time in the Chinese locale; a null repeat with a null repeatRaw leaves the label
        // null.
        if ("0000000".equals(repeat) || "".equals(repeat)) {
            dayOfWeek = AlarmMoreDialogHelper.formatWeekday(triggerMillis, Locale.CHINA);
        } else if (repeatRaw != null) {
            // For this pattern the six characters at positions 2, 5, 8, 11, 14 and 17 of repeatRaw
            // are joined by two spaces, so repeatRaw must be at least 18 characters long.
            if ("1110111".equals(repeat)) {
                StringBuilder sb = new StringBuilder();
                sb.append(repeatRaw.charAt(2)).append("  ").append(repeatRaw.charAt(5))
                        .append("  ").append(repeatRaw.charAt(8)).append("  ")
                        .append(repeatRaw.charAt(11)).append("  ").append(repeatRaw.charAt(14))
                        .append("  ").append(repeatRaw.charAt(17));
                dayOfWeek = sb.toString();
            } else if (AlarmMoreDialogHelper.isFiveDayRepeat(repeat)
                    && !repeat.contains("1111")) {
                StringBuilder sb = new StringBuilder();
                sb.append(repeatRaw.charAt(2)).append("  ").append(repeatRaw.charAt(5))
                        .append("  ").append(repeatRaw.charAt(8)).append("  ")
                        .append(repeatRaw.charAt(11)).append("  ").append(repeatRaw.charAt(14));
                dayOfWeek = sb.toString();
            } else if (!"1111111".equals(repeat)) {
                String temp = repeatRaw;
                if (temp.contains("、")) {
                    temp = temp.replaceAll("、", "  ");
                }
                temp = temp.substring(1);
                dayOfWeek = temp;
            } else {
                dayOfWeek = repeatRaw;
            }
        }
        // The success child is filled before the flip to it with the fade-in; showMark precedes
        // the mark animation posted 150 ms later, and the card closes 1.5 s after it appears.
        successView.showResult(hour, minute, dayOfWeek);
        cardFlipper.setDisplayedChild(INDEX_SUCCESS);
        AlarmMoreDialogHelper.playCreateFeedback(hostActivity);
        successView.showMark();

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                successView.playRightMark();
            }
        }, 150L);

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cardFlipper.setInAnimation(null);
                cardFlipper.setOutAnimation(null);
                finishFragment();
            }
        }, 1500L);
    }

    /**
     * Single-line hint layout: hides the small hint and zeroes the margins showNetworkError sets
     * on both texts. The tap listener only removes itself, which replaces the network-settings
     * listener showNetworkError may have installed.
     */
    private void showHintMessage(String hintStr) {
        if (voiceAnimation != null) {
            voiceAnimation.resetAnimation();
        }
        titleText.setText(hintStr);
        hintText.setVisibility(View.GONE);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) titleText.getLayoutParams();
        params.bottomMargin = 0;
        titleText.setLayoutParams(params);
        params = (ConstraintLayout.LayoutParams) hintText.getLayoutParams();
        params.topMargin = 0;
        hintText.setLayoutParams(params);
        cardFlipper.getChildAt(INDEX_RESULT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setOnClickListener(null);
            }
        });
        cardFlipper.setDisplayedChild(INDEX_RESULT);
    }

    /**
     * Posted on interactor state 102; reports a slow network only when no session is active, so it
     * does nothing while recognition is running.
     */
    private final Runnable networkTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!recognizing) {
                showNetworkError(false);
                LogUtils.logDebug(TAG, "bad Network");
            }
        }
    };

    /**
     * Two-line error card whose title depends on notConnect; it clears promptShowing, closes the
     * card after 3 s, and opens network settings if tapped before then.
     */
    private void showNetworkError(boolean notConnect) {
        promptShowing = false;
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(getString(R.string.check_settings));
        if (notConnect) {
            titleText.setText(getString(R.string.alarm_alert_app_show_network_not_connect));
        } else {
            titleText.setText(getString(R.string.alarm_alert_app_show_network_slow));
        }
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) titleText.getLayoutParams();
        params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.voice_text_margin);
        titleText.setLayoutParams(params);
        params = (ConstraintLayout.LayoutParams) hintText.getLayoutParams();
        params.topMargin = getResources().getDimensionPixelOffset(R.dimen.voice_hint_margin);
        hintText.setLayoutParams(params);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishFragment();
            }
        }, 3000L);
        cardFlipper.getChildAt(INDEX_RESULT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlarmMoreDialogHelper.openNetworkSettings(hostActivity.getApplicationContext());
            }
        });
        // Fade-in paired with the hint fade-out; the listener startRecognition attached is removed
        // so this fade-in stays set on the flipper after it ends.
        cardFlipper.setInAnimation(inAnimation);
        cardFlipper.setOutAnimation(hintOutAnimation);
        inAnimation.setAnimationListener(null);
        cardFlipper.setDisplayedChild(INDEX_RESULT);
    }

    public void finishFragment() {
        // If canGoBack throws, the whole activity is finished instead. This method is
        // also called from AlarmOperateTask's pool thread.
        try {
            if (getActivity() != null) {
                // An activity of any other type is left as it is.
                if (getActivity() instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity) getActivity()).canGoBack();
                }
            }
        } catch (Exception ex) {
            LogUtils.logErrorTagged(TAG, "finishFragment Exception: " + ex);
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Reacts to interactor states. State -1 also destroys the interactor so the next
     * startRecognition builds a new one; -1 and 0 stop recognizing and close the card only while
     * the prompt is up; 16 and 101 close it at once; 1 starts a session; 14 sets userAgreed.
     */
    @Override
    public void onStateChanged(int state) {
        LogUtils.logDebug(TAG, "onStateChanged: state is" + state);
        switch (state) {
            case -1:
                if (nluRecognizer != null) {
                    nluRecognizer.destroy();
                    nluRecognizer = null;
                }
                recognizing = false;
                if (promptShowing) {
                    finishFragment();
                    EventTracker.reportEvent("100|47|1|7", new AlarmJoviCreateResultBean(2, 3));
                }
                break;
            case 0:
                recognizing = false;
                if (promptShowing) {
                    finishFragment();
                    EventTracker.reportEvent("100|47|1|7", new AlarmJoviCreateResultBean(2, 3));
                }
                break;
            case 16:
            case 101:
                LogUtils.logDebug(TAG, "refuse or interrupt");
                finishFragment();
                break;
            case 1:
                recognizing = true;
                cardFlipper.setInAnimation(inAnimation);
                startRecognizer();
                break;
            case 14:
                userAgreed = true;
                LogUtils.logDebug(TAG, "agree");
                break;
            case 102:
                LogUtils.logDebug(TAG, "error netWork");
                // Any queued check is removed first so repeated 102 states leave at most one
                // pending.
                uiHandler.removeCallbacks(networkTimeoutRunnable);
                uiHandler.post(networkTimeoutRunnable);
                EventTracker.reportEvent("100|47|1|7", new AlarmJoviCreateResultBean(2, 1));
                break;
            default:
                break;
        }
    }

    /**
     * Session subclass that receives final results and the session end; streaming callbacks go to
     * recognizeCallback.
     */
    private class RecognitionCallback extends SpeechSession {
        RecognitionCallback(SpeechListener callback, Bundle params) {
            super(callback, params);
        }

        /**
         * Returns true when the code was consumed here, each branch finishing the card or showing
         * a hint or network error; unlisted codes, including the -1 used when the code is missing,
         * return false and the NLU JSON is parsed instead.
         */
        private boolean handleErrorCode(int code) {
            LogUtils.logDebug(TAG, "code is " + code);
            boolean errorHandled = true;
            switch (code) {
                case 300:
                case 301:
                case 10001:
                case 10004:
                case 20400:
                    LogUtils.logDebug(TAG, "BAD_VIVO_SERVER");
                    finishFragment();
                    EventTracker.reportEvent("100|47|1|7", new AlarmJoviCreateResultBean(2, 2));
                    break;
                case 15105:
                    LogUtils.logDebug(TAG, "error network time out");
                    showNetworkError(false);
                    EventTracker.reportEvent("100|47|1|7", new AlarmJoviCreateResultBean(2, 1));
                    break;
                case 30206:
                    // Finishes at once while no retry has happened; after a retry it shows the
                    // default hint for 2 s first.
                    if (firstAttempt) {
                        finishFragment();
                    } else {
                        showHintMessage(getString(R.string.alarm_alert_app_show_default_hint));
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finishFragment();
                            }
                        }, 2000L);
                    }
                    EventTracker.reportEvent("100|47|1|7", new AlarmJoviCreateResultBean(2, 4));
                    break;
                case 30207:
                    LogUtils.logDebug(TAG, "error recognizing interrupted");
                    showNetworkError(false);
                    EventTracker.reportEvent("100|47|1|7", new AlarmJoviCreateResultBean(2, 4));
                    break;
                case 30203:
                case 30211:
                    finishFragment();
                    EventTracker.reportEvent("100|47|1|7", new AlarmJoviCreateResultBean(2, 3));
                    break;
                case 30213:
                    showNetworkError(false);
                    EventTracker.reportEvent("100|47|1|7", new AlarmJoviCreateResultBean(2, 4));
                    break;
                default:
                    errorHandled = false;
                    break;
            }
            return errorHandled;
        }

        @Override
        public void onSessionEnd() {
            // Consumes the flag once, so only the end after a result or the cancel issued in the
            // failure path skips finishing.
            if (retrying) {
                retrying = false;
            } else {
                finishFragment();
            }
        }

        @Override
        public void onRecognitionResult(boolean success, Bundle results) {
            // retrying is set before any handling, so the session end that follows leaves closing
            // the card to the paths and timers started here.
            if (success) {
                retrying = true;
                int code = results.getInt("result_key_code", -1);
                String msg = results.getString("result_key_msg", "");
                String asrResult = results.getString("result_key_asr", "");
                String nluResult = results.getString("result_key_nlu", "");
                LogUtils.logDebug(TAG, "onRecognitionResult: result[ code=" + code + ", msg=" + msg +
                        ", asr=" + asrResult + ", json=" + nluResult + "]");
                boolean errorHandled = handleErrorCode(code);
                if (!errorHandled) {
                    handleNluResult(nluResult);
                }
            } else {
                // A failure is acted on only when result_key_attempt is true; otherwise this
                // method does nothing.
                boolean attempt = results.getBoolean("result_key_attempt", false);
                LogUtils.logDebug(TAG, "hasAttempt is " + attempt);
                if (attempt) {
                    // The first failure re-prompts and listens again, clearing firstAttempt so
                    // that a second failure shows the default hint, cancels the session and closes
                    // the card after 2 s.
                    if (firstAttempt) {
                        showListening(getString(R.string.alarm_alert_app_repeat_speech));
                        restartListening();
                        firstAttempt = false;
                    } else {
                        showHintMessage(getString(R.string.alarm_alert_app_show_default_hint));
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finishFragment();
                            }
                        }, 2000L);
                        retrying = true;
                        recognition.cancel();
                        EventTracker.reportEvent("100|47|1|7", new AlarmJoviCreateResultBean(2, 6));
                    }
                }
            }
        }
    }

    /**
     * Streaming callbacks: each partial transcript replaces the shown text, and the end of speech
     * starts the finish animation; the other events are ignored.
     */
    private final SpeechListener recognizeCallback = new SpeechListener() {
        @Override
        public void onAudioBuffer(byte[] data) {}

        @Override
        public void onPartialResult(Bundle partialResults) {
            String asrResult = partialResults.getString("result_key_asr");
            showRecognizedText(asrResult);
        }

        @Override
        public void onSpeechBegin() {}

        @Override
        public void onEvent(Bundle results) {}

        @Override
        public void onSpeechEnd() {
            if (voiceAnimation != null) {
                voiceAnimation.startFinishAnimation();
            }
        }

        @Override
        public void onVolumeChanged(float scale) {}
    };

    /**
     * Resets the prompt state, then takes one of four paths: no network shows the not-connected
     * error; no interactor creates one, registers this fragment as listener and initializes it,
     * after which state 1 calls startRecognizer; an idle interactor is re-registered; an
     * interactor already recognizing starts a session directly.
     */
    private void startRecognition() {
        if (voiceAnimation != null) {
            voiceAnimation.resetAnimation();
        }
        promptShowing = false;
        // Once the next fade-in ends the flipper's in-animation is removed, so later flips are
        // unanimated unless a method sets it again.
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                cardFlipper.setInAnimation(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        if (!NetUtils.isNetworkAvailable(hostActivity)) {
            showNetworkError(true);
            EventTracker.reportEvent("100|47|1|7", new AlarmJoviCreateResultBean(2, 1));
        } else {
            if (nluRecognizer == null) {
                nluRecognizer = VoiceInteractor2.create(hostActivity,
                        "YOUR_APP_KEY", Looper.getMainLooper());
                nluRecognizer.setStateListener(this);
                nluRecognizer.initialize();
            } else if (!recognizing) {
                nluRecognizer.register();
            } else {
                startRecognizer();
            }
        }
    }

    /**
     * Listening layout: the prompt is centered at full text size and wraps its content, and the
     * flip to the voice child is unanimated. A tap cancels recognition and closes the card.
     */
    private void showListening(String hintStr) {
        if (voiceAnimation != null) {
            voiceAnimation.stopAnimation();
        }
        promptShowing = true;
        voiceCancelFlag = false;
        voiceText.setTextColor(ContextCompat.getColor(hostActivity, R.color.alarm_voice_text_color));
        voiceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.result_txt_size));
        voiceText.setText(hintStr);
        final ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) voiceText.getLayoutParams();
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        params.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        params.topMargin = getResources().getDimensionPixelOffset(R.dimen.speech_text_util_margin_top);
        params.leftMargin = 0;
        voiceText.setLayoutParams(params);
        cardFlipper.getChildAt(INDEX_VOICE_RESULT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelRecognition();
                finishFragment();
                EventTracker.reportName("100|45|1|10");
            }
        });
        cardFlipper.setInAnimation(null);
        cardFlipper.setOutAnimation(null);
        inAnimation.setAnimationListener(null);
        cardFlipper.setDisplayedChild(INDEX_VOICE_RESULT);
    }

    /**
     * Transcript layout: smaller text pinned to the start with a fixed width. If the voice child
     * is already showing only the text changes; otherwise a one-shot layout listener trims the
     * text and the flipper switches with fade animations.
     */
    private void showRecognizedText(String asrResult) {
        if (voiceAnimation != null) {
            voiceAnimation.startAnimation();
        }
        cardFlipper.setInAnimation(inAnimation);
        cardFlipper.setOutAnimation(outAnimation);
        voiceText.setTextColor(ContextCompat.getColor(hostActivity, R.color.voice_guide_hint_text));
        voiceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.result_txt_size_small));

        final ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) voiceText.getLayoutParams();
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.UNSET;
        params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.voice_result_text_margin_horizontal);
        params.topMargin = getResources().getDimensionPixelOffset(R.dimen.voice_result_text_margin_top) ;
        params.width = getResources().getDimensionPixelOffset(R.dimen.voice_result_text_max_width);
        voiceText.setLayoutParams(params);

        if (cardFlipper.getDisplayedChild() == INDEX_VOICE_RESULT) {
            voiceText.setText(asrResult);
        } else {
            voiceText.setText(asrResult);
            // Once laid out, keep only the tail of the text when it wraps past one line.
            voiceText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    voiceText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Keeps as many trailing characters as fit on the first line: with 30
                    // characters and a first line ending at 18, substring(12, 30) keeps the last
                    // 18.
                    if (voiceText.getLineCount() > 1) {
                        int textLength = voiceText.getText().length();
                        int offset = voiceText.getLayout().getLineVisibleEnd(0);
                        String text = voiceText.getText().toString();
                        text = text.substring(textLength - offset, textLength);
                        voiceText.setText(text);
                    }
                }
            });
            cardFlipper.setDisplayedChild(INDEX_VOICE_RESULT);
        }

        // A tap during transcription cancels and closes like the listening tap, but reports a
        // different event name.
        cardFlipper.getChildAt(INDEX_VOICE_RESULT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelRecognition();
                finishFragment();
                EventTracker.reportName("100|46|1|10");
            }
        });
    }

    private void startRecognizer() {
        // Requires initView to have run. voiceAnimation is dereferenced here without a null
        // check.
        voiceAnimation.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        String hintSentence;
        // userAgreed selects the default prompt; otherwise the time of day decides: from 14:00 up
        // to 23:59:59 the default prompt, from 11:00 up to 14:00 hint5, and at other times a
        // prompt suggesting an hour.
        if (userAgreed) {
            hintSentence = getString(R.string.default_app_show_prompt);
        } else {
            long currentTime = System.currentTimeMillis();
            long timeEndLimit = AlarmMoreDialogHelper.getTodayMillis(23, 59, 59);
            long timeMorningLimit = AlarmMoreDialogHelper.getTodayMillis(11, 0, 0);
            long timeNoonLimit = AlarmMoreDialogHelper.getTodayMillis(14, 0, 0);
            int hour = TimeFormatUtils.getRoundedHours(currentTime);
            int min = TimeFormatUtils.getRoundedMinutes(currentTime);
            if (timeNoonLimit <= currentTime && currentTime < timeEndLimit) {
                hintSentence = getString(R.string.default_app_show_prompt);
            } else if (timeMorningLimit <= currentTime && currentTime < timeNoonLimit) {
                hintSentence = getString(R.string.days_ago_hint5);
            } else {
                // The suggested hour is the rounded hour plus 2, or plus 3 from minute 30 on:
                // rounded values of 8:00 and 8:15 give "10" with hint6 and hint4, while 8:45 gives
                // "11".
                if (min == 0) {
                    hintSentence = getString(R.string.days_ago_hint6, Integer.toString(hour + 2));
                } else if (min > 0 && min < 30) {
                    hintSentence = getString(R.string.days_ago_hint4, Integer.toString(hour + 2));
                } else {
                    hintSentence = getString(R.string.days_ago_hint6, Integer.toString(hour + 3));
                }
            }
        }

        // showListening puts up the prompt first; the flags are then reset for a fresh session,
        // whose extras request NLU, no window, and audio plus vibration feedback.
        showListening(hintSentence);
        userAgreed = false;
        firstAttempt = true;
        promptShowing = true;
        voiceCancelFlag = false;
        Bundle p = new Bundle();
        p.putBoolean("extra_key_nlu", true);
        p.putBoolean("extra_key_window", false);
        p.putBoolean("extra_key_feedback_audio", true);
        p.putBoolean("extra_key_feedback_vibrate", true);
        // Each start builds a new session object, with recognizeCallback receiving its streaming
        // events.
        recognition = new RecognitionCallback(recognizeCallback, p);
        nluRecognizer.startInteraction(recognition);
    }
}
