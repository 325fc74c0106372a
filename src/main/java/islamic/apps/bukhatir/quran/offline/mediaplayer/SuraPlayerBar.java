/*
 * Keeps a sura player bar (play, previous, next, seek bar, time labels, loading mask) in step with
 * a foreground playback service. User actions either send that service a start Intent with the
 * sura number, display name and playback mode, or post a SeekEvent. The service side posts state,
 * progress, duration, loading and track events over the default EventBus, and this class applies
 * them to its views and to the activity's sura list adapter. suraNumber is the sura the bar shows.
 * playingKey records the sura named by the latest incoming event, and events about other suras are
 * dropped after it is updated.
 */
package islamic.apps.bukhatir.quran.offline.mediaplayer;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import app.quran.core.PlayerPrefs;

import app.core.AppExecutors;
import app.core.InterstitialManager;

import ui.SuraAdapter;

import catalog.SurahNames;

import events.AdEvent;
import events.DurationEvent;
import events.DurationSetEvent;
import events.LoadingEvent;
import events.TrackChangedEvent;
import events.PlaybackStateEvent;
import events.ProgressEvent;
import events.SeekEvent;
import player.TimerUtils;

import islamic.apps.bukhatir.quran.offline.QuranActivity;
import islamic.apps.bukhatir.quran.offline.model.SurasName;
import islamic.apps.bukhatir.quran.offline.search.NotificationPermissionHelper;
import islamic.apps.saud.ash.shuraim.mp3.quran.offline.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import data.SuraRepository;

public class SuraPlayerBar {
    private final QuranActivity activity;
    private final TextView suraNameView;
    private final ImageView playButton;
    private final View nextButton;
    private final View prevButton;
    private final TextView startTimeView;
    private final TextView endTimeView;
    private final SeekBar seekBar;
    private final View maskView;
    private final ProgressBar loadingBar;
    /**
     * Local view of whether playback is on. onPlayClicked flips it at once, and incoming state and
     * playback events later overwrite it.
     */
    private boolean playing;
    /**
     * One-based sura number kept as a string and parsed wherever a list index is needed, so "5"
     * maps to adapter position and list index 4.
     */
    private String suraNumber;
    private String suraName;
    /**
     * True while the user drags the seek bar, so ProgressEvent updates do not move the thumb under
     * the finger.
     */
    private boolean seeking;
    private int playbackMode;
    /**
     * Sura names indexed by sura number minus one, filled lazily by loadSuras on the disk executor
     * or by selectSura and moveToSura on first use.
     */
    private List surasList;
    /**
     * Written by the event handlers and read by startPlaybackService to tell whether the running
     * service is on a different sura.
     */
    private volatile String playingKey;
    private static final Animation spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
    /**
     * Static, so every bar shares one instance. It blinks the start-time label to mark a held
     * position, and clearAnimation on that label stops it.
     */
    private static final Animation fadeAnimation = new AlphaAnimation(0, 1);
    static {
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setRepeatMode(Animation.RESTART);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setDuration(1000);
        // Each fade lasts 500 ms, reverses on every repeat and never ends, so one fade-in plus
        // fade-out cycle takes about a second.
        fadeAnimation.setDuration(500L);
        fadeAnimation.setStartOffset(20L);
        fadeAnimation.setRepeatMode(Animation.REVERSE);
        fadeAnimation.setRepeatCount(Animation.INFINITE);
    }
    public SuraPlayerBar(final QuranActivity activity, View playerBar, String suraNumber, String suraName) {
        maskView = playerBar.findViewById(R.id.mask);
        nextButton = playerBar.findViewById(R.id.next);
        prevButton = playerBar.findViewById(R.id.prev);
        seekBar = playerBar.findViewById(R.id.seekbar);
        startTimeView = playerBar.findViewById(R.id.start_time);
        // Placeholder zero time, replaced moments later by setupControls with the saved position.
        startTimeView.setText(TimerUtils.formatTime(0));
        endTimeView = playerBar.findViewById(R.id.end_time);
        suraNameView = playerBar.findViewById(R.id.sura_plaing_name);
        playButton = playerBar.findViewById(R.id.play);
        loadingBar = playerBar.findViewById(R.id.progressBar);

        this.activity = activity;
        this.suraNumber = suraNumber;
        this.suraName = suraName;
        this.playing = false;

        // Preload the sura names in background.
        AppExecutors.getInstance().getDiskIO().execute(this::loadSuras);

        setupControls();

        // Until the first play click calls setExtracted, the end time comes from the first entry
        // of SurahNames.durations and an empty name falls back to the first sura in the
        // repository.
        if (!PlayerPrefs.isExtracted()) {
            endTimeView.setText(TimerUtils.formatTime(((Integer) SurahNames.durations.get(0)).intValue()));
            if (suraName.equals("")) {
                SuraRepository repository = new SuraRepository(activity);
                List suras = repository.getSuras();
                if (suras != null) {
                    // This assigns the constructor parameter, not the field, so only the label set
                    // below shows this name; the field stays empty until startPlaybackService
                    // resolves it.
                    suraName = ((SurasName) suras.get(0)).getName();
                    PlayerPrefs.setLastSurahName(suraName);
                }
            }
        }

        // When the branch above did not run, the end time falls back to the formatted value saved
        // by onDurationEvent.
        if (TextUtils.isEmpty(endTimeView.getText())) {
            endTimeView.setText(PlayerPrefs.getLastSurahNameEndTime());
        }

        suraNameView.setText(suraName);
        // Registering makes EventBus deliver the latest sticky state, duration and progress events
        // at once, so it comes after all views and fields are set.
        EventBus.getDefault().register(this);
    }

