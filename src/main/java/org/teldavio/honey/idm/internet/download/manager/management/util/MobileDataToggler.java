/*
 * Switches mobile data on or off by calling a setMobileDataEnabled method found by reflection,
 * first on the ConnectivityManager itself and, if that fails, on the object held in its mService
 * field.
 */
package org.teldavio.honey.idm.internet.download.manager.management.util;

import android.content.Context;
import android.net.ConnectivityManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MobileDataToggler {
    public static void toggleMobileData(final Context context, boolean on) {
        // The fallback runs only when the first route throws; its own result is ignored, so the
        // caller cannot tell whether either route worked.
        if (!setDataViaManager(context, on)) {
            setDataViaService(context, on);
        }
    }

    private static boolean setDataViaManager(final Context context, boolean enabled) {
        boolean result = false;
        try {
            final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getDeclaredMethod looks only at methods declared on that exact class, so an
            // inherited one is not found; any exception leaves result false.
            final Method m = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
            m.setAccessible(true);
            m.invoke(manager, enabled);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    private static boolean setDataViaService(final Context context, boolean enabled) {
        boolean result = false;
        try {
            final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final Class<?> clazz = Class.forName(manager.getClass().getName());
            final Field field = clazz.getDeclaredField("mService");
            field.setAccessible(true);
            final Object service = field.get(manager);
            final Method m = Class.forName(service.getClass().getName()).getDeclaredMethod("setMobileDataEnabled", boolean.class);
            m.setAccessible(true);
            m.invoke(service, enabled);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }
}
