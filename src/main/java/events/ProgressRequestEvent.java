package events;

// Asks the audio player about its progress.
public class ProgressRequestEvent
{
}
