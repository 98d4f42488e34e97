package event;

/** Player event: playlists were created, renamed, reordered or removed. */
public class PlaylistEvent {
}
