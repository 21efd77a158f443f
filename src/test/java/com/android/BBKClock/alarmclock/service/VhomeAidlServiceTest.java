/*
 * Checks the alarm-list service that another app binds over AIDL. A caller whose package signature
 * is not accepted gets no answer. A caller that passes gets a JSON array of all stored alarms
 * through the callback it registers, both through the generated interface and through a raw binder
 * transaction. Answers are collected in answers, and the tests that need the check to pass apply
 * the ListedCaller shadow.
 */
package com.android.BBKClock.alarmclock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.Parcel;

import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBinder;

import java.util.ArrayList;
import java.util.List;

import app.aidl2.ICallBack;
import app.aidl2.IClockAidlInterface;
import app.util2.SignatureVerifier;

@RunWith(RobolectricTestRunner.class)
public class VhomeAidlServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance for each test, so answers starts empty every time.
     */
    private final List<String> answers = new ArrayList<>();
    /** The smart-home app's callback: it keeps each answer it hears. */
    private final ICallBack callback = new ICallBack.CallBackStub() {
        @Override
        public void onMessage(String message) {
            answers.add(message);
        }

        @Override
        public IBinder asBinder() {
            // The stub is a binder itself, so it returns itself. The raw-transaction test writes
            // this binder into its parcel.
            return this;
        }
    };

    /** Stands in for the signature check's verdict on a listed caller: no key for the real check can be made here. */
    @Implements(SignatureVerifier.class)
    public static class ListedCaller {
        @Implementation
        public static boolean verifyAllSignatures(String packageName, Context context) {
            // Returns true for every package. It only takes effect in tests whose @Config names
            // this shadow and instruments app.util2, because Robolectric shadows classes only in
            // instrumented packages.
            return true;
        }
    }

    /** Binds the service as the smart-home app does and asks for the alarm list. */
    private void askForAlarms() {
        // Registering the callback is what brings the answer: the tests read answers as soon as
        // this returns, so the answer is expected to arrive during the call.
        IBinder binder = Robolectric.buildService(VhomeAidlService.class).create().get().onBind(new Intent(app, VhomeAidlService.class));
        IClockAidlInterface.ClockAidlStub.asInterface(binder).registerCallback(callback);
    }

    @Test
    public void aCallerWhoseSignatureIsNotListedGetsNoAnswer() {
        PackageInfo caller = new PackageInfo();
        caller.packageName = "com.example.home";
        caller.signatures = new Signature[]{new Signature("30820122300d06092a864886f70d0101")};
        shadowOf(app.getPackageManager()).installPackage(caller);
        // The calling uid 10123 maps to the installed package, so that package's signature is the
        // one the service checks.
        shadowOf(app.getPackageManager()).setPackagesForUid(10123, "com.example.home");
        ShadowBinder.setCallingUid(10123);
        askForAlarms();
        assertTrue(answers.isEmpty());
    }

    @Test
    @Config(instrumentedPackages = "app.util2", shadows = ListedCaller.class)
    public void behindTheCheckTheAnswerListsTheStoredAlarms() throws Exception {
        Alarm alarm = new Alarm();
        alarm.hour = 6;
        alarm.minutes = 45;
        alarm.enabled = true;
        alarm.label = "Gym";
        AlarmHelper.saveNewAlarm(app, alarm, true);
        askForAlarms();
        // answers.get(0) is a JSON array with one entry per stored alarm, as counted by getAlarms
        // with no selection.
        JSONArray list = new JSONArray(answers.get(0));
        assertEquals(AlarmHelper.getAlarms(app.getContentResolver(), null).size(), list.length());
        // Ordered by time, so the 6:45 alarm comes before the preset ones.
        JSONObject first = list.getJSONObject(0);
        assertEquals(alarm.id, first.getInt("clockId"));
        // The hour has no leading zero: "6:45", not "06:45".
        assertEquals("6:45", first.getString("clockTime"));
        assertEquals("Gym", first.getString("remark"));
    }

    @Test
    @Config(instrumentedPackages = "app.util2", shadows = ListedCaller.class)
    public void aCallbackSentThroughTheBinderHearsTheAnswer() throws Exception {
        IBinder binder = Robolectric.buildService(VhomeAidlService.class).create().get().onBind(new Intent(app, VhomeAidlService.class));
        // The smart-home app's call arrives as a transaction carrying its callback's binder.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The token must equal the descriptor the stub checks, and code 1 must be the call that
        // takes the callback binder written next. The answer landing in answers shows that both
        // were read.
        data.writeInterfaceToken("com.vivo.vhome.IClockAidlInterface");
        data.writeStrongBinder(callback.asBinder());
        binder.transact(1, data, reply, 0);
        assertEquals(AlarmHelper.getAlarms(app.getContentResolver(), null).size(), new JSONArray(answers.get(0)).length());
    }
}
