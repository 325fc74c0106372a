package islamic.apps.bukhatir.quran.offline.mediaplayer;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.upstream.ByteArrayDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.video.VideoSize;

import app.core.AppExecutors;
import app.core.MemoryUtils;
import app.core.SheetExpandedEvent;
import app.core.StateHolder;
import app.core.TimeMarker;

import catalog.SurahNames;

import crypto.AssetCipher;

import data.SuraRepository;

import events.DataUris;
import events.PlayEvent;
import events.PauseEvent;
import events.ProgressRequestEvent;
import events.ReloadEvent;
import events.SeekEvent;
import events.DurationEvent;
import events.PlayerStateRequestEvent;
import events.PlaybackStateEvent;
import events.LoadingEvent;
import events.TrackChangedEvent;
import events.DurationSetEvent;
import events.ProgressEvent;
import player.SpeedChangeEvent;
import player.TimerUtils;

import islamic.apps.bukhatir.quran.offline.model.SurasName;

import java.io.IOException;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import app.quran.core.PlayerPrefs;

/**
 * Plays one decrypted sura file at a time through an ExoPlayer that is rebuilt for every new
 * source. The player is built on the playback looper and used from tasks queued on the playback
 * executor. Progress ticks are scheduled on the background handler, and UI commands arrive as
 * event bus posts that hop to the playback executor. Audio focus changes duck, pause or release
 * playback.
 */
public class QuranAudioPlayer implements AudioManager.OnAudioFocusChangeListener {

    // Main player instance. Accessed on playback thread.
    private volatile ExoPlayer player;

    /**
     * The foreground service supplies the Context for the player, audio focus and asset
     * decryption, and is stopped on a permanent focus loss.
     */
    private final ForegroundService service;

    // Playback state (playing, paused, completed). Accessed on main thread.
    private PlaybackState state;

    // Whether currently playing. Accessed on playback thread.
    private boolean isPlaying;

    // Current sura being played. Accessed across threads.
    private String suraId;

    // Current source path for playback. Accessed on playback thread.
    private String sourcePath;

    // Whether to resume playback after focus is regained. Accessed on playback thread.
    private boolean resumeWanted;

    // Duration of current track. Accessed on multiple threads.
    private int duration;

    // Random generator for shuffle feature. Lazy initialized.
    private static Random random;

    // Whether player has been prepared with position restored. Accessed on playback thread.
    private boolean positionRestored;

    // List of surah names, loaded lazily. Accessed on playback thread.
    private List surasNames;

