package com.lorrevel.androidstudiocommon;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lorrevel.configuration.common.GsonProvider;

import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Utility class with several helper functions found useful during development
 *
 */
public class DbCommonUtils {

	/**
	 * Returns the application name associating with the current application activity.
	 */
	public static String getAppLabel(Context context) {

		// loadLabel returns a CharSequence, so toString drops any text styling the label carries.
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/**
	 * Returns the version name of the application associated with the given context.
	 */
	public static String getAppVersionName(Context context) {

		// Starts as an empty string rather than null, so a failed package lookup still returns a
		// usable string.
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}

	/**
	 * Formats a given bitrate (specified in bits per second) into Kbps, Mbps, etc.
	 *
	 * @param bitrate In bits per second
	 * @return The formatted bitrate
	 */
	public static String formatBitrate(int bitrate) {

		String result = "";

		// Negative values also take this branch, so -5 gives "-5bps".
		if (bitrate < 1000) {
			result = Integer.toString(bitrate) + "bps";
		} else {
			// Integer division truncates before any decimal formatting, so 1999 bps gives "1kbps".
			bitrate /= 1000;
			if (bitrate < 1000) {
				result = Integer.toString(bitrate) + "kbps";
			} else {
				DecimalFormat df = new DecimalFormat("0.00");
				// The Mbps figure is built from the truncated kbps value. For example, 2,500,000
				// and 2,500,999 both become 2500 kbps and give "2.50Mbps".
				double dBitrate = bitrate / 1000.0; //In Mbps
				if (dBitrate < 1000) {
					result = df.format(dBitrate) + "Mbps";
				} else {
					dBitrate /= 1000.0; //In Gbps
					if (dBitrate < 1000) {
						result = df.format(dBitrate) + "Gbps";
					}
				}
			}
		}
		return result;
	}

	/**
	 * Opens the Android System Settings panel.
	 */
	public static void openSettings(Activity activity) {

		// A null activity makes this a no-op.
		if (activity != null) {
			//Open Settings window
			Intent i = new Intent();
			i.setAction(Settings.ACTION_SETTINGS);
			i.addCategory(Intent.CATEGORY_DEFAULT);
			// These flags open Settings in its own task. It is not kept on the back stack once
			// left and is not listed in recents.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			activity.startActivity(i);
		}
	}

	/**
	 * Opens the App Settings panel.
	 */
	public static void openAppSettings(Activity activity) {

		// A null activity makes this a no-op.
		if (activity != null) {
			//Open Settings window
			Intent i = new Intent();
			i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			i.addCategory(Intent.CATEGORY_DEFAULT);
			// The "package:" URI selects which app's details page opens, here always the calling
			// app.
			i.setData(Uri.parse("package:" + activity.getPackageName()));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

			activity.startActivity(i);
		}
	}

	/**
	 * Utility function which plays a ringtone audio file on the device.
	 */
	public static void playRingtone() {

		playRingtoneType(RingtoneManager.TYPE_RINGTONE);
	}

	/**
	 * Utility function which plays a notification sound on the device.
	 */
	public static void playNotificationSound() {

		playRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
	}

	/**
	 * Utility function which plays an alarm sound on the device.
	 */
	public static void playAlarm() {

		playRingtoneType(RingtoneManager.TYPE_ALARM);
	}

	/**
	 * Utility function which plays the default sound of the given ringtone type on the device.
	 */
	public static void playRingtoneType(final int ringtoneType) {

		// The check accepts any combination of the three type bits and rejects values with other
		// bits set. A type of 0 also passes.
		final int VALID_TYPES = RingtoneManager.TYPE_RINGTONE | RingtoneManager.TYPE_NOTIFICATION | RingtoneManager.TYPE_ALARM;
		if ((ringtoneType & VALID_TYPES) == ringtoneType) {
			try {
				Uri notification = RingtoneManager.getDefaultUri(ringtoneType);
				Ringtone r = RingtoneManager.getRingtone(ContextProvider.getAppContext(), notification);
				r.play();
			} catch (Exception e) {
				// Every failure is printed and swallowed, so callers get no sign that nothing
				// played.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Plays a sound asset on the device.
	 */
	public static void playAssetSound(final String assetFilename) {

		// A null or empty filename is ignored.
		if (assetFilename != null && !assetFilename.isEmpty()) {
			MediaPlayer mp = new MediaPlayer();
			AssetFileDescriptor afd = null;
			try {
				afd = ContextProvider.getAppContext().getAssets().openFd(assetFilename);
				mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

				// The descriptor may be closed once setDataSource has returned, because the player
				// no longer needs it.
				afd.close();
				afd = null;
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer player) {
						player.release();
					}
				});
				mp.prepare();
				mp.start();
			} catch (IOException e) {
				e.printStackTrace();
				mp.release();
				if (afd != null) {
					try {
						afd.close();
					} catch (IOException ignored) { }
				}
			}
		}
	}

	/**
	 * Plays a sound resource on the device.
	 */
	public static void playSoundResource(final Context context, final int soundResId) {

		// The stop and release are posted with new Handler(), so the calling thread must have a
		// Looper. Cleanup runs once the clip's duration has passed.
		final MediaPlayer mediaPlayer = MediaPlayer.create(context, soundResId);
		int duration = mediaPlayer.getDuration();
		mediaPlayer.start();

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mediaPlayer.stop();
				mediaPlayer.release();
			}
		}, duration);
	}

	/**
	 * The object as JSON text, written with the shared Gson of the configuration classes.
	 */
	public static String toJson(Object object) {
		return GsonProvider.getGson().toJson(object);
	}

	/**
	 * Returns the MD5 hash for the given String.
	 * Returns an empty String if any exceptions occur.
	 */
	public static String md5(String s) {

		String result = "";

		try {
			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF turns the signed byte into 0–255, so negative bytes don't
				// print as "ffffff..".
				hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
			}
			result = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * This method checks if this device is large screen or not.
	 *
	 * @return True if this screen is large screen, false otherwise.
	 */
	public static boolean isLargeScreen(Context context) {

		int SIZE_MASK;
			SIZE_MASK = Configuration.SCREENLAYOUT_SIZE_MASK;
		// Size values are ordered, so both LARGE and XLARGE count as large.
		boolean isLargeScreen = (context.getResources().getConfiguration().screenLayout & SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		return isLargeScreen;
	}

	/**
	 * Sets the system UI visibility flags to keep a stable layout.
	 */
	public static void setLowProfileMode(final View view) {

					// Only LAYOUT_STABLE is set, so any other system UI flags on this view are
					// cleared.
					view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	}

	/**
	 * Sets immersive mode for the system UI.
	 */
	public static void setImmersiveMode(final View view) {

		// IMMERSIVE only has an effect with HIDE_NAVIGATION. It keeps the bars hidden after
		// touches until the user swipes from an edge.
		view.setSystemUiVisibility(	//immersive mode
				View.SYSTEM_UI_FLAG_IMMERSIVE |
						View.SYSTEM_UI_FLAG_FULLSCREEN |
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}

	/**
	 * Convenience method to create a toast message in the current activity context.
	 */
	public static void showToast(String message, Activity activity) {

		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Convenience method to create a snackbar message.
	 */
	public static void showSnackbar(final String message, final View view) {

		try {
			Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
		} catch(Exception ignored) { }		// errors are ignored
	}

	/**
	 * Kills all processes with the given name.
	 */
	public static void killProcessByName(final String processName) {

		ActivityManager actvityManager = (ActivityManager) ContextProvider.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningProcList = actvityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo procInfo : runningProcList) {
			String procName = procInfo.processName;
			// Matching is exact and case-sensitive, and every matching process is signalled, not
			// just the first.
			if (procName.equals(processName)) {
				android.os.Process.sendSignal(procInfo.pid, android.os.Process.SIGNAL_KILL);
			}
		}
	}

	/**
	 * Quits a handler thread in a safe manner, if possible.
	 * Should be used in place of HandlerThread.quit() as this function
	 * uses HandlerThread.quitSafely() if possible (API level 18 or above).
	 */
	public static boolean quitThread(HandlerThread handlerThread) {

		boolean threadKilled = false;

		// A null thread returns false.
		if (handlerThread != null) {
			// quitSafely needs API 18. Older releases fall back to quit, which drops pending
			// messages.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				threadKilled = handlerThread.quitSafely();
			} else {
				threadKilled = handlerThread.quit();
			}
		}

		return threadKilled;
	}

	/**
	 * Converts a number of dp to the number of pixels on the device screen
	 * NB: Does not consider any scaling enforced by the app via density settings
	 */
	public static int dpToPx(Context context, float dpValue) {

		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel for non-negative results: 3dp at density 1.5
		// gives 4.5 + 0.5 = 5. Negative results round toward zero: -3dp gives -4.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Converts a string representation of the Android version to an integer value.
	 * E.g. "4.3.0" => 40300.
	 * Note: Only the first 3 dot-separated values are considered.
	 *
	 * @param version String with format "digit.digit.digit", e.g "4.3.0"
	 * @return version as an integer, e.g. "4.3.0" => 40300.
	 */
	public static int parseVersionCode(String version) {

		int versionCode = 0;

		// The version must be non-null, and each used part must parse as an int or
		// NumberFormatException is thrown.
		String[] split = version.split("\\.");
		int[] ver = { 0, 0, 0 };
		// Missing parts stay 0, so "4.3" gives 40300, and parts after the third are ignored.
		for (int i = 0; (i < split.length) && (i < ver.length); i++) {
			ver[i] = Integer.parseInt(split[i]);
		}

		// Parts over 99 spill into the next position: "4.100.0" gives 50000, which formats back as
		// "5.0.0".
		versionCode = (ver[0] * 10000) + (ver[1] * 100) + ver[2];

		return versionCode;
	}

	/**
	 * Converts a version code to a version string.
	 *
	 * E.g: 40300 => "4.3.0"
	 */
	public static String formatVersionCode(int versionCode) {

		// This is the inverse of parseVersionCode: 40300 gives 4, then a remainder of 300 gives 3,
		// then 0, so the result is "4.3.0".
		int ver1 = versionCode / 10000;
		versionCode -= (ver1 * 10000);
		int ver2 = versionCode / 100;
		versionCode -= (ver2 * 100);
		int ver3 = versionCode;

		return Integer.toString(ver1) + "." + Integer.toString(ver2) + "." + Integer.toString(ver3);
	}

	/**
	 * Returns a string representation of a map.
	 */
	public static String mapToString(Map<?,?> map) {
		// Keys and values must be non-null because toString is called on each. {a=1} gives
		// "{\n[a,1]}".
		StringBuilder builder = new StringBuilder("{");

		Iterator<?> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<?,?> entry = (Map.Entry<?,?>) it.next();
			builder.append(String.format("\n[%s,%s]", entry.getKey().toString(), entry.getValue().toString()));
		}
		builder.append("}");
		return builder.toString();
	}

	/**
	 * Utility function to dump JNI Reference tables to the Android Log.
	 * Not guaranteed to work on all versions of the OS.
	 */
	public static void dumpJniReferenceTables() {

		try {
			// The method is looked up by reflection, so any lookup or invocation failure lands in
			// the catch and is only logged.
			Class<?> debugClass = Class.forName("android.os.Debug");
			Method dumpReferenceTablesMethod = debugClass.getMethod("dumpReferenceTables");
			dumpReferenceTablesMethod.invoke(null);
		} catch (Exception e) {
			Log.e("DBCommon", "DumpJNIReferenceTables failed with exception: " + e.toString());
		}
	}

	/**
	 * Makes the device vibrate for a given number of milliseconds
	 */
	public static void vibrate(long millis) {

		Vibrator vibrator = (Vibrator) ContextProvider.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
		// A device without a vibrator service is skipped silently.
		if (vibrator != null) {
			vibrator.vibrate(millis);
		}
	}


	/** Enumerated type for display densities */
	public static enum DisplayDensity {
		/**
		 * Declaration order does not follow dpi: TV (213) comes after XHDPI (320), so ordinal()
		 * cannot be used to compare densities.
		 */
		UNKNOWN, LDPI, MDPI, HDPI, XHDPI, TV, XXHDPI, XXXHDPI;
	}

	/** Determines the DisplayDensity of the current device */
	public static DisplayDensity getDisplayDensity(Context context) {

		DisplayDensity result;
		// Only the exact standard bucket values are mapped; any other density reads as UNKNOWN.
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		switch (dpi) {
			case DisplayMetrics.DENSITY_MEDIUM:
				result = DisplayDensity.MDPI;
				break;
			case DisplayMetrics.DENSITY_LOW:
				result = DisplayDensity.LDPI;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				result = DisplayDensity.HDPI;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				result = DisplayDensity.XHDPI;
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				result = DisplayDensity.XXHDPI;
				break;
			case DisplayMetrics.DENSITY_XXXHIGH:
				result = DisplayDensity.XXXHDPI;
				break;
			case DisplayMetrics.DENSITY_TV:
				result = DisplayDensity.TV;
				break;
			default:
				result = DisplayDensity.UNKNOWN;
		}
		return result;
	}

}
