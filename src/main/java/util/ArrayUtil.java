package util;

/**
 * Small helpers for plain arrays.
 */
public final class ArrayUtil {

    private ArrayUtil() {
    }

    /** The first position of value in array, or -1 when it is not there (or array is null). */
    public static int indexOf(int[] array, int value) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == value) {
                    return i;
                }
            }
        }
        return -1;
    }
}
