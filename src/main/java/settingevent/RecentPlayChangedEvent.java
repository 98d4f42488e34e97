package settingevent;

/** Posted on the bus when the "recently played on the list page" video setting was switched. */
public class RecentPlayChangedEvent {
}
