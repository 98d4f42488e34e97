package settingevent;

/** Posted on the bus when the "resume playback status" video setting was switched. */
public class ResumeStatusChangedEvent {
}
