/*
 * Turns a command into a Bundle and back: saveTo records the concrete class name, and fromBundle
 * instantiates that class reflectively and then calls restoreFrom on it.
 */
package org.torbevex.android.commons.services.command;

import android.content.Context;
import android.os.Bundle;

/**
 * An asynchronous command executed by CommandService.
 */
public abstract class Command {

    static public Command fromBundle(Bundle b)

    throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // An unknown class name, or a class without an accessible no-argument constructor,
        // surfaces as one of the declared exceptions.
        Command result = (Command) Class.forName(b.getString("Command.class")).newInstance();
        result.restoreFrom(b);
        return result;
    }

    public abstract String getExecutionId();

    public abstract void execute(Context context, int taskId);


    public void saveTo(Bundle b) {
        b.putString("Command.class", getClass().getName());
    }

    public void restoreFrom(Bundle b) {
    }

}
