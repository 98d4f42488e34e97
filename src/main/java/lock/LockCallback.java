package lock;

/**
 * Told by the lock inputs (pattern and number pad) about what the user entered.
 */
public interface LockCallback {
    /**
     * A full entry: the pattern as the digits of its points in order, or the number code.
     */
    void onPasswordComplete(String password);

    /**
     * A new entry started, so an error shown for the last one can go.
     */
    void onPatternReset();

    /**
     * A pattern of patternSize points was drawn, too few to count.
     */
    void onPatternTooShort(int patternSize);
}
