package event;

/** Player event: a runtime permission a screen asked for was granted. */
public class PermissionGrantedEvent {
}
