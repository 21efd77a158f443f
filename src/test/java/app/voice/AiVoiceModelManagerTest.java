/*
 * Sends JSON commands through the command listener that AiInterfaceModel holds, then checks both
 * the effect on the alarm provider and the answer the app posts back. Each answer is read as the
 * last event the manager API recorded.
 */
package app.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.vivo.aivoice.sdk.AiInterfaceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The voice assistant's commands reach the app through the listener the Application installs. */
@RunWith(RobolectricTestRunner.class)
public class AiVoiceModelManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void createAlarmCommandAddsTheAlarmAndAnswers() {
        AiInterfaceModel.getmCommandListener().handleCommand("{\"intent\":\"create_alarm\",\"payload\":{\"clock\":\"8:15\"}}");

        // Selects by hour and minutes as strings, so the alarm is found whatever its other columns
        // hold.
        List<Alarm> alarms = AlarmHelper.getAlarms(app.getContentResolver(), "hour=? and minutes=?", new String[]{"8", "15"});
        assertEquals(1, alarms.size());
        assertTrue(alarms.get(0).enabled);
        List<String> answers = AiInterfaceModel.getmAivoiceManagerApi().getEvents();
        String answer = answers.get(answers.size() - 1);
        // The answer must report success and carry the stored alarm's id, tying the reply to the
        // row just added.
        assertTrue(answer, answer.contains("\"status\":\"success\"") && answer.contains("\"alarm_id\":\"" + alarms.get(0).id + "\""));

        // The same time again is not added twice; the answer says it exists.
        AiInterfaceModel.getmCommandListener().handleCommand("{\"intent\":\"create_alarm\",\"payload\":{\"clock\":\"8:15\"}}");
        assertEquals(1, AlarmHelper.getAlarms(app.getContentResolver(), "hour=? and minutes=?", new String[]{"8", "15"}).size());
        answers = AiInterfaceModel.getmAivoiceManagerApi().getEvents();
        assertTrue(answers.get(answers.size() - 1).contains("\"alarm_has_exists\":\"true\""));
    }

    @Test
    public void setTimerQueryWithoutControlAnswers() {
        // Without a control field the timer command is only a query; the test requires a success
        // answer and checks nothing else.
        AiInterfaceModel.getmCommandListener().handleCommand("{\"intent\":\"timer_stopwatch\",\"payload\":{\"tool\":\"set_timer\"}}");

        List<String> answers = AiInterfaceModel.getmAivoiceManagerApi().getEvents();
        String answer = answers.get(answers.size() - 1);
        assertTrue(answer, answer.contains("\"status\":\"success\""));
    }
}
