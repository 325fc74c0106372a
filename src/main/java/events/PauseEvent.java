package events;

// Asks the audio player to pause playback.
public class PauseEvent
{
}
