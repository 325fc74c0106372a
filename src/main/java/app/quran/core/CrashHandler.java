/*
 * Installs a process-wide uncaught-exception handler that restarts the app when a crash comes from
 * running out of memory, and hands every other crash to the handler that was the default before
 * it. The previous handler is read when the instance is built, which install does before replacing
 * the default, so the chain is kept. A TimeoutException thrown on the finalizer watchdog thread is
 * dropped silently.
 */
package app.quran.core;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import islamic.apps.bukhatir.quran.offline.QuranActivity;

import java.util.concurrent.TimeoutException;

import app.core.ForegroundTracker;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Lower-cased once so that the name comparison in uncaughtException ignores case.
     */
    private static final String finalizerThreadName = "FinalizerWatchdogDaemon".toLowerCase();
    private final Context context;
    /**
     * Read during construction, before install swaps in this instance, so it holds the handler
     * that was there before; it may be null.
     */
    final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    private CrashHandler(Context context) {
        this.context = context;
    }

    private void forwardToDefaultHandler(Thread thread, Throwable throwable) {
        // With no earlier handler there is nowhere to forward to, and the crash is swallowed
        // without killing the process.
        if (this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(thread, throwable);
        }
    }

    public static void install(Context context) {
        // The check keeps a second install call from putting one CrashHandler on top of another.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));
        }
    }

    private boolean isOutOfMemory(Throwable throwable) {
        if (throwable instanceof OutOfMemoryError) {
            return true;
        }
        // Walks the whole cause chain, so a RuntimeException whose cause is an OutOfMemoryError
        // also counts as out of memory.
        for (Throwable cause = throwable.getCause(); cause != null; cause = cause.getCause()) {
            if (cause instanceof OutOfMemoryError) {
                return true;
            }
        }
        return false;
    }

    private void restartApp() {
        // The activity is relaunched only while the app is in the foreground, but the process is
        // killed either way; the "CrashOpened" extra lets the activity tell it was started after a
        // crash, and CLEAR_TASK with NEW_TASK starts it in a fresh task.
        if (ForegroundTracker.isForeground()) {
            Intent intent = new Intent(this.context, QuranActivity.class);
            intent.putExtra("CrashOpened", true);
            // NEW_TASK | CLEAR_TOP | CLEAR_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.context.startActivity(intent);
        }
        // Killing the own pid normally ends the process here; exit status 2 is a second way out if
        // it does not.
        Process.killProcess(Process.myPid());
        System.exit(2);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Timeouts of the finalizer watchdog thread are ignored
        if (!(throwable instanceof TimeoutException) || !thread.getName().toLowerCase().equals(finalizerThreadName)) {
            if (isOutOfMemory(throwable)) {
                restartApp();
            } else {
                forwardToDefaultHandler(thread, throwable);
            }
        }
    }
}
