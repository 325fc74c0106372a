package player;

// The playback speed in PlayerPrefs changed.
public class SpeedChangeEvent
{
}
