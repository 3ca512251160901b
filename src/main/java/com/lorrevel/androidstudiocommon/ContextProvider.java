package com.lorrevel.androidstudiocommon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.app.NotificationCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lorrevel.androidstudiocommon.ui.DrawHelper;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Provides static references to services and resources that may be required elsewhere.
 *
 */
public class ContextProvider extends Application {

	/** Holds the relative path to the pictures folder */
	private final String picturesPath = Environment.DIRECTORY_PICTURES + File.separator;
	/** Reference to the application context which can be made globally accessible to other classes.
	 *  Should only be used to get general purpose contexts. */
	private static Context appContext;
    /**
     * Both statics stay null until onCreate runs, so the static helpers here must not be called
     * earlier.
     */
    private static Application application;

	/**
	 * The base context stands in as the app context until onCreate sets it, for components made
	 * before onCreate (under Robolectric, the manifest's receivers).
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		appContext = base;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		//Set App context
        appContext = getApplicationContext();
        application = this;

        // Fonts are loaded before the crash handler step, so a failure here is not routed through
        // it.
        DrawHelper.loadFonts(this, AppResources.FontResources.fonts);
		// With false, no crash handler is installed from here.
		installCrashHandler(false);
    }

	protected void sendCrashReport(Throwable e) {
		String emailText = "";

		emailText += "Device Details\n";
		emailText += "Model: " + Build.MODEL + "\n";
		emailText += "Device: " + Build.DEVICE + "\n";
		emailText += "Manufacturer: " + Build.MANUFACTURER + "\n";
		emailText += "Product: " + Build.PRODUCT + "\n";
		emailText += "SDK version: " + Build.VERSION.SDK_INT + "\n";

		emailText += "\nApp Details\n";
		emailText += "Branch: US6812-Android-Encoder-Acme-Brand\n";
		emailText += "Revision: 7d59a21\n";

		emailText += "\nStacktrace\n";
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		e.printStackTrace(printWriter);
		// The stack trace also goes to stderr, so it reaches the log even if no mail app opens.
		System.err.println(writer);
		emailText += writer.toString() + "";

		String subject = "Crash Report";

		// ACTION_SENDTO with a "mailto:" URI limits the chooser to email apps. NEW_TASK is needed
		// because this starts from the Application context.
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse("mailto:"));
		intent.putExtra(intent.EXTRA_EMAIL, new String[] { "crash.reports@mail.example" });
		intent.putExtra(intent.EXTRA_SUBJECT, subject);
		intent.putExtra(intent.EXTRA_TEXT, emailText);
		// Without this check, a device with no email app would throw ActivityNotFoundException.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		}
	}


	/** Returns the relative path to the pictures folder */
	public String getPicturesPath() {

		// This is a relative path, not an absolute one.
		return picturesPath;
	}

	/** Returns a reference to the application context which can be made globally
	 *  accessible to other classes. Should only be used to get general purpose
	 *  contexts. */
	public static Context getAppContext() {
		return appContext;
	}

	public static Application getApplication() {
		return application;
	}

	/** Is the device held in landscape orientation? */
	public static boolean isLandscape() {

		// Requires onCreate to have set the app context.
		return (getAppContext()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Removes a previously displayed notification from the status bar.
	 */
	public static void cancelNotification(final int notificationId) {

		((NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
	}

	/**
	 * Displays a simple compatible notification on the device Android status bar
	 *
	 * @param notificationId    Unique ID for the given notification, which can be used to shut down notification in future
	 * @param onClickActivity   Specifies an optional class (of an Android Activity), which will be started when the
	 *                          notification is clicked by a user.
	 */
	public static void showNotification(
    		final int notificationId, final String mainNote, final String subNote,
    		final int smallIcon, final int bigIcon, final Class onClickActivity) {

		NotificationManager notificationManager = ((NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE));
		Notification notification;

		// Request code 0 with FLAG_UPDATE_CURRENT makes every call for the same activity class
		// reuse and update one PendingIntent.
		if (onClickActivity != null) {
			Intent intent = new Intent(appContext, onClickActivity);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			notification = new NotificationCompat.Builder(appContext)
			.setContentTitle(mainNote)
			.setContentText(subNote)
			.setSmallIcon(smallIcon)
			.setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(), bigIcon))
			.setContentIntent(pendingIntent)
			.setAutoCancel(true)
			.build();
		} else {
			notification = new NotificationCompat.Builder(appContext)
			.setContentTitle(mainNote)
			.setContentText(subNote)
			.setSmallIcon(smallIcon)
			.setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(), bigIcon))
			.setAutoCancel(true)
			.build();
		}

		// Reusing an ID replaces the notification already shown with that ID.
		notificationManager.notify(notificationId, notification);
    }

