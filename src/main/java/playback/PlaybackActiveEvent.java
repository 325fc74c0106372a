package playback;

// Posted when the service's playback is running.
public class PlaybackActiveEvent
{
}