    // Repeating progress update task for player position reporting.
    // Runs every 1 second on background thread to update UI with current playback position.
    private final Runnable progressTicker = new Runnable() {

        // This runs from the background handler, but the player must be read on the thread whose
        // looper it was built with, so each tick hops to the playback executor first.
        @Override
        public void run() {
            // Dispatch heavy work to dedicated playback thread
            AppExecutors.executePlayback(this::tick);
        }

        // Core progress tick logic: executes on playback thread to avoid blocking UI
        private void tick() {
            try {
                // A null player, as between a release and the next createPlayer, is treated like
                // stopped playback.
                if (player != null && isPlaying) {
                    // Get current position and post to background for processing
                    int position = (int) player.getCurrentPosition();
                    // The position is read on the playback thread, and only the plain int crosses
                    // to the background thread.
                    AppExecutors.executeBackground(() -> reportProgress(position));
                } else {
                    // Player stopped or not playing; report zero on background thread for consistency
                    AppExecutors.executeBackground(this::reportStop);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Reports playback progress to UI via event bus
        // Saves current position to preferences for resume functionality
        // Schedules next tick if player is still playing
        private void reportProgress(int position) {
            // Save last played position for resume feature
            PlayerPrefs.setLastPlayedPosition(suraId, position, duration);

            // The chain continues only while isPlaying holds. Once it is false, no further tick is
            // scheduled, and progress stays still until startProgressUpdates runs on the next
            // READY-and-playing callback.
            if (isPlaying) {
                // Post progress event to update UI with current position
                EventBus.getDefault().postSticky(new ProgressEvent(duration, position, suraId));

                // Schedule next tick 1 second from now for continuous updates
                AppExecutors.executeBackgroundDelayed(progressTicker, 1000L);
            }
        }


        // Called when player has stopped playing
        // Reports 0 position to reset UI progress display
        // Only sends if not in paused state
        private void reportStop() {
            // This is skipped while paused, so the UI keeps the paused position instead of jumping
            // back to zero.
            if (!isPlaying && state != PlaybackState.PAUSED) {
                EventBus.getDefault().postSticky(new ProgressEvent(duration, 0, suraId));
            }
        }


    };

    /**
     * Creates a new QuranAudioPlayer instance.
     * <p>
     * Initializes the player with preferences and sets initial playback state.
     * Registers this instance for EventBus messages from UI components.
     * Requests audio focus from system audio manager.
     *
     * @param service The foreground service managing this player (non-null)
     */
    public QuranAudioPlayer(ForegroundService service) {
        // Store reference to foreground service for context and callbacks
        this.service = service;

        // Register for EventBus events (play, pause, skip, etc.) from UI components
        EventBus.getDefault().register(this);

        // Initialize player preferences
        PlayerPrefs.init(service);

        // Create ExoPlayer instance on playback thread for safe threading
        AppExecutors.executePlayback(this::createPlayer);

        // Set initial state to ready (no current track)
        state = PlaybackState.INITIALIZED;

        // Request audio focus from system for Quran playback
        requestAudioFocus();
    }


    /**
     * Releases audio focus from the system audio manager.
     * <p>
     * Called during player shutdown to allow other apps to regain control
     * of audio playback.
     */
    private void abandonAudioFocus() {
        AudioManager am = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        // The null check covers a missing audio service, in which case there is no focus to give
        // up.
        if (am != null) am.abandonAudioFocus(this);
    }


    /**
     * Creates and initializes the ExoPlayer instance with event listener.
     * <p>
     * Sets up playback thread looper and adds listener for:
     * - Playback state changes (play, pause, error)
     * - Media metadata changes (artist, album, track info)
     * - Seek operations and position updates
     * - Audio format and track selection changes
     * <p>
     * Applies saved playback speed preference after initialization.
     */
    private void createPlayer() {
        // Reset position restore flag
        positionRestored = false;

        // Build ExoPlayer with playback thread looper for background processing
        player = new ExoPlayer.Builder(service)
                .setLooper(AppExecutors.getPlaybackLooper())
                .build();

        // Add event listener for all player state changes and events
        player.addListener(new Player.Listener() {
            // Of these overrides, only onPlayerStateChanged adds behaviour. All the others just
            // forward to the default implementations.
            @Override
            public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
                Player.Listener.super.onAudioAttributesChanged(audioAttributes);
            }

            @Override
            public void onAudioSessionIdChanged(int audioSessionId) {
                Player.Listener.super.onAudioSessionIdChanged(audioSessionId);
            }

            @Override
            public void onAvailableCommandsChanged(Player.Commands availableCommands) {
                Player.Listener.super.onAvailableCommandsChanged(availableCommands);
            }

            @Override
            public void onCues(CueGroup cueGroup) {
                Player.Listener.super.onCues(cueGroup);
            }

            @Override
            public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
                Player.Listener.super.onDeviceInfoChanged(deviceInfo);
            }

            @Override
            public void onDeviceVolumeChanged(int volume, boolean muted) {
                Player.Listener.super.onDeviceVolumeChanged(volume, muted);
            }

            @Override
            public void onEvents(Player player, Player.Events events) {
                Player.Listener.super.onEvents(player, events);
            }

            @Override
            public void onIsLoadingChanged(boolean isLoading) {
                Player.Listener.super.onIsLoadingChanged(isLoading);
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                Player.Listener.super.onIsPlayingChanged(isPlaying);
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Player.Listener.super.onLoadingChanged(isLoading);
            }

            @Override
            public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
                Player.Listener.super.onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs);
            }

            @Override
            public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
                Player.Listener.super.onMediaItemTransition(mediaItem, reason);
            }

            @Override
            public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
                Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
            }

