/*
 * Provides one process-wide set of executors so callers can hand work to a single disk thread, a
 * three-thread network pool, the main thread, a background looper thread or a separate playback
 * looper thread. getInstance lazily builds the set with double-checked locking, and the static
 * helpers route each Runnable through that shared instance. The background and playback executors
 * each start their own HandlerThread when constructed, so tasks posted to one of them run one at a
 * time, in posting order, on that thread.
 */
package app.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors
{
	/**
	 * Must be volatile so the unlocked read in getInstance sees a fully constructed object when
	 * another thread created it.
	 */
	private static volatile AppExecutors INSTANCE;

	private final Executor diskIO;

	private final Executor networkIO;

	private final MainThreadExecutor mainThread;

	private final BackgroundExecutor background;

	private final PlaybackExecutor playback;

	// Handler of the background thread
	public static Handler getBackgroundHandler()
	{
		return getInstance().getBackground().getHandler();
	}

	public static Looper getPlaybackLooper()
	{
		// Gives out the playback thread's looper so code that must live on that thread can bind to
		// it; tasks sent through executePlayback run on the same thread.
		return getInstance().playback.getLooper();
	}

	public static AppExecutors getInstance()
	{
		// The outer check skips the lock once the instance exists; the inner check, under the
		// lock, stops two threads that both saw null from each building a set of executors.
		if(INSTANCE == null)
		{
			synchronized(AppExecutors.class)
			{
				if(INSTANCE == null)
				{
					INSTANCE = new AppExecutors();
				}
			}
		}

		return INSTANCE;
	}

	public BackgroundExecutor getBackground()
	{
		return background;
	}

	public Executor getDiskIO()
	{
		return diskIO;
	}

	public MainThreadExecutor getMainThread()
	{
		return mainThread;
	}

	public Executor getNetworkIO()
	{
		return networkIO;
	}

	public static void executePlayback(Runnable runnable)
	{
		getInstance().playback.execute(runnable);
	}

	public static void executeBackground(Runnable runnable)
	{
		getInstance().getBackground().execute(runnable);
	}

	public static void executeBackgroundDelayed(Runnable runnable, long delayMillis)
	{
		// The delay counts from now, and the task still runs on the background thread behind any
		// earlier posts already due.
		getInstance().getBackground().postDelayed(runnable, delayMillis);
	}

	public static void executeOnMain(Runnable runnable)
	{
		getInstance().getMainThread().execute(runnable);
	}

	public static void executeOnMainDelayed(Runnable runnable, long delayMillis)
	{
		getInstance().getMainThread().postDelayed(runnable, delayMillis);
	}

	private AppExecutors()
	{
		// Disk work gets a single thread so its tasks run strictly one after another, while
		// network work can run up to three tasks at once.
		this(Executors.newSingleThreadExecutor(), Executors.newFixedThreadPool(3), new MainThreadExecutor(), new BackgroundExecutor(), new PlaybackExecutor());
	}

	private AppExecutors(Executor diskIO, Executor networkIO, MainThreadExecutor mainThread, BackgroundExecutor background, PlaybackExecutor playback)
	{
		this.diskIO = diskIO;
		this.networkIO = networkIO;
		this.mainThread = mainThread;
		this.background = background;
		this.playback = playback;
	}

	/**
	 * Posts through a main-looper Handler, so a command runs on a later pass of the main loop even
	 * when execute is called from the main thread itself.
	 */
	public static class MainThreadExecutor implements Executor
	{
		private final Handler handler = new Handler(Looper.getMainLooper());

		@Override
		public void execute(@NonNull Runnable command)
		{
			handler.post(command);
		}

		public void postDelayed(@NonNull Runnable command, long millis)
		{
			handler.postDelayed(command, millis);
		}
	}

	private static class BackgroundExecutor implements Executor
	{
		private final Handler handler;

		public BackgroundExecutor()
		{
			// Create new handler for running on background thread
			HandlerThread thread=new HandlerThread("BackgroundThreadExecutor");

			// The thread is started before getLooper is called, because getLooper returns null for
			// a thread that is not yet running.
			thread.start();

			this.handler = new Handler(thread.getLooper());
		}

		public Handler getHandler()
		{
			return handler;
		}

		@Override
		public void execute(@NonNull Runnable command)
		{
			handler.post(command);
		}

		public void postDelayed(@NonNull Runnable command, long millis)
		{
			handler.postDelayed(command, millis);
		}
	}

	private static class PlaybackExecutor implements Executor
	{
		private final Handler handler;

		/**
		 * Kept so getPlaybackLooper can hand out the same looper this executor posts to.
		 */
		private final Looper looper;

		public PlaybackExecutor()
		{
			// Create new handler for running on background thread
			HandlerThread thread=new HandlerThread("ExoPlayerThreadExecutor");

			// Started before getLooper for the same reason as in BackgroundExecutor.
			thread.start();

			// Get looper
			this.looper = thread.getLooper();

			this.handler = new Handler(this.looper);
		}

		public Looper getLooper()
		{
			return looper;
		}

		@Override
		public void execute(@NonNull Runnable command)
		{
			this.handler.post(command);
		}
	}
}
