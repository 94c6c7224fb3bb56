/*
 * Runs commands in a background service. scheduleCommandExpiring packs a command, an expiry time
 * and a retry-delay pattern into an Intent and starts the service. runCommand later unpacks that
 * Intent, drops it if the expiry has passed, and otherwise rebuilds and executes the command. The
 * command's execution id is the key handed to the base service, and a completion broadcast goes
 * out when the service is destroyed.
 */
package org.torbevex.android.commons.services.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.torbevex.android.commons.downloader.MultithreadingService;

public class CommandService

extends MultithreadingService {

    static public void scheduleCommand(Context context, Command command) {
        // Defaults: the command expires 30 minutes from now, and the retry delays double from 500
        // ms to 8000 ms.
        scheduleCommandExpiring(context, command, System.currentTimeMillis() +  1800000 /* 30 min */,
                500, 1000, 2000, 4000, 8000);
    }

    static public void scheduleCommandExpiring(Context context, Command command,
            long latestInvocatioDate, long... retriesPattern) {
        // startService returns null when the service cannot be found, and that is turned into an
        // unchecked failure.
        if (context.startService(
                createIntent(context, command, latestInvocatioDate, retriesPattern)) == null) {
            throw new RuntimeException("Failed to start CommandService");
        }
    }

    static private final String EXPIRE_AFTER_KEY =
        "com.inqmobile.android.instagram.services.CommandService.ExpireAfter";

    static private final String EXECUTION_ID =
        "com.inqmobile.android.instagram.services.CommandService.ExecutionId";

    static private Intent createIntent(Context context, Command command,
            long latestInvocatioDate, long[] retriesPattern) {
        Intent intent = new Intent(context, CommandService.class);
        // The current time plus a random number gives every Intent its own action, so no two
        // scheduled Intents compare equal under Intent.filterEquals.
        intent.setAction("CommandService" + System.currentTimeMillis() + Math.random());

        Bundle b = new Bundle();
        command.saveTo(b);

        b.putLong(EXPIRE_AFTER_KEY, latestInvocatioDate);
        // The retry delays are stored under a key named for the base service.
        b.putLongArray("MultithreadingService.retriesPattern", retriesPattern);
        b.putString(EXECUTION_ID, command.getExecutionId());

        intent.putExtras(b);
        return intent;
    }

    @Override
    protected int getParallelism() {
        return 3;
    }

    protected String keyOf(Intent intent) {
        return intent.getExtras().getString(EXECUTION_ID);
    }

    @Override
    protected void runCommand(Intent intent, int startId)
    throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        Bundle b = intent.getExtras();
        // A missing expiry defaults to Long.MAX_VALUE, so such a command never counts as expired.
        long latestInvocatioDate = b.getLong(EXPIRE_AFTER_KEY, Long.MAX_VALUE);

        // Expired commands are dropped silently. For example, a command scheduled with the default
        // 30-minute window that runs 31 minutes later is not executed.
        if (System.currentTimeMillis() < latestInvocatioDate) {
            Command command = Command.fromBundle(b);
            command.execute(this, startId);
        }
    }

    @Override
    protected Object getCommandKey(Intent intent) {
        return keyOf(intent);
    }

    @Override
    protected void onFinish() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new IllegalStateException("CommandService does not support binding");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sendBroadcast(new Intent(COMMAND_SERVICE_COMPLETED_BROADCAST));
    }

    static private final String COMMAND_SERVICE_COMPLETED_BROADCAST =
        "com.inqmobile.android.instagram.services.CommandService.COMPLETED";

}