	/**
	 * Sets the entire window into fullscreen mode.
	 */
	public static void setFullscreenMode(Activity activity) {

		View decorView = activity.getWindow().getDecorView();
		// The LAYOUT_* flags lay content out as if the bars were absent, so it doesn't jump when
		// they hide or show.
		int uiFlags = View.SYSTEM_UI_FLAG_FULLSCREEN |
						View.SYSTEM_UI_FLAG_IMMERSIVE |
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_LOW_PROFILE |
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
						View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		decorView.setSystemUiVisibility(uiFlags);
	}

	/**
	 * Sets the system UI visibility of the entire window to a stable layout.
	 */
	public static void setLowProfileMode(Activity activity) {

		View decorView = activity.getWindow().getDecorView();
		// This replaces all of the decor view's system UI flags with LAYOUT_STABLE alone.
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	}

	/**
	 * Starts the given service in the foreground with a simple compatible notification
	 * on the device Android status bar
	 *
	 * @param notificationId    Unique ID for the given notification, which can be used to shut down notification in future
	 * @param onClickActivity   Specifies an optional class (of an Android Activity), which will be started when the
	 *                          notification is clicked by a user.
	 */
	public static void startForegroundNotification(final Service service, final int notificationId, final String mainNote, final String subNote,
	final int smallIcon, final int bigIcon, final Class onClickActivity) {

		Notification notification;

		//Clear any previous notifications with the same ID
		cancelNotification(notificationId);

		if (onClickActivity != null) {
			Intent intent = new Intent(appContext, onClickActivity);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			notification = new NotificationCompat.Builder(appContext)
			.setContentTitle(mainNote)
			.setContentText(subNote)
			.setSmallIcon(smallIcon)
			.setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(), bigIcon))
			.setContentIntent(pendingIntent)
			.setAutoCancel(true)
			.build();
		} else {
			notification = new NotificationCompat.Builder(appContext)
			.setContentTitle(mainNote)
			.setContentText(subNote)
			.setSmallIcon(smallIcon)
			.setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(), bigIcon))
			.setAutoCancel(true)
			.build();
		}

		// The foreground notification uses the same ID, so cancelNotification(notificationId) can
		// target it later.
		service.startForeground(notificationId, notification);
    }

	/**
	 * Forcibly hide the keyboard if available.
	 */
	public static void hideKeyboard(View v) {

		if (v != null) {
			InputMethodManager imm = (InputMethodManager) ContextProvider.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * Restart current app.
	 */
	public static void restartApp() {

        Intent mStartActivity = ContextProvider.getAppContext().getPackageManager().getLaunchIntentForPackage(ContextProvider.getAppContext().getApplicationInfo().packageName);
        mStartActivity.setAction(Intent.ACTION_MAIN);
        mStartActivity.addCategory(Intent.CATEGORY_LAUNCHER);
        // CLEAR_TOP brings the launcher activity to the front and drops activities above it. The
        // process itself keeps running.
        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ContextProvider.getAppContext().startActivity(mStartActivity);
    }

	// CRASH REPORTING

	/**
	 * Enables App crash reporting if requested.
	 */
	void installCrashHandler(boolean enableExceptionHandler) {

		if (enableExceptionHandler) {
			// The previous default handler is wrapped so it still runs after the report.
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Thread.getDefaultUncaughtExceptionHandler()));
		}
	}

    @SuppressLint("NewApi")
	private class CrashHandler implements Thread.UncaughtExceptionHandler {
    	private Thread.UncaughtExceptionHandler defaultHandler;

    	public CrashHandler(final Thread.UncaughtExceptionHandler pDefaultHandler) {
			defaultHandler = pDefaultHandler;
		}

		@Override
		public void uncaughtException(final Thread thread, final Throwable e) {
		    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                // Relaxing the thread policy keeps StrictMode from firing while the report is
                // built and sent on the crashing thread.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                sendCrashReport(e);
                // The exception is passed on so the platform still handles the crash after the
                // report.
                defaultHandler.uncaughtException(thread, e);
            }
		}

	}




}
