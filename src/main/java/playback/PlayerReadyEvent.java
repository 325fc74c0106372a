package playback;

// Posted when the service's player has a surah ready.
public class PlayerReadyEvent
{
}
