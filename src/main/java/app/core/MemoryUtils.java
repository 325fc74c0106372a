/*
 * Memory helpers that log the heap the runtime has claimed, request finalization and garbage
 * collection, and terminate the process when the claimed heap exceeds half the maximum heap.
 */
package app.core;

import android.util.Log;

public abstract class MemoryUtils
{
	private static int getMemoryThreshold()
	{
		// Half of the maximum heap, e.g. 128 MB when the maximum is 256 MB.
		return (int)(Runtime.getRuntime().maxMemory() * 0.5);
	}

	public static void logMemoryUsage()
	{
		// totalMemory is the heap currently claimed, including its free part, divided by 1048576
		// to get whole megabytes.
		Log.d("size101", "Used memory: " + Runtime.getRuntime().totalMemory() / 1048576L + " MB");
	}

	public static void forceGc()
	{
		System.runFinalization();

		Runtime.getRuntime().gc();
		System.gc();

		logMemoryUsage();
	}

	public static void checkMemory()
	{
		if(Runtime.getRuntime().totalMemory() > getMemoryThreshold()) System.exit(0);
	}
}
