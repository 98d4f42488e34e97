package event;

/** Player event: screens showing library data should load it again. */
public class ReloadEvent {
}
