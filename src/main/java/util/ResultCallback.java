package util;

/**
 * Receives a result. The returned flag tells the caller whether the result was used (for example
 * whether anything changed), so it can skip follow-up work.
 */
public interface ResultCallback<T> {
    boolean onResult(T result);
}
