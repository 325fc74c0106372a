/*
 * Keeps Quran audio playing as a foreground service and shows a custom notification with play,
 * previous, next and close buttons. Each button sends an intent back to this service;
 * onStartCommand routes it to QuranAudioPlayer, and the player's completion callbacks rebuild the
 * notification and post sticky PlaybackStateEvent codes (0 on stop, 1 on pause, 2 on play). The
 * fields surahId, surahName and playbackMode are shared by every handler and copied into each new
 * button intent. onCreate must run first: it takes the wake lock, registers with EventBus and
 * creates the player, and onDestroy undoes this once.
 */
package islamic.apps.bukhatir.quran.offline.mediaplayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import app.quran.core.PlayerPrefs;

import androidx.core.app.NotificationCompat;

import events.LoadingEvent;
import playback.PlaybackActiveEvent;
import events.PlaybackStateEvent;
import playback.PlayerReadyEvent;
import playback.SurahFiles;

import app.core.AppExecutors;
import app.core.ConsentAcceptedEvent;
import app.core.ForegroundTracker;
import app.core.MemoryUtils;
import app.core.AppBackgroundEvent;
import app.core.TimeMarker;
import app.core.TimeSpan;
import core.TimerFinishedEvent;

import data.SuraRepository;

import islamic.apps.bukhatir.quran.offline.QuranActivity;
import islamic.apps.bukhatir.quran.offline.model.SurasName;
import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

