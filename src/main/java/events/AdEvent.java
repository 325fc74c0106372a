package events;

// Posted to have the player bar show an interstitial when one is ready.
public class AdEvent
{
}