            @Override
            public void onMetadata(Metadata metadata) {
                Player.Listener.super.onMetadata(metadata);
            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                Player.Listener.super.onPlaybackStateChanged(playbackState);
            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
                Player.Listener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);

            }

            @Override
            public void onPlayerError(PlaybackException error) {
                Player.Listener.super.onPlayerError(error);
            }

            @Override
            public void onPlayerErrorChanged(@Nullable PlaybackException error) {
                Player.Listener.super.onPlayerErrorChanged(error);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);


                // Sync local isPlaying state with player actual playback state
                isPlaying = playWhenReady && playbackState == Player.STATE_READY;

                // If now playing, start progress ticker and notify UI
                if (isPlaying) {
                    // isPlaying is true only when playWhenReady is set and the state is READY.
                    // Buffering or a pause therefore stops the ticker at its next check.
                    startProgressUpdates();
                    EventBus.getDefault().post(
                            new PlaybackEvent(PlaybackState.PLAYING, suraId)
                    );
                    state = PlaybackState.PLAYING;
                }

                // When ready for playback, hide loading indicator and restore position
                if (playbackState == Player.STATE_READY) {
                    // This fires on every READY, including after seeks and rebuffering, and pairs
                    // with the LoadingEvent(true) posted in prepareSource.
                    EventBus.getDefault().post(new LoadingEvent(false));

                    // Restore last played position on first ready, enabling resume
                    if (!positionRestored) {
                        // The positionRestored flag is cleared in createPlayer, so each new player
                        // restores the saved position once, on its first READY. Later READY states
                        // after seeks or buffering do not seek again.
                        positionRestored = true;
                        PlayerPrefs.PlaybackPosition pos = PlayerPrefs.getLastPlayedPosition();
                        // The restore happens only when the saved entry belongs to the sura now
                        // loaded and lies past the start. A saved position of 0, or one saved for
                        // another sura, leaves playback at the beginning.
                        if (suraId.equals(pos.surahNumber) && pos.startTime > 0) {
                            player.seekTo((int) pos.startTime);
                            // Notify UI of restored position
                            EventBus.getDefault().postSticky(
                                    new ProgressEvent(duration, (int) pos.startTime, suraId)
                            );
                        }
                    }
                }

                // The end of a track drives repeat, shuffle or advance to the next sura.
                if (playbackState == Player.STATE_ENDED) onPlaybackEnded();
            }

            @Override
            public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
                Player.Listener.super.onPlaylistMetadataChanged(mediaMetadata);
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Player.Listener.super.onPositionDiscontinuity(reason);
            }

            @Override
            public void onRenderedFirstFrame() {
                Player.Listener.super.onRenderedFirstFrame();
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                Player.Listener.super.onRepeatModeChanged(repeatMode);
            }

            @Override
            public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
                Player.Listener.super.onSeekBackIncrementChanged(seekBackIncrementMs);
            }

            @Override
            public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
                Player.Listener.super.onSeekForwardIncrementChanged(seekForwardIncrementMs);
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
            }

            @Override
            public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
                Player.Listener.super.onSkipSilenceEnabledChanged(skipSilenceEnabled);
            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {
                Player.Listener.super.onSurfaceSizeChanged(width, height);
            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                Player.Listener.super.onTimelineChanged(timeline, reason);
            }

            @Override
            public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
                Player.Listener.super.onTrackSelectionParametersChanged(parameters);
            }

            @Override
            public void onTracksChanged(Tracks tracks) {
                Player.Listener.super.onTracksChanged(tracks);
            }

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                Player.Listener.super.onVideoSizeChanged(videoSize);
            }

            @Override
            public void onVolumeChanged(float volume) {
                Player.Listener.super.onVolumeChanged(volume);
            }

            @Override
            public void onCues(List<Cue> cues) {
                Player.Listener.super.onCues(cues);
            }

            @Override
            public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
                Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
            }
        });

        // Apply saved playback speed preference to player
        applyPlaybackSpeed();
    }


    /**
     * Returns the given ByteArrayDataSource as a DataSource for the factory lambda.
     *
     * @param source The ByteArrayDataSource to wrap
     * @return The same object as DataSource type required by factory
     */
    private static DataSource toDataSource(ByteArrayDataSource source) {
        // The factory lambda returns this same already-opened instance every time the media source
        // asks for a DataSource.
        return source;
    }


    /**
     * Asynchronously loads and prepares an audio source on playback thread.
     * <p>
     * Handles asset decryption, ExoPlayer setup, duration lookup, and callback invocation.
     * Safely destroys previous player before creating new instance.
     *
     * @param src      The asset path or file path of audio source
     * @param callback Optional callback to invoke after loading completes (nullable)
     */
    private void loadSourceAsync(String src, Callback callback) {
        try {
            // Safely release previous player instance and clean up resources
            try {
                // Every load builds a fresh player. The old one is stopped only if the flag says
                // it is playing, and is then released.
                if (player != null) {
                    if (isPlaying) player.stop();
                    player.release();
                    player = null;
                }
            } catch (Exception ignored) {
                // If stop or release throws, the reference is still dropped, so createPlayer
                // replaces it.
                player = null;
            }

            // Create fresh player instance for new source
            createPlayer();

            // Decrypt audio file from assets
            byte[] bytes = AssetCipher.Decoder.decrypt(service, src, FloatingSearchView.getSelectedColor());

            // Request memory cleanup before player initialization
            MemoryUtils.forceGc();

            // With no decrypted bytes, no media is set, yet the duration, track info and callback
            // below still run.
            if (bytes != null) {
                // Wrap decrypted bytes as DataSource for ExoPlayer consumption
                ByteArrayDataSource ds = new ByteArrayDataSource(bytes);

                // Create playable URI from decrypted audio bytes
                Uri uri = DataUris.fromBytes(bytes);

                // Open data source to prepare for playback
                try {
                    // An IOException here is only printed, and the media source is still built
                    // around the same instance.
                    ds.open(new DataSpec(uri));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Enable constant bitrate seeking in the extractors
                DefaultExtractorsFactory extractorsFactory =
                        new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true);

                // Build media source from decrypted audio stream
                ProgressiveMediaSource mediaSource =
                        new ProgressiveMediaSource.Factory(
                                () -> QuranAudioPlayer.toDataSource(ds),
                                extractorsFactory
                        ).createMediaSource(MediaItem.fromUri(uri));

                // Load the media source into player queue
                player.setMediaSource(mediaSource);

                // Prepare and start playback
                player.prepare();
                // Playback starts by itself once the player reaches READY, which triggers the
                // listener set up in createPlayer.
                player.setPlayWhenReady(true);

            }

            // Look up sura duration and notify UI for progress bar
            duration = (Integer) SurahNames.durations.get(Integer.parseInt(suraId) - 1);
            // The duration posted here is read from SurahNames.durations at index suraId - 1, so
            // sura "1" uses entry 0 and sura "114" uses entry 113. A non-numeric suraId throws, is
            // caught below, and the callback is skipped. When it does run, the callback fires
            // right after prepare is requested, before the player reaches READY.
            EventBus.getDefault().postSticky(new DurationEvent(duration));

            // Send track information to UI for display
            sendTrackInfo();

            // Invoke optional callback after successful preparation
            if (callback != null) callback.onComplete();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores media player volume to full level (1.0).
     * <p>
     * Executes synchronously on current thread (typically playback thread).
     */
    private void restoreVolume() {
        player.setVolume(1f);
    }


    /**
     * Asynchronously restores media player volume level to maximum.
     * <p>
     * Dispatches volume restoration through standard play method with callback.
     */
    private void restoreVolumeAsync() {
        // play does nothing when the player is null, so the volume reset is skipped in that case.
        play(this::restoreVolume);
    }


    /**
     * Synchronously restores media player volume level to maximum.
     */
    private void restoreVolumeNow() {
        player.setVolume(1f);
    }

    /**
     * Marks that playback should resume after current pause.
     * <p>
     * Called when focus is temporarily lost during playback.
     */
    private void markResumeWanted() {
        // This is passed as the pause callback, so the flag is set only after the pause has
        // actually run.
        resumeWanted = true;
    }

    /**
     * Processes audio focus state changes from other apps.
     * <p>
     * Handles:
     * - AUDIOFOCUS_LOSS: Stops playback, releases the player and stops the service
     * - AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: Lowers volume, marks resume
     * - AUDIOFOCUS_LOSS_TRANSIENT: Pauses, marks for auto-resume
     * - AUDIOFOCUS_GAIN: Restores volume, resumes playback
     * <p>
     * Executes on playback thread for safe player state management.
     *
     * @param focusChange The focus change type (LOSS, DUCK, GAIN, etc.)
     */
    private void handleFocusChange(int focusChange) {
        switch (focusChange) {
            // Permanent loss releases the player and stops the service and its sleep timer.
            // resumeWanted is left as it was.
            case AudioManager.AUDIOFOCUS_LOSS -> {
                try {
                    if (isPlaying) player.stop();
                    player.release();
                    player = null;
                } catch (Exception ignored) {
                }
                // Passing true also removes the foreground notification.
                service.stopForeground(true);
                service.stopSelf();
                service.cancelTimer();
                EventBus.getDefault().post(new TimeMarker(-1));
            }
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                try {
                    if (isPlaying) {
                        // Ducking lowers the volume to 10 percent instead of pausing, and flags a
                        // resume so that GAIN restores full volume.
                        player.setVolume(0.1f);
                        resumeWanted = true;
                    } else {
                        resumeWanted = false;
                    }
                } catch (Exception ignored) {
                }
            }
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                try {
                    // The resume flag is set by the pause callback, which runs later on the
                    // playback thread. pause returns without running it when the player is already
                    // gone, so the flag stays unchanged then.
                    if (isPlaying) pause(this::markResumeWanted);
                    else resumeWanted = false;
                } catch (Exception ignored) {
                }
            }
            case AudioManager.AUDIOFOCUS_GAIN -> {
                try {
                    // Nothing happens on gain unless an earlier duck or transient loss asked for a
                    // resume.
                    if (resumeWanted) {
                        // A null player means it was released, for example after a permanent loss.
                        // The last source path is then loaded again and the volume is restored
                        // afterwards.
                        if (player == null) {
                            prepareSource(sourcePath, this::restoreVolumeAsync);
                        } else if (isPlaying) {
                            // Still playing after ducking: restore volume directly
                            restoreVolumeNow();
                        } else {
                            // This resumes from a pause. Since state is PAUSED, playInternal keeps
                            // the current position.
                            play(this::restoreVolumeNow);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            // Every other focus change, including the transient gain types, cancels any pending
            // resume.
            default -> resumeWanted = false;
        }
    }


    /**
     * Handles transition to the next sura in sequence.
     * <p>
     * Sets playback state to initialized, loads surah names if needed,
     * and notifies service and UI of the track change.
     * Executed on playback thread after current track ends.
     *
     * @param nextTrack The ID of the next track to play
     */
    private void onNextSura(int nextTrack) {
        // Reset state to ready for new track
        state = PlaybackState.INITIALIZED;

        // Lazily load surah names from database on first use
        if (surasNames == null) {
            // The names list is loaded once and then reused. Entry nextTrack - 1 is read, so sura
            // 2 uses index 1.
            surasNames = new SuraRepository(service).getSuras();
        }

        // Get the name of the next sura or empty string if list unavailable
        String suraName = surasNames != null
                ? ((SurasName) surasNames.get(nextTrack - 1)).getName()
                : "";

        // Start foreground service with new track info
        service.startPlayback(suraId, suraName);

        // Create new sticky event for persistent sura selection
        EventBus.getDefault().post(new TrackChangedEvent(suraId));

    }


    /**
     * Seeks audio to a specific position in response to UI slider changes.
     * <p>
     * Only seeks if player is currently active (playing). This prevents
     * accidental seeks when player is in prepared/stopped state. Executed
     * on playback thread for consistency with player operations.
     *
     * @param event The SeekEvent containing the target position in milliseconds
     */
    private void onSeekEvent(SeekEvent event) {
        try {
            // Seek only if player exists and is currently playing
            if (player != null && isPlaying) {
                // Seeks while paused are ignored, because isPlaying is false then.
                player.seekTo(event.position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Skips playback position forward or backward in response to UI skip buttons.
     * <p>
     * Skips by the given number of seconds and clamps the result between zero and track duration.
     * Provides immediate visual feedback through a progress event.
     * Executed on playback thread for consistency with player operations.
     *
     * @param stateHolder Contains skip direction (backward if true) and skip count
     */
    private void onSkipEvent(StateHolder stateHolder) {
        try {
            // Skip only if player exists and is playing
            if (player != null && player.isPlaying()) {
                // count is in seconds, so a count of 10 moves the position by 10 000 ms.
                long skipPos = 1000L * stateHolder.count;
                long currentPos;
                // enabled set to true means skip backward.
                if (stateHolder.enabled) {
                    // Skip backward, clamped to zero (track start)
                    currentPos = player.getCurrentPosition() - skipPos;
                    if (currentPos < 0) currentPos = 0;
                } else {
                    // Skip forward, clamped to duration (track end)
                    currentPos = player.getCurrentPosition() + skipPos;
                    // This local shadows the field. The forward clamp uses the duration the player
                    // reports, not the table value.
                    long duration = player.getDuration();
                    if (currentPos > duration) currentPos = duration;
                }
                // Seek to calculated position immediately
                player.seekTo((int) currentPos);
                // Post progress event with new position for UI update
                int pos = (int) player.getCurrentPosition();
                // The position is read back after seekTo, so the UI gets the player's own view of
                // where it landed.
                EventBus.getDefault().postSticky(new ProgressEvent(player.getDuration(), pos, suraId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles track completion and auto-advancement to next sura.
     * <p>
     * Checks user preferences in order:
     * 1. If repeat enabled: Restarts current track
     * 2. If shuffle enabled: Plays random sura
     * 3. Otherwise: Advances to next sequential sura (1-114)
     * <p>
     * At sura 114 end: Completes playback, resets progress to the beginning.
     * At other suras: Prepares next sura on background thread.
     */
    private void onPlaybackEnded() {

        try {
            // Check repeat preference: replay current track
            if (PlayerPrefs.isOnRepeat()) {
                // Repeat is checked before shuffle, so with both enabled the same sura replays.
                // play(null) relies on state not being PAUSED at track end, so playInternal seeks
                // back to 0.
                play(null);
            } else if (PlayerPrefs.isOnShuffle()) {
                // Check shuffle preference: play random sura
                playRandomSura();
            } else {
                // Otherwise advance to next sura in sequence
                int suraNo = Integer.parseInt(suraId);

                // At Quran end (sura 114), complete playback and reset
                if (suraNo == 114) {
                    state = PlaybackState.COMPLETED;
                    sendProgress(true);
                    EventBus.getDefault().post(
                            new PlaybackEvent(PlaybackState.COMPLETED, suraId)
                    );
                } else {
                    // Not at end: advance to next sura
                    int nextSura = suraNo + 1;
                    // suraId is updated here, before the reset is queued, because onNextSura hands
                    // the field (not its argument) to the service and to the track-changed event.
                    suraId = String.valueOf(nextSura);
                    // Dispatch next sura preparation to background
                    resetPlayerThen(() -> onNextSura(nextSura));
                }
            }

            // Notify UI to expand player sheet (showing controls, progress)
            EventBus.getDefault().post(new SheetExpandedEvent());

        } catch (Exception ignored) {
        }
    }


    /**
     * Plays a random sura from the Quran using shuffle functionality.
     * <p>
     * Generates a random number between 1 and 114, then prepares and advances
     * to that sura on the background thread.
     */
    private void playRandomSura() {
        // Lazily initialize random generator on first use
        if (random == null) {
            random = new Random();
        }

        // Generate random sura number between 1 and 114 (inclusive)
        int suraNo = random.nextInt(114) + 1;
        // nextInt(114) returns 0 to 113, so suraNo runs from 1 to 114. The sura just finished can
        // be picked again.
        suraId = String.valueOf(suraNo);

        // Prepare and advance to random sura on background thread
        resetPlayerThen(() -> onRandomSura(suraNo));
    }


    /**
     * Handles transition to a randomly chosen sura.
     * <p>
     * Sets playback state to initialized, loads surah names if needed,
     * and notifies service and UI of the track change.
     *
     * @param randomTrack The ID of the sura to play
     */
    private void onRandomSura(int randomTrack) {
        // Reset state to ready for new track
        state = PlaybackState.INITIALIZED;

        // Lazily load surah names from database on first use
        if (surasNames == null) {
            // This is the same one-time load as in onNextSura. Entry randomTrack - 1 holds the
            // chosen sura.
            surasNames = new SuraRepository(service).getSuras();
        }

        // Get the name of the chosen sura or empty string if list unavailable
        String suraName = surasNames != null
                ? ((SurasName) surasNames.get(randomTrack - 1)).getName()
                : "";

        // Start foreground service with new track info
        service.startPlayback(suraId, suraName);

        // Post sticky event for persistent sura selection
        EventBus.getDefault().post(new TrackChangedEvent(suraId));
    }


    /**
     * Utility method to execute callback on background thread after resetting player.
     * <p>
     * Used for operations that need background thread execution with player state cleanup.
     *
     * @param nextTask Callback to execute after player reset
     */
    private void resetPlayerThen(Callback nextTask) {
        // The reset and the follow-up task both run on the playback
        // executor.
        AppExecutors.executePlayback(() -> resetPlayer(nextTask));
    }


    /**
     * Resets the player by stopping current playback and recreating instance.
     * <p>
     * Safely handles exceptions and executes callback when complete.
     * Always runs on playback thread to avoid concurrency issues.
     *
     * @param onDone Callback to execute after reset completes
     */
    private void resetPlayer(Callback onDone) {
        try {
            // stop is skipped when isPlaying is false, but release still runs.
            if (isPlaying) player.stop();
            player.release();
            player = null;
        } catch (Exception ignored) {
            player = null;
        }
        createPlayer();
        // The task runs even when releasing the old player failed, and always runs against the
        // freshly created player.
        onDone.onComplete();
    }


    /**
     * Callback interface for asynchronous operations.
     * <p>
     * Usage:
     * <pre>{@code
     * pause(() -> {
     *     // Code to execute after pause completes
     * });
     * }</pre>
     */
    public interface Callback {
        void onComplete();
    }


    /**
     * Requests audio focus from the system for Quran playback.
     * <p>
     * Requests permanent focus on the music stream.
     */
    private void requestAudioFocus() {
        // Get audio manager from system
        AudioManager am = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);

        // Request GAIN focus on the music stream
        if (am != null) {
            // This requests permanent focus on the music stream with this object as the listener.
            // The granted result is not checked.
            am.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }


    /**
     * Starts periodic progress reporting to UI via a posted runnable.
     * <p>
     * Removes any existing ticker callbacks before posting a new one to ensure only one
     * instance is running at a time.
     */
    private void startProgressUpdates() {

        // Any pending tick is cleared first, so a single chain runs even when the listener reports
        // READY with playWhenReady several times. The first new tick lands 1000 ms later.
        AppExecutors.getBackgroundHandler().removeCallbacks(progressTicker);

        AppExecutors.executeBackgroundDelayed(progressTicker, 1000L);

    }


    /**
     * Sends zero progress to UI for scenarios where playback has stopped.
     * <p>
     * Can be called to explicitly reset progress display when playback is completed
     * or paused by user request.
     *
     * @param send Whether to actually send the progress event
     */
    private void sendProgress(boolean send) {
        // With false, nothing is posted. The ProgressRequestEvent handler takes this path.
        if (send) {
            try {
                // Post progress with 0 position to reset UI display
                EventBus.getDefault().postSticky(new ProgressEvent(duration, 0, suraId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Gets the current playback state of the player.
     *
     * @return Current PlaybackState (PLAYING, PAUSED, INITIALIZED, COMPLETED)
     */
    public PlaybackState getState() {
        return state;
    }


    /**
     * Sends track metadata to UI for display.
     * <p>
     * Posts DurationSetEvent with duration and surah ID for UI display.
     * Safely handles null player or exceptions.
     */
    public void sendTrackInfo() {
        // No track info is sent while no player exists, for example between a release and the next
        // createPlayer.
        if (player == null) return;

        try {
            EventBus.getDefault().postSticky(new DurationSetEvent(duration, suraId));
        } catch (Exception ignored) {
        }
    }


    /**
     * Checks if the player is currently playing audio.
     *
     * @return true if audio is playing, false otherwise
     */
    public boolean isPlaying() {
        try {
            return isPlaying;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false; // Return false on any exception to be safe
    }


    /**
     * Prepares a new audio source for playback.
     * <p>
     * Stops current playback, resets player, loads new source, and optionally
     * executes callback after loading completes. Decryption and extraction run
     * on playback thread in background.
     *
     * @param source   The asset path pointing to the encrypted audio file
     * @param callback Optional callback to execute after loading completes
     */
    public void prepareSource(String source, Callback callback) {
        // The flag is cleared right away so the ticker, seeks and skips stop acting on the old
        // player while the new source loads on the playback thread.
        isPlaying = false;
        sourcePath = source;
        EventBus.getDefault().post(new LoadingEvent(true));
        // Load audio source asynchronously on dedicated playback thread
        AppExecutors.executePlayback(() -> loadSourceAsync(source, callback));
    }


    /**
     * Plays a specific sura (chapter) from the Quran.
     * <p>
     * Stops current playback before loading new sura to ensure clean state transition.
     *
     * @param suraId   The sura number (1-114)
     * @param callback to execute after the sura has been loaded
     */
    public void playSura(String suraId, Callback callback) {
        // Stop current playback cleanly before loading new sura
        stopPlayer();

        // Update current sura to play
        this.suraId = suraId;

        // Build file path from sura ID and load audio source on background thread
        prepareSource("mp3/" + TimerUtils.formatSurahNumber(suraId) + ".mp3", callback);
    }


    /**
     * Pauses media playback asynchronously and optionally executes a callback.
     * <p>
     * Stops playing when ready and notifies UI of pause state through EventBus.
     * Playback operations are queued on background thread for safe player access.
     *
     * @param callback Optional callback to execute after pause completes (may be null)
     */
    public void pause(Callback callback) {
        // With no player, the call returns without running the callback, so callers that rely on
        // it, such as the focus handler, get no effect.
        if (player == null) {
            // Player already released or not initialized
            return;
        }

        // Dispatch pause operation to playback thread to avoid blocking UI
        AppExecutors.executePlayback(() -> pauseInternal(callback));
    }


    /**
     * Internal pause handler executing on playback thread.
     */
    private void pauseInternal(Callback callback) {
        try {

            // Pause only if currently playing
            if (isPlaying) {
                // Clearing playWhenReady makes the listener set isPlaying to false.
                player.setPlayWhenReady(false);

                // Notify UI that playback is now paused
                EventBus.getDefault().post(

                        new PlaybackEvent(PlaybackState.PAUSED, suraId)
                );

                // Update internal state to paused
                state = PlaybackState.PAUSED;

            }

            // Execute optional callback
            if (callback != null) {
                // The callback runs whether or not playback was actually paused.
                callback.onComplete();
            }

        } catch (Exception e) {
            // Safety: stop player if error occurs during pause
            stopPlayer();
        }
    }


    /**
     * Starts or resumes media playback asynchronously with optional callback.
     * <p>
     * If player is not already playing, initiates playback.
     * Operations are queued on background thread for safe player access.
     *
     * @param callback Optional callback to execute after playback starts (may be null)
     */
    public void play(Callback callback) {
        // As in pause, no player means no effect and no callback.
        if (player == null) return;

        // Dispatch play operation to playback thread
        AppExecutors.executePlayback(() -> playInternal(callback));
    }


    /**
     * Internal play handler executing on playback thread.
     */
    private void playInternal(Callback callback) {
        try {
            // Start playback only if not already playing
            if (!isPlaying) {
                // If starting fresh (not resuming), seek to beginning
                if (state != PlaybackState.PAUSED) {
                    // Any state other than PAUSED restarts the track from 0. State is still
                    // PLAYING when a track ends, so repeat mode replays from the start, while a
                    // resume after a pause keeps the current position.
                    player.seekTo(0);
                }
                player.setPlayWhenReady(true);

                // Execute callback after playback starts
                if (callback != null) {
                    // The callback runs only when playback was actually started here.
                    callback.onComplete();
                }
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Subscribes to player state requests from UI.
     * <p>
     * Responds with a player state event for the current sura.
     * Posts result as sticky event so it's retained for new subscribers.
     *
     * @param requestEvent The state request event from EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateRequest(PlayerStateRequestEvent requestEvent) {
        // Post player state as sticky event so it persists for new subscribers
        EventBus.getDefault().post(new PlaybackStateEvent(2, suraId));
    }


    /**
     * Cleans up the player and releases system resources.
     * <p>
     * Must be called when the QuranAudioPlayer is no longer needed to prevent memory leaks.
     * Unregisters from EventBus, abandons audio focus, and releases the
     * player asynchronously on the playback thread.
     */
    public void destroy() {
        // Stop listening to EventBus messages
        EventBus.getDefault().unregister(this);

        // Release audio focus so other apps can play audio
        abandonAudioFocus();

        // Notify UI that playback is completed (resets playback state)
        EventBus.getDefault().post(new PlaybackEvent(PlaybackState.COMPLETED, suraId));

        // Release player resources on background thread to avoid thread safety issues
        AppExecutors.executePlayback(this::releaseSilently);
    }


    /**
     * Silently releases player resources without throwing exceptions.
     * <p>
     * Releases the player if one exists.
     * All exceptions are suppressed for safe cleanup during shutdown.
     */
    private void releaseSilently() {
        try {
            // Nothing to release without a player
            if (player == null) return;
            player.release();
            player = null;
        } catch (Exception ignored) {
            // Suppress exceptions during cleanup to ensure complete shutdown
        }
    }


    /**
     * Subscribes to SkipEvent from UI for forward/backward playback skip.
     * <p>
     * Executes skip operation on playback thread to avoid blocking UI thread.
     *
     * @param stateHolder Contains skip direction (backward/forward) and amount
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StateHolder stateHolder) {
        // Skips touch the player, so they are queued on the playback executor rather than run on
        // the main thread.
        AppExecutors.executePlayback(() -> onSkipEvent(stateHolder));
    }


    /**
     * Subscribes to SeekEvent from UI for direct position seeking.
     * <p>
     * Executes seek operation on playback thread to avoid blocking UI.
     *
     * @param seekEvent Contains the target position in milliseconds
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SeekEvent seekEvent) {
        // Seeks touch the player, so they are queued on the playback executor rather than run on
        // the main thread.
        AppExecutors.executePlayback(() -> onSeekEvent(seekEvent));
    }


    /**
     * Subscribes to ProgressRequestEvent from UI.
     * <p>
     * Calls sendProgress with false, so no progress event is posted.
     *
     * @param requestEvent The progress request event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ProgressRequestEvent requestEvent) {
        // Passing false means no progress event is posted in reply.
        sendProgress(false);
    }


    /**
     * Subscribes to PauseEvent from UI.
     * <p>
     * Pauses playback asynchronously on background thread.
     * Operates on main thread so can safely call playback operations.
     *
     * @param pauseEvent The pause event from EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PauseEvent pauseEvent) {
        pause(null);
    }


    /**
     * Subscribes to PlayEvent from UI.
     * <p>
     * Starts/resumes playback asynchronously on background thread.
     * Operates on main thread so can safely call playback operations.
     *
     * @param playEvent The play event from EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayEvent playEvent) {
        play(null);
    }


    /**
     * Subscribes to ReloadEvent from UI.
     * <p>
     * Reloads the current audio source.
     * Operates on main thread so can safely call playback operations.
     *
     * @param reloadEvent The reload event from EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReloadEvent reloadEvent) {
        reload();
    }


    /**
     * Reloads the current audio source from the beginning.
     * <p>
     * Releases the current player and prepares the source again for fresh playback.
     * Useful for restarting a sura from the beginning.
     */
    public void reload() {
        // This does nothing when no player exists.
        if (player == null) return;
        AppExecutors.executePlayback(this::reloadSource);
    }


    /**
     * Reloads audio source on playback thread.
     * <p>
     * Releases the current player and prepares the source again.
     */
    private void reloadSource() {
        // Release current player
        try {
            // The reference is kept here, so loadSourceAsync finds it non-null and releases it
            // again inside its guarded block. prepareSource has already cleared isPlaying, so no
            // stop is attempted there.
            player.release();
        } catch (Exception ignored) {
            // Suppress exceptions during cleanup
        }
        // Reload the current source with finished callback
        prepareSource(sourcePath, this::finishTrack);
    }


    /**
     * Marks the current track as finished and notifies UI.
     * <p>
     * Resets progress and posts PlaybackEvent with the initialized state.
     * Called when reload completes.
     */
    private void finishTrack() {
        // Reset progress display to zero
        sendProgress(true);

        // Notify UI that playback is now initialized (ready for new track)
        EventBus.getDefault().post(new PlaybackEvent(PlaybackState.INITIALIZED, suraId));

        // Update internal state
        state = PlaybackState.INITIALIZED;

    }


    /**
     * Sets the current sura identifier.
     * <p>
     * Updates which sura the player should prepare/play when prepareSource() or playSura()
     * is called. Must be called before playback starts.
     *
     * @param suraId The sura number (1-114) to prepare
     */
    public void setSuraId(String suraId) {
        this.suraId = suraId;
    }


    /**
     * Stops playback and releases the player instance.
     * <p>
     * Stops playback and releases resources asynchronously on
     * playback thread.
     */
    public void stopPlayer() {
        // stopAndRelease leaves the player null, so later play, pause and reload calls do nothing
        // until a new source is prepared.
        if (player == null) return;

        // Stop and release player on playback thread for safe cleanup
        AppExecutors.executePlayback(this::stopAndRelease);
    }


    /**
     * Stops playback and releases player resources.
     * <p>
     * Exceptions are suppressed.
     */
    private void stopAndRelease() {
        try {
            // stop is skipped when the flag is false. release always runs and the reference is
            // cleared.
            if (isPlaying) player.stop();
            player.release();
            player = null;
        } catch (Exception ignored) {
        }
    }


    /**
     * Called when system audio focus changes.
     * <p>
     * Handles focus loss, gain, and ducking events on background thread to safely
     * manage player state. Supports transient pause/resume and permanent loss.
     *
     * @param focusChange The type of focus change (GAIN, LOSS, GAIN_TRANSIENT, etc.)
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        // Handle focus change on playback thread to avoid threading issues with player
        AppExecutors.executePlayback(() -> handleFocusChange(focusChange));
    }


    /**
     * Handles reset request from UI.
     * <p>
     * Clears the playing flag.
     *
     * @param resetEvent The reset event from EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResetEvent resetEvent) {
        // Only the flag changes. The player keeps its state, and the ticker stops at its next
        // check.
        isPlaying = false;
    }


    /**
     * UI event that clears the playing flag.
     */
    public static class ResetEvent {
    }


    /**
     * Handles playback speed change requests from UI.
     * <p>
     * Applies new speed preference on playback thread for consistency.
     *
     * @param speedChangeEvent The speed change event
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onPlaybackSpeedEvent(SpeedChangeEvent speedChangeEvent) {
        // Apply speed change on playback thread
        AppExecutors.executePlayback(this::applyPlaybackSpeed);
    }


    /**
     * Applies the current playback speed preference to the player.
     * <p>
     * Loads saved speed from PlayerPrefs and applies via PlaybackParameters.
     * Called after player initialization and when user adjusts speed.
     */
    public void applyPlaybackSpeed() {
        // Get the speed chosen by the user
        PlaybackParameters playbackParameters = new PlaybackParameters(PlayerPrefs.getSpeed());

        // Apply speed adjustment to player for time-stretched playback. A released player takes it
        // when it is created again.
        if (player != null) player.setPlaybackParameters(playbackParameters);
    }

    /**
     * Represents different playback states for tracking player lifecycle.
     * <p>
     * State transitions:
     * - INITIALIZED → PLAYING (when play starts)
     * - PLAYING → PAUSED (when pause called)
     * - PLAYING → COMPLETED (when the last sura ends)
     * - PAUSED → PLAYING (when play resumes)
     * <p>
     * Used for UI updates and auto-advance logic.
     */
    enum PlaybackState {
        /**
         * Currently playing audio
         */
        PLAYING,
        /**
         * Playback paused, ready to resume
         */
        PAUSED,
        /**
         * Track playback completed successfully
         */
        COMPLETED,
        /**
         * Moving to the next track
         */
        NEXT,
        /**
         * Moving to the previous track
         */
        PREV,
        /**
         * Player prepared but not yet playing
         */
        INITIALIZED,
    }
}