    /**
     * The null check keeps a list already loaded by another path.
     */
    private void loadSuras() {
        if (surasList == null) {
            SuraRepository repository = new SuraRepository(activity);
            surasList = repository.getSuras();
        }
    }

    /**
     * Toggles optimistically after sending the start Intent; the sticky PlaybackStateEvent that
     * follows sets the real value and icon.
     */
    private void onPlayClicked(View view) {
        PlayerPrefs.setExtracted();

        startPlaybackService();
        // Update playing state based on toggle
        playing = !playing;

        // Refresh RecyclerView to reflect the playing state
        activity.adapter.notifyItemChanged(Integer.parseInt(suraNumber) - 1);

        if (playing) {
            // The permission request runs only when the toggle turns playback on.
            NotificationPermissionHelper.requestIfNeeded(activity);
        }

    }

    /**
     * Sets the field before moveToSura, because moveToSura persists and plays the field value, not
     * its argument; "10" becomes "9", while "1" returns unchanged.
     */
    private void playPrevious(View view) {
        int current = Integer.parseInt(suraNumber);

        // If the current sura is the first, prevent going back
        if (current == 1) return;

        int previous = current - 1;
        suraNumber = String.valueOf(previous);
        moveToSura(previous);
    }


    /**
     * Mirrors playPrevious, with 114 treated as the last sura number, so "113" becomes "114" and
     * "114" returns unchanged.
     */
    private void playNext(View view) {
        int current = Integer.parseInt(suraNumber);

        // If the current sura is the last, prevent going forward
        if (current == 114) return;

        int next = current + 1;
        suraNumber = String.valueOf(next);
        moveToSura(next);
    }

    private void startPlaybackService() {
        // A running service is stopped only when its last reported sura differs from this bar's.
        // For the same sura the start Intent below reaches the running service.
        if (TimerUtils.isServiceRunning(activity) && !suraNumber.equals(playingKey)) {
            Intent serviceIntent = new Intent(activity, ForegroundService.class);
            activity.stopService(serviceIntent);
        }

        // Handle sura name retrieval
        if (suraName.equals("")) {
            // Resolves the name on the calling thread through a fresh repository lookup, at index
            // sura number minus one.
            int suraNum = Integer.parseInt(suraNumber);
            SuraRepository repository = new SuraRepository(activity);
            suraName = ((SurasName) repository.getSuras().get(suraNum - 1)).getName();
        }

        // Start foreground service
        Intent serviceIntent = new Intent(activity, ForegroundService.class);
        // startSura and playOrResume build the same Intent, with the same action and extras.
        serviceIntent.setAction("islamic.apps.salah.bukhatir.quran.offline.service.perform.startforeground");
        serviceIntent.putExtra("SURAH_KEY", suraNumber);
        serviceIntent.putExtra("DISPLAY_KEY", suraName);
        serviceIntent.putExtra("PLAYBACK_KEY", playbackMode);

        // Update sura name view
        suraNameView.setText(suraName);

        // Start the service
        activity.startService(serviceIntent);
    }

