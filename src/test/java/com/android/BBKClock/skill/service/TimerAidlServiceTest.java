/*
 * Binds TimerAidlService under Robolectric and wraps its binder as a SkillAidl. Through it the
 * test sends JSON commands as an assistant would and reads each answer through a registered
 * callback. The test adds a world city twice, asks for an hour difference, and checks both the
 * replies and the stored city ids.
 */
package com.android.BBKClock.skill.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import aidl.SkillAidl;
import aidl.SkillCallback;
import app.clock.city.CityUtils;
import app.prefs.CityPersistence;

@RunWith(RobolectricTestRunner.class)
public class TimerAidlServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built per test instance from the service's own binder in the same process, so the calls
     * below run as direct method calls.
     */
    private final SkillAidl skill = SkillAidl.Stub.asInterface(Robolectric.buildService(TimerAidlService.class).create().get()
            .onBind(new Intent(app, TimerAidlService.class)));

    /** Sends one command as the assistant does and returns the data of the result it is called back with. */
    private JSONObject run(String command, String data) throws Exception {
        final String[] result = new String[1];
        // The command is sent before the callback is registered, and result[0] is read straight
        // after. This order passes only if registering hands over the pending result on the
        // calling thread. Otherwise result[0] stays null and parsing it fails.
        skill.executeCommand(new JSONObject().put("command", command).put("data", data).toString());
        skill.registerCallback(new SkillCallback.Stub() {
            @Override
            public void onResult(String json) {
                result[0] = json;
            }
        });
        JSONObject answer = new JSONObject(result[0]);
        assertEquals(200, answer.getInt("code"));
        assertEquals(command, answer.getString("command"));
        // The answer's "data" field is itself a JSON string, so it is parsed a second time.
        return new JSONObject(answer.getString("data"));
    }

    @Test
    public void addsAWorldCityAndAnswersTheHourDifference() throws Exception {
        assertEquals(1, run("add_world_time", "{\"cityName\":\"Tokyo\"}").getInt("cityId"));
        // Looks Tokyo's id up by name and requires it among the stored, split city ids.
        assertTrue(CityUtils.splitToList(CityPersistence.loadCityIds(app)).contains(CityUtils.findCityIdByName(app, "Tokyo")));
        // A second add of the same city is answered as already there.
        assertEquals(2, run("add_world_time", "{\"cityName\":\"Tokyo\"}").getInt("cityId"));
        // Neither zone keeps summer time: Tokyo is an hour ahead of Shanghai all year.
        assertEquals(1, run("world_time_hour_diff", "{\"cityName\":\"Shanghai\",\"compareCityName\":\"Tokyo\"}").getLong("hourDiff"));
    }
}
