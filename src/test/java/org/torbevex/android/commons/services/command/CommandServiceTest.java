/*
 * Checks that CommandService runs a scheduled command, sets an alarm for a retry when the first
 * attempt throws, and then runs the command again with the next attempt number. FlakyCommand
 * writes each run into the shared runs list and saves its name into a Bundle, so it survives being
 * carried in intents between the scheduling call, the service and the alarm. The test plays the
 * system's part: it takes the recorded service start and the alarm's saved intent and delivers
 * them to the service itself.
 */
package org.torbevex.android.commons.services.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommandServiceTest {
    /**
     * Static and thread-safe, because commands run on the service's own thread while the test
     * thread polls the list.
     */
    static final List<String> runs = new CopyOnWriteArrayList<>();

    /** Fails on its first run, so the service must retry it. */
    public static class FlakyCommand extends Command {
        private String name;

        /**
         * Leaves name null; restoreFrom fills it when the command is rebuilt from a Bundle.
         */
        public FlakyCommand() {
        }

        FlakyCommand(String name) {
            this.name = name;
        }

        @Override
        public String getExecutionId() {
            return name;
        }

        @Override
        public void execute(Context context, int attempt) {
            runs.add(name + "#" + attempt);
            // Attempts count from 1, so only the first run throws and the retry, attempt 2,
            // returns normally.
            if (attempt == 1) {
                throw new IllegalStateException("first attempt fails");
            }
        }

        @Override
        public void saveTo(Bundle b) {
            // Keeps whatever the base class saves and adds the name under its own key, which
            // restoreFrom reads back.
            super.saveTo(b);
            b.putString("FlakyCommand.name", name);
        }

        @Override
        public void restoreFrom(Bundle b) {
            name = b.getString("FlakyCommand.name");
        }
    }

    /**
     * Polls for up to about a minute without running the main looper, since commands run on
     * another thread.
     */
    private static void await(int count) throws InterruptedException {
        for (int i = 0; i < 6000 && runs.size() < count; i++) {
            Thread.sleep(10);
        }
        assertEquals(count, runs.size());
    }

    @Test
    public void runsScheduledCommandAndItsRetry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CommandService.scheduleCommand(app, new FlakyCommand("job"));
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<CommandService> service = Robolectric.buildService(CommandService.class, started).create().startCommand(0, 1);
        await(1);

        // The failure set an alarm for the retry, 0.5 s on; it comes back as a start of the same service.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm retry = null;
        // The alarm is set after the failed run, possibly a little later, so this polls until one
        // exists.
        for (int i = 0; i < 6000 && retry == null; i++) {
            retry = alarms.getNextScheduledAlarm();
            Thread.sleep(10);
        }
        assertNotNull(retry);
        // The trigger must be at most 0.5 s from now; a trigger already in the past also passes.
        assertTrue(retry.getTriggerAtMs() - System.currentTimeMillis() <= 500);
        Intent retryIntent = shadowOf(retry.operation).getSavedIntent();
        // With start id 2, the alarm's intent goes straight to the running service, as the alarm
        // firing would deliver it.
        service.get().onStartCommand(retryIntent, 0, 2);
        await(2);

        assertEquals(List.of("job#1", "job#2"), runs);
        service.destroy();
    }
}
