package b6;

/** Player event: a playlist was deleted. */
public class PlaylistDeletedEvent {
}
