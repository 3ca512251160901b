package com.lorrevel.androidstudiocommon;

/**
 * The Application base of the apps built on this library: ContextProvider, with the start-up call
 * that an app's main service makes once it runs.
 */
public class DbApplication extends ContextProvider {

	/** Id of the app's status notification; cleared when the app crashes. 0 until init runs. */
	private static int notificationId;
	private static boolean crashHandlerInstalled;

	/**
	 * Records the id of the app's status notification and installs the crash handler (once), so
	 * that a crash clears that notification and offers the crash report mail.
	 */
	public static void init(int notificationId) {
		DbApplication.notificationId = notificationId;
		if (!crashHandlerInstalled) {
			crashHandlerInstalled = true;
			((ContextProvider) getApplication()).installCrashHandler(true);
		}
	}

	@Override
	protected void sendCrashReport(Throwable e) {
		if (notificationId != 0) {
			cancelNotification(notificationId);
		}
		super.sendCrashReport(e);
	}
}