    /**
     * Restores the seek bar range and thumb from the saved playback position, then wires the
     * buttons and the seek listener.
     */
    private void setupControls() {
        playButton.setOnClickListener(this::onPlayClicked);
        PlayerPrefs.PlaybackPosition lastPlayedPosition = PlayerPrefs.getLastPlayedPosition();
        seekBar.setMax((int) lastPlayedPosition.endTime);
        seekBar.setProgress((int) lastPlayedPosition.startTime);
        startTimeView.setText(TimerUtils.formatTime(lastPlayedPosition.startTime));
        // A nonzero saved start means a held position, so the label blinks until a play or
        // progress event clears it.
        if (lastPlayedPosition.startTime > 0) {
            startTimeView.startAnimation(fadeAnimation);
        }
        // Only user drags change lastProgress and seeking. The SeekEvent is posted once, on
        // release.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // lastProgress starts at the bar's position on touch and follows user drags, so a touch
            // with no movement posts the current position.
            int lastProgress = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    this.lastProgress = progress;
                    seeking = true;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastProgress = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                EventBus.getDefault().post(new SeekEvent(lastProgress));
            }
        });

        prevButton.setOnClickListener(this::playPrevious);
        nextButton.setOnClickListener(this::playNext);
    }


    /**
     * Applies a sura change reported by the service: it updates prefs, label and list highlight
     * without starting playback. Unlike moveToSura, it does not check for a null list.
     */
    private void selectSura(int newSurahNumber) {
        if (surasList == null) {
            SuraRepository repository = new SuraRepository(activity);
            surasList = repository.getSuras();
        }

        // Update the sura number
        suraNumber = String.valueOf(newSurahNumber);
        SurasName surah = (SurasName) surasList.get(newSurahNumber - 1);

        // Persist player preferences
        PlayerPrefs.setLastSurahNumber(suraNumber);
        PlayerPrefs.setLastSurahName(surah.getName());

        // Update UI elements
        suraNameView.setText(surah.getName());

        // Refresh RecyclerView to highlight the newly selected item
        activity.adapter.selectedSura = suraNumber;
        activity.adapter.notifyDataSetChanged();

        // Scroll to the selected sura
        activity.scrollToSura(newSurahNumber - 1);
    }

    /**
     * Relies on the caller having set suraNumber already. If the list cannot be loaded, nothing is
     * persisted or played, but the list highlight and scroll still move.
     */
    private void moveToSura(int newSurahNumber) {
        if (surasList == null) {
            SuraRepository repository = new SuraRepository(activity);
            surasList = repository.getSuras();
        }

        if (surasList != null) {
            SurasName surah = (SurasName) surasList.get(newSurahNumber - 1);

            // Persist player preferences
            PlayerPrefs.setLastSurahNumber(suraNumber);
            PlayerPrefs.setLastSurahName(surah.getName());

            // Start playback for the selected sura
            activity.player.startSura(suraNumber, surah.getName());
        }

        // Refresh RecyclerView to highlight the newly selected item
        activity.adapter.selectedSura = suraNumber;
        activity.adapter.notifyDataSetChanged();

        // Scroll to the selected sura
        activity.scrollToSura(newSurahNumber - 1);
    }




    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Sticky, so on registration it replays the last reported state. playingKey is set before the
     * sura filter so startPlaybackService sees which sura the service holds.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPlaybackStateEvent(PlaybackStateEvent event) {
        if(event != null && event.surahNumber != null) {
            playingKey = event.surahNumber;
            if(!event.surahNumber.equals(suraNumber)) return;

            // State 2 is playing, state 0 is stopped
            if (TimerUtils.isServiceRunning(activity) && event.state == 2)
            {
                // Syncs the seek bar from the latest sticky duration and progress, so a bar
                // created mid-playback shows the current position. Any failure in this sync is
                // ignored.
                playing = true;
                playButton.setImageResource(R.drawable.pause);
                try
                {
                    DurationSetEvent durationEvent = EventBus.getDefault().getStickyEvent(DurationSetEvent.class);
                    if(durationEvent != null) {
                        seekBar.setMax(durationEvent.max);
                    }
                    ProgressEvent progressEvent = EventBus.getDefault().getStickyEvent(ProgressEvent.class);
                    if(progressEvent != null) {
                        // The animated setProgress overload exists only from API level 24 onward,
                        // so older devices jump without animation.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            seekBar.setProgress(progressEvent.progress,true);
                        } else {
                            seekBar.setProgress(progressEvent.progress);
                        }
                        String timeStr = TimerUtils.formatTime(progressEvent.progress);
                        startTimeView.setText(timeStr);
                        startTimeView.clearAnimation();
                    }
                } catch (Exception ignored) {}
            } else if (event.state == 0) {
                // A stopped state resets the icon and refreshes the sura's list row. Other
                // non-playing states clear the flag but leave the icon as it was.
                playing = false;
                activity.adapter.notifyItemChanged(Integer.parseInt(suraNumber) - 1);
                playButton.setImageResource(R.drawable.play);
            } else {
                playing = false;
            }
        }
    }

    /**
     * Always restarts the service for the given sura by stopping and then starting it.
     */
    public void startSura(String suraNumber, String suraName) {
        this.suraNumber = suraNumber;
        this.suraName = suraName;

        PlayerPrefs.PlaybackPosition lastPlayedPosition = PlayerPrefs.getLastPlayedPosition();

        // For the sura in the saved position, the seek bar is kept unless that saved start is
        // zero.
        if (this.suraNumber.equals(lastPlayedPosition.surahNumber)) {
            if (lastPlayedPosition.startTime == 0L) {
                seekBar.setProgress(0);
                startTimeView.setText(TimerUtils.formatTime(0L));
                startTimeView.clearAnimation();
            }
        } else {
            // For a different sura, the reset and a sticky zero ProgressEvent for the new sura
            // replace the old progress, so later sticky replays start at 0:00.
            EventBus.getDefault().post(new QuranAudioPlayer.ResetEvent());
            EventBus.getDefault().postSticky(new ProgressEvent(0L, 0, this.suraNumber));
            seekBar.setProgress(0);
            startTimeView.setText(TimerUtils.formatTime(0L));
            startTimeView.clearAnimation();
        }

        suraNameView.setText(this.suraName);

        Intent serviceIntent = new Intent(activity, ForegroundService.class);
        serviceIntent.setAction("islamic.apps.salah.bukhatir.quran.offline.service.perform.startforeground");
        serviceIntent.putExtra("SURAH_KEY", this.suraNumber);
        serviceIntent.putExtra("DISPLAY_KEY", this.suraName);
        serviceIntent.putExtra("PLAYBACK_KEY", playbackMode);

        activity.stopService(serviceIntent);
        activity.startService(serviceIntent);
        NotificationPermissionHelper.requestIfNeeded(activity);
    }

    /**
     * Restarts only when not playing or when the sura differs. The same sura while playing just
     * gets the Intent resent without a stop, so playback is not restarted.
     */
    public void playOrResume(String suraNumber, String suraName) {
        if (!playing || !this.suraNumber.equals(suraNumber)) {
            this.startSura(suraNumber, suraName);
        } else {
            this.suraName = suraName;

            Intent serviceIntent = new Intent(activity, ForegroundService.class);
            serviceIntent.setAction("islamic.apps.salah.bukhatir.quran.offline.service.perform.startforeground");
            serviceIntent.putExtra("SURAH_KEY", this.suraNumber);
            serviceIntent.putExtra("DISPLAY_KEY", this.suraName);
            serviceIntent.putExtra("PLAYBACK_KEY", playbackMode);

            suraNameView.setText(this.suraName);
            activity.startService(serviceIntent);
        }
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * The formatted end time is also saved, so the constructor can show it before any new duration
     * arrives.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDurationEvent(DurationEvent event) {
        String time = TimerUtils.formatTime(event.duration);
        endTimeView.setText(time);
        PlayerPrefs.setLastSurahNameEndTime(time);
    }

    /**
     * While loading, the mask and progress bar replace the play button, and they swap back when
     * loading ends. Visibility failures are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        try
        {
            if(loadingEvent.loading) {
                maskView.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.INVISIBLE);
                loadingBar.setVisibility(View.VISIBLE);
            } else {
                maskView.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {}
    }

    /**
     * NEXT and PREV are handled before the sura filter, since they carry the new sura, which
     * differs from suraNumber until selectSura stores it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final PlaybackEvent event) {
        playingKey = event.surah;
        if(event.action.equals(QuranAudioPlayer.PlaybackState.NEXT) || event.action.equals(QuranAudioPlayer.PlaybackState.PREV)) {
            playButton.setImageResource(R.drawable.pause);
            startTimeView.clearAnimation();
            selectSura(Integer.parseInt(event.surah));
            playing = true;
            return;
        }
        if(!event.surah.equals(suraNumber)) return;
        switch (event.action) {
            case PLAYING:
                playButton.setImageResource(R.drawable.pause);
                startTimeView.clearAnimation();
                playing = true;
                // Refresh to update viewholder item
                try {
                    // The row is refreshed only when it is off screen or its holder does not
                    // already show playing. This avoids rebinding a row that is already correct.
                    SuraAdapter.ViewHolder vh = (SuraAdapter.ViewHolder) activity.binding.reciterListView.findViewHolderForAdapterPosition(Integer.parseInt(suraNumber) - 1);
                    if (vh == null) {
                        activity.adapter.notifyItemChanged(Integer.parseInt(suraNumber) - 1);
                        break;
                    }
                    if(!vh.playing) activity.adapter.notifyItemChanged(Integer.parseInt(suraNumber) - 1);
                } catch (Exception ignored) {
                    activity.adapter.notifyItemChanged(Integer.parseInt(suraNumber) - 1);
                }
                break;

            case PAUSED:
                playButton.setImageResource(R.drawable.play);
                // Paused keeps the position shown and blinks it.
                startTimeView.startAnimation(fadeAnimation);
                playing = false;
                activity.adapter.notifyItemChanged(Integer.parseInt(suraNumber) - 1);
                break;

            // Completion returns the label and seek bar to zero and shows the play icon.
            case COMPLETED:
                playButton.setImageResource(R.drawable.play);
                startTimeView.clearAnimation();
                startTimeView.setText(TimerUtils.formatTime(0));
                playing = false;
                activity.adapter.notifyItemChanged(Integer.parseInt(suraNumber) - 1);
                seekBar.setProgress(0);
                break;
            // Any other action only stops the blinking.
            default:
                startTimeView.clearAnimation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdEvent(AdEvent adEvent) {
        // The interstitial is shown only if the manager reports it ready.
        InterstitialManager.getInstance(activity).showIfReady(activity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackChanged(final TrackChangedEvent event) {
        // Reloads the sura list on the main thread for every change, and indexes it by number
        // minus one; for example "2" reads index 1.
        suraNumber = event.surahNumber;
        int number = Integer.parseInt(event.surahNumber);

        SuraRepository repository = new SuraRepository(activity);
        List surahItems = repository.getSuras();

        PlayerPrefs.setLastSurahNumber(suraNumber);
        PlayerPrefs.setLastSurahName(((SurasName) surahItems.get(number-1)).getName());

        // Refresh to update viewholder item
        activity.adapter.selectedSura = event.surahNumber;
        activity.adapter.notifyDataSetChanged();
        activity.scrollToSura(number - 1);
        suraName = ((SurasName) surahItems.get(number-1)).getName();
        suraNameView.setText(((SurasName) surahItems.get(number-1)).getName());
    }

    /**
     * Sticky, so a bar registered mid-playback gets the current seek range; playingKey is updated
     * even when the sura does not match.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final DurationSetEvent event) {
        if(event != null && event.surahNumber != null) {
            playingKey = event.surahNumber;
            if(!event.surahNumber.equals(suraNumber)) return;
            seekBar.setMax(event.max);
        }
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread in posting order, without blocking the
     * poster. Updates are skipped while the user drags, and any exception is ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
    public void onMessageEvent(final ProgressEvent event) {
        if(event == null || event.surahNumber == null) return;
        try {
            playingKey = event.surahNumber;
            if(!event.surahNumber.equals(suraNumber)) return;
            if(!seeking) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    seekBar.setProgress(event.progress,true);
                } else {
                    seekBar.setProgress(event.progress);
                }
                String timeStr = TimerUtils.formatTime(event.progress);
                startTimeView.setText(timeStr);
            }
        } catch (Exception e) {
        }
    }

}
