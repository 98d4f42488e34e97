package event;

/** Player event: a playlist was deleted. */
public class PlaylistDeletedEvent {
}
