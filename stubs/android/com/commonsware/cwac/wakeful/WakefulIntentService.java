/*
 * Stand-in for com.commonsware.cwac.wakeful.WakefulIntentService (CommonsWare's cwac-wakeful
 * library, not served here). Written for this app from its callers; it is not the original library.
 * Holds a partial wake lock from sendWakefulWork until doWakefulWork has returned.
 */
package com.commonsware.cwac.wakeful;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public abstract class WakefulIntentService extends IntentService {
    private static PowerManager.WakeLock lockStatic = null;

    public WakefulIntentService(String name) {
        super(name);
    }

    protected abstract void doWakefulWork(Intent intent);

    public static void sendWakefulWork(Context ctxt, Class<?> clsService) {
        getLock(ctxt.getApplicationContext()).acquire();
        ctxt.startService(new Intent(ctxt, clsService));
    }

    private static synchronized PowerManager.WakeLock getLock(Context context) {
        if (lockStatic == null) {
            PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            lockStatic = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "cwac:wakeful");
        }
        return lockStatic;
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        try {
            doWakefulWork(intent);
        } finally {
            PowerManager.WakeLock lock = getLock(getApplicationContext());
            // Not held when the system restarted the service without sendWakefulWork.
            if (lock.isHeld()) {
                lock.release();
            }
        }
    }
}
