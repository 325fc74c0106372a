package core;

// The sleep timer ran out.
public class TimerFinishedEvent
{
}
