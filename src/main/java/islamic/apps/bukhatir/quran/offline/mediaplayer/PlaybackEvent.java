/*
 * Immutable pairing of a player state and surah id; ForegroundService posts NEXT and stops after
 * COMPLETED.
 */
package islamic.apps.bukhatir.quran.offline.mediaplayer;

public class PlaybackEvent {

    public final QuranAudioPlayer.PlaybackState action;
    public final String surah;

    public PlaybackEvent(QuranAudioPlayer.PlaybackState action, String surah) {
        this.action = action;
        this.surah = surah;
    }

}