import java.text.NumberFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class ForegroundService extends Service {

    /**
     * One fixed id, so each startForeground call replaces the same notification rather than adding
     * another.
     */
    private static final int PERSISTENT_NOTIFICATION_ID = 121;
    private static final String CHANNEL_ID = "demo.studio.player.offline.mediaplayer";
    private final NumberFormat numberFormat;
    private Notification notification;
    private RemoteViews smallView;
    private RemoteViews expandedView;
    private QuranAudioPlayer player;
    /**
     * Set by the first onDestroy; it makes later onDestroy calls return at once and stops
     * stopIfNotPlaying from calling stopSelf.
     */
    private boolean isDestroyed;
    private NotificationManager notificationManager;
    private PendingIntent contentIntent;
    private String surahId;
    private String surahName;
    /**
     * Filled either on the disk thread from onCreate or synchronously by startSurah, whichever
     * runs first; it is indexed by surah number minus one.
     */
    private List surahNames;
    private int playbackMode;
    private PowerManager.WakeLock wakeLock;
    private Bitmap largeIconBitmap;
    /**
     * Static, so at most one sleep timer exists across service instances; cancelTimer and onFinish
     * reset it to null.
     */
    private static CountDownTimer sleepTimer;


    public ForegroundService() {
        numberFormat = NumberFormat.getInstance();
    }

    /**
     * Does nothing until buildNotification has stored a notification. On Q and later it declares
     * the media-playback foreground type.
     */
    private void startForegroundNotification() {
        if (notification != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(PERSISTENT_NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(PERSISTENT_NOTIFICATION_ID, notification);
            }
        }
    }


    /**
     * Built once and cached, so its extras hold the surahId, surahName and playbackMode current at
     * the first call.
     */
    private PendingIntent getContentIntent() {
        if (contentIntent == null) {
            final Intent intent = new Intent(this, QuranActivity.class);
            intent.putExtra("SURAH_KEY", surahId);
            intent.putExtra("DISPLAY_KEY", surahName);
            intent.putExtra("PLAYBACK_KEY", playbackMode);
            intent.putExtra("START_PLAYBACK", false);
            intent.setAction("islamic.apps.salah.bukhatir.quran.offline.service.perform.main");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            // Android 12 and later require a mutability flag on every PendingIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                contentIntent = PendingIntent.getActivity(this, 0,
                        intent, PendingIntent.FLAG_IMMUTABLE);
            else
                contentIntent = PendingIntent.getActivity(this, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return contentIntent;
    }

    /**
     * Background-thread subscribers call this, so the state check is moved onto the main thread;
     * if that hand-off throws, the service stops without checking.
     */
    private void markForDeletion() {
        try {
            AppExecutors.executeOnMain(this::stopIfNotPlaying);
        } catch (Exception e) {
            stopForeground(true);
            stopSelf();
        }
    }

    /**
     * Every button uses request code 0. The PendingIntents stay distinct because their actions
     * differ, and Intent equality ignores extras.
     */
    private PendingIntent createServiceIntent(String actionSuffix) {

        final Intent intent = new Intent(this, ForegroundService.class);
        intent.putExtra("SURAH_KEY", surahId);
        intent.putExtra("DISPLAY_KEY", surahName);
        intent.putExtra("PLAYBACK_KEY", playbackMode);
        intent.putExtra("START_PLAYBACK", false);
        intent.setAction("islamic.apps.salah.bukhatir.quran.offline.service.perform." + actionSuffix);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            return PendingIntent.getService(this, 0,
                    intent, PendingIntent.FLAG_IMMUTABLE);
        else
            return PendingIntent.getService(this, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent getPlayIntent() {
        return createServiceIntent("startforeground");
    }

    private PendingIntent getExitIntent() {
        return createServiceIntent("exit");
    }

    private PendingIntent getPrevIntent() {
        return createServiceIntent("prev");
    }

    private PendingIntent getNextIntent() {
        return createServiceIntent("next");
    }


    /**
     * Stops only when nothing plays and the app is in the background. Once onDestroy has set
     * isDestroyed, stopSelf is skipped.
     */
    private void stopIfNotPlaying() {

        if (player == null || !player.isPlaying()) {

            if (ForegroundTracker.isBackground()) {
                EventBus.getDefault().postSticky(new PlaybackStateEvent(0, surahId));
                // A non-positive value only cancels any running sleep timer.
                startSleepTimer(-1);

                EventBus.getDefault().post(new TimeMarker(-1));

                if (!isDestroyed) {
                    stopForeground(true);
                    stopSelf();

                }
                MemoryUtils.checkMemory();
            }
        }
    }


    /**
     * When the sleep timer ends, the service stops even if audio is playing; the player is then
     * released in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountDownTimerFinished(TimerFinishedEvent finished) {
        EventBus.getDefault().post(new TimeMarker(-1));
        EventBus.getDefault().postSticky(new PlaybackStateEvent(0, surahId));
        stopForeground(true);
        stopSelf();

    }

    /**
     * The null check means a later startSurah call does not load the list again.
     */
    private void loadSurahNames() {
        if (surahNames == null) {
            final SuraRepository suraRepository = new SuraRepository(this);
            surahNames = suraRepository.getSuras();
        }
    }

    /**
     * Passed to player.play and run once playback resumes; it switches the notification to the
     * pause icon.
     */
    private void resumePlayback() {
        updateNotification(true);
        EventBus.getDefault().postSticky(new PlaybackStateEvent(2, surahId));
        EventBus.getDefault().postSticky(new PlaybackActiveEvent());
    }

    /**
     * The partial wake lock has no timeout and is held until onDestroy. The close button wired
     * here carries no extras; buildNotification later replaces it with getExitIntent.
     */
    @Override
    public void onCreate() {
        final PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MediaPlayer:ForegroundService");
        wakeLock.acquire();
        final AppExecutors executors = AppExecutors.getInstance();
        executors.getDiskIO().execute(this::loadSurahNames);
        EventBus.getDefault().register(this);

        player = new QuranAudioPlayer(this);
        smallView = new RemoteViews(getPackageName(), R.layout.notif_small);
        expandedView = new RemoteViews(getPackageName(), R.layout.notif_expanded);

        Intent notificationIntent = new Intent(this, ForegroundService.class);
        notificationIntent.setAction("islamic.apps.salah.bukhatir.quran.offline.service.perform.exit");

        PendingIntent quitPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            quitPendingIntent = PendingIntent.getService(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        else
            quitPendingIntent = PendingIntent.getService(this, 0, notificationIntent, 0);

        smallView.setOnClickPendingIntent(R.id.status_bar_collapse, quitPendingIntent);
        expandedView.setOnClickPendingIntent(R.id.status_bar_collapse, quitPendingIntent);

        super.onCreate();
    }

    /**
     * The pause callback is null, so pausePlayback is skipped and state 0 is posted instead of 1.
     */
    private void stopSurah() {
        cancelTimer();
        EventBus.getDefault().post(new TimeMarker(-1));
        player.pause(null);
        EventBus.getDefault().postSticky(new PlaybackStateEvent(0, surahId));
        stopForeground(true);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The guard makes teardown run only once. release throws if the lock is not held, so that
     * error is ignored to let player.destroy and unregister still run.
     */
    @Override
    public void onDestroy() {
        if (isDestroyed)
            return;

        isDestroyed = true;
        try {
            wakeLock.release();
        } catch (Exception ignore) {
        }

        player.destroy();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void pausePlayback() {
        updateNotification(false);
        EventBus.getDefault().postSticky(new PlaybackStateEvent(1, surahId));
    }


    /**
     * While loading, the play button is hidden and a progress bar is shown in both views. The
     * RemoteViews are changed in place and the existing notification is posted again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadingEvent(LoadingEvent event) {
        try {
            if (event.loading) {
                expandedView.setViewVisibility(R.id.play, View.INVISIBLE);
                expandedView.setViewVisibility(R.id.progressBar, View.VISIBLE);
                smallView.setViewVisibility(R.id.play, View.GONE);
                smallView.setViewVisibility(R.id.progressBar, View.VISIBLE);
            } else {

                expandedView.setViewVisibility(R.id.play, View.VISIBLE);
                expandedView.setViewVisibility(R.id.progressBar, View.GONE);
                smallView.setViewVisibility(R.id.play, View.VISIBLE);
                smallView.setViewVisibility(R.id.progressBar, View.GONE);
            }
            startForegroundNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks whether the service should shut down because nothing is playing.
     *
     * @param event the posted event
     */

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(AppBackgroundEvent event) {
        markForDeletion();
    }

    /**
     * Only COMPLETED leads to a shutdown check; every other state is ignored here.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(PlaybackEvent event) {
        if (event.action == QuranAudioPlayer.PlaybackState.COMPLETED)
            markForDeletion();
    }

    /**
     * Posts the existing notification again once consent arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationPermissionGranted(ConsentAcceptedEvent event) {
        startForegroundNotification();
    }

    /**
     * Intents with TIMER_KEY are handled first and end the call. Every other intent needs an
     * action. For example, a startforeground intent while the player is PLAYING pauses it, and the
     * same intent while PAUSED resumes it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                final boolean isTimerInterval = intent.getBooleanExtra("TIMER_KEY", false);
                if (isTimerInterval) {
                    startSleepTimer(intent.getLongExtra("TIMER_VALUE", -1));
                    return Service.START_NOT_STICKY;
                }
            }
        } catch (Exception ex) {/*IGNORE*/}

        if (intent == null || intent.getAction() == null)
            return START_NOT_STICKY;

        // This uses the surahId from earlier calls; only the INITIALIZED branch reads new ids from
        // the intent extras.
        player.setSuraId(surahId);

        switch (intent.getAction()) {
            case "islamic.apps.salah.bukhatir.quran.offline.service.perform.startforeground":
                switch (player.getState()) {
                    case PAUSED:
                    case COMPLETED:
                        player.play(this::resumePlayback);
                        break;
                    case PLAYING:
                        player.pause(this::pausePlayback);
                        break;
                    case INITIALIZED:
                        surahId = intent.getStringExtra("SURAH_KEY");
                        surahName = intent.getStringExtra("DISPLAY_KEY");
                        playbackMode = intent.getIntExtra("PLAYBACK_KEY", 0);
                        player.setSuraId(surahId);
                        updateNotification(true);
                        // For example, surah "2" loads "mp3/" + SurahFiles.fileName("2") + ".mp3",
                        // and onPlaybackReady runs once the source is ready.
                        player.prepareSource("mp3/" + SurahFiles.fileName(surahId) + ".mp3", this::onPlaybackReady);

                        break;
                }
                break;
            case "islamic.apps.salah.bukhatir.quran.offline.service.perform.prev":
                // On surah "1" this returns null, so the intent is ignored; on "5" it moves to
                // "4".
                String prevSurah = getPreviousSurah();
                if (prevSurah == null)
                    return START_NOT_STICKY;

                surahId = prevSurah;
                startSurah();
                break;
            case "islamic.apps.salah.bukhatir.quran.offline.service.perform.next":
                // On surah "114" this returns null and nothing changes.
                String nextSurah = getNextSurah();
                if (nextSurah == null)
                    return START_NOT_STICKY;

                surahId = nextSurah;
                startSurah();
                break;
            // Replays the current surahId without reading intent extras. Before any surah was
            // set, the service keeps its state, as prev and next do.
            case "islamic.apps.salah.bukhatir.quran.offline.service.perform.startforegroundNew":
                if (surahId != null)
                    startSurah();
                break;
            case "islamic.apps.salah.bukhatir.quran.offline.service.perform.exit":
                stopSurah();
                break;

            default:
                break;
        }
        return START_NOT_STICKY;
    }

    /**
     * Clears the loading spinner, then announces the ready player and the playing state.
     */
    private void onPlaybackReady() {
        EventBus.getDefault().post(new LoadingEvent(false));
        EventBus.getDefault().post(new PlayerReadyEvent());
        EventBus.getDefault().postSticky(new PlaybackStateEvent(2, surahId));
        EventBus.getDefault().postSticky(new PlaybackActiveEvent());
    }

    /**
     * Passed to playSura as its callback; it posts a NEXT PlaybackEvent for the current surahId.
     */
    private void playNextSurah() {
        updateNotification(true);
        EventBus.getDefault().post(new PlaybackEvent(QuranAudioPlayer.PlaybackState.NEXT, surahId));
        EventBus.getDefault().post(new PlayerReadyEvent());
        EventBus.getDefault().postSticky(new PlaybackStateEvent(2, surahId));
    }
    /**
     * Loads names on this thread if the disk load has not finished yet. Surah "2" reads index 1.
     * surahId must be numeric, or parseInt throws.
     */
    private void startSurah() {
        if (surahNames == null) {
            final SuraRepository suraRepository = new SuraRepository(this);
            surahNames = suraRepository.getSuras();
        }

        surahName = ((SurasName) surahNames.get(Integer.parseInt(surahId) - 1)).getName();
        player.playSura(surahId, this::playNextSurah);
    }

    /**
     * Any earlier timer is cancelled first, so a new duration replaces it. It ticks every 1000 ms
     * with the remaining millis; at the end it posts TimerFinishedEvent, which
     * onCountDownTimerFinished handles.
     */
    public void startSleepTimer(long numMillis) {

        cancelTimer();

        if (numMillis <= 0)
            return;

        sleepTimer = new CountDownTimer(numMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    EventBus.getDefault().post(new TimeMarker(millisUntilFinished));
                } catch (Exception e) {
                }
            }

            @Override
            public void onFinish() {
                EventBus.getDefault().post(new TimerFinishedEvent());
                sleepTimer = null;
            }
        };
        sleepTimer.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startTimer(TimeSpan event) {
        startSleepTimer(event.duration);
    }

    /**
     * The intent goes to this same service. Unless the player is INITIALIZED, it toggles play or
     * pause rather than loading suraId.
     */
    public void startPlayback(String suraId, String title) {
        surahId = suraId;
        surahName = title;

        final Intent intent = new Intent(this, ForegroundService.class);
        intent.setAction("islamic.apps.salah.bukhatir.quran.offline.service.perform.startforeground");
        intent.putExtra("SURAH_KEY", suraId);
        intent.putExtra("DISPLAY_KEY", title);
        intent.putExtra("PLAYBACK_KEY", playbackMode);
        startService(intent);
    }

    public void cancelTimer() {
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }
    }


    /**
     * Rebuilds the notification and posts it again, so the icon shows pause when isPlaying is true
     * and play when it is false.
     */
    public void updateNotification(boolean isPlaying) {
        notification = buildNotification(isPlaying);
        startForegroundNotification();
    }

    private void setOnClickPendingIntent(int viewId, PendingIntent pendingIntent) {
        expandedView.setOnClickPendingIntent(viewId, pendingIntent);
        smallView.setOnClickPendingIntent(viewId, pendingIntent);
    }

    /**
     * Click intents are bound again on every build, so the prev, next and play buttons carry the
     * current surahId. Each build also saves the last surah to PlayerPrefs.
     */
    public Notification buildNotification(boolean isPlaying) {
        setOnClickPendingIntent(R.id.play, getPlayIntent());
        setOnClickPendingIntent(R.id.next, getNextIntent());
        setOnClickPendingIntent(R.id.prev, getPrevIntent());
        // Replaces the extra-less close intent set in onCreate.
        setOnClickPendingIntent(R.id.status_bar_collapse, getExitIntent());

        final int drawable = isPlaying ? R.drawable.pause_notif : R.drawable.play_notif;
        expandedView.setImageViewResource(R.id.play, drawable);
        smallView.setImageViewResource(R.id.play, drawable);

        if (surahId != null) {
            final String surahCount = numberFormat.format(114L);
            // For surah "7" this shows "7 / 114", with digits formatted for the default locale.
            final String playPosition = numberFormat.format(Integer.parseInt(surahId)) + " / " + surahCount;

            smallView.setTextViewText(R.id.status_bar_reciter_name, playPosition);
            expandedView.setTextViewText(R.id.status_bar_reciter_name, playPosition);
        }

        smallView.setTextViewText(R.id.status_bar_surah_name, surahName);

        expandedView.setTextViewText(R.id.status_bar_surah_name, surahName);

        String languageCode = Resources.getSystem().getConfiguration().locale.getLanguage();
        // Uses a larger title size when the system language is Arabic.
        if (languageCode.equals("ar"))
            expandedView.setTextViewTextSize(R.id.status_bar_surah_name, TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen._20));
        PlayerPrefs.setLastSurahNumber(surahId);
        PlayerPrefs.setLastSurahName(surahName);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager == null)
                notificationManager = (NotificationManager)
                        getSystemService(NOTIFICATION_SERVICE);

            // Created again on each build; creating a channel that already exists does not change
            // its importance.
            NotificationChannel notificationChannel =
                    new NotificationChannel(CHANNEL_ID,
                            CHANNEL_ID,
                            NotificationManager.IMPORTANCE_LOW);
            notificationChannel.canShowBadge();
            notificationChannel.setShowBadge(true);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        final int icon = getIconResource();

        // The bitmap is decoded only once and reused on later builds.
        if (largeIconBitmap == null)
            largeIconBitmap = BitmapFactory.decodeResource(getResources(), icon);

        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(surahName)
                .setContentText(surahName)
                .setSubText(surahName)
                .setCustomContentView(smallView)
                .setCustomBigContentView(expandedView)
                .setSmallIcon(icon)
                .setLargeIcon(largeIconBitmap)
                .setContentIntent(getContentIntent())
                .setOngoing(true)
                .build();
    }

    private int getIconResource() {
        return R.drawable.ic_stat_quran_book;
    }

    /**
     * Null surahId or non-numeric text makes parseInt throw NumberFormatException, which returns
     * null; so does surah 114, the last one.
     */
    private String getNextSurah() {
        int surahNumber;
        try {
            surahNumber = Integer.parseInt(surahId);

            if (surahNumber == 114)
                return null;

        } catch (NumberFormatException ex) {
            return null;
        }
        return String.valueOf(++surahNumber);
    }

    /**
     * Surah 1 is the lower bound. A missing or non-numeric id also gives null.
     */
    private String getPreviousSurah() {
        int surahNumber;
        try {
            surahNumber = Integer.parseInt(surahId);
            if (surahNumber == 1)
                return null;

        } catch (NumberFormatException ex) {
            return null;
        }

        return String.valueOf(--surahNumber);
    }
}
