package events;

// Asks the audio player to start or resume playback.
public class PlayEvent
{
}
