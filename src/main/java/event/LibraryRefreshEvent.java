package event;

/** Player event: the music library was scanned again, so set lists are out of date. */
public class LibraryRefreshEvent {
}
