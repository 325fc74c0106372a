package events;

// Asks the audio player to load its current source again.
public class ReloadEvent
{
}
