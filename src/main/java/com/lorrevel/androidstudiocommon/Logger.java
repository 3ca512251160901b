/*
 * Wraps android.util.Log with one method per level plus variants that prefix the calling thread's
 * name; each method builds its text through formatMessage and passes it to Log only when that text
 * is non-null.
 */
package com.lorrevel.androidstudiocommon;

import android.util.Log;

/** Class to standardise logging
 *
 * Message formatting is disabled, so these calls currently produce no log output.
 **/
public class Logger {
    /** Return a string that separates the message from the thread that called Logger */
    private static String threadPrefix()
    {
        // For a thread named "main" the prefix is "Thread{main) : ".
        return "Thread{" + Thread.currentThread().getName() + ") : ";
    }

    /** Formatting is disabled; always returns null so nothing is logged */
    private static String formatMessage( Object... args ) {
        return null;
    }

    public static void verbose(String tag, Object... args)
    {
        // Each level method follows the same pattern: format, then log only a non-null message
        // under the given tag.
        String message = Logger.formatMessage(args);
        if( message != null )
            Log.v(tag, message);
    }

    public static void debug(String tag, Object... args)
    {
        String message = Logger.formatMessage(args);
        if( message != null )
            Log.d(tag, message);
    }

    public static void info(String tag, Object... args)
    {
        String message = Logger.formatMessage(args);
        if( message != null )
            Log.i(tag, message);
    }

    public static void warn(String tag, Object... args)
    {
        String message = Logger.formatMessage(args);
        if( message != null )
            Log.w(tag, message);
    }

    public static void error(String tag, Object... args)
    {
        String message = Logger.formatMessage(args);
        if( message != null )
            Log.e(tag, message);
    }

    /** Same as debug. */
    public static void log(String tag, Object... args)
    {
        // Forwards the same varargs array, so behaviour matches debug exactly.
        debug(tag, args);
    }

    public static void verboseWithThread(String tag, Object... args)
    {
        // The thread prefix is computed only after a non-null message exists.
        String message = Logger.formatMessage(args);
        if( message != null )
            Log.v(tag, threadPrefix() + message);
    }

    public static void debugWithThread(String tag, Object... args)
    {
        String message = Logger.formatMessage(args);
        if( message != null )
            Log.d(tag, threadPrefix() + message);
    }

    public static void infoWithThread(String tag, Object... args)
    {
        String message = Logger.formatMessage(args);
        if( message != null )
            Log.i(tag, threadPrefix() + message);
    }

    public static void warnWithThread(String tag, Object... args)
    {
        String message = Logger.formatMessage(args);
        if( message != null )
            Log.w(tag, threadPrefix() + message);
    }

    public static void errorWithThread(String tag, Object... args)
    {
        String message = Logger.formatMessage(args);
        if( message != null )
            Log.e(tag, threadPrefix() + message);
    }
}
