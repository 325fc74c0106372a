package events;

// Asks the audio player to post its state as a PlaybackStateEvent.
public class PlayerStateRequestEvent
{
}
