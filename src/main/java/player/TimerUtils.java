/*
 * Provides static helpers: a check whether ForegroundService is among the running services, and
 * US-locale formatting for playback times and surah file numbers.
 */
package player;

import android.app.ActivityManager;
import android.content.Context;

import islamic.apps.bukhatir.quran.offline.mediaplayer.ForegroundService;

import java.util.List;
import java.util.Locale;

public abstract class TimerUtils
{
	public static boolean isServiceRunning(Context context)
	{
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if(manager == null) return false;
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		if(services == null) return false;
		for(ActivityManager.RunningServiceInfo info : services)
		{
			// Matches by class name, because RunningServiceInfo exposes the component rather than
			// the class.
			if(ForegroundService.class.getName().equals(info.service.getClassName())) return true;
		}
		return false;
	}

	// mm:ss, or h:mm:ss from one hour on.
	public static String formatTime(long millis)
	{
		// Negative input counts as 0; 3,725,000 ms gives 3725 s and "1:02:05", while 65,000 ms
		// gives "01:05".
		long seconds = Math.max(0, millis) / 1000;
		long hours = seconds / 3600;
		if(hours > 0)
		{
			return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
		}
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	// Asset base name of a surah's audio: "7" gives "007".
	public static String formatSurahNumber(String suraId)
	{
		// Pads to at least three digits, so "114" stays "114"; non-numeric or space-padded ids
		// throw NumberFormatException.
		return String.format(Locale.US, "%03d", Integer.parseInt(suraId));
	}
}
