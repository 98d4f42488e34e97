package util;

import java.util.ArrayList;
import java.util.List;

/** Null-tolerant list helpers. */
public final class ListUtil {

    /** Maps one element to another; used by {@link #transform(List, Mapper)}. */
    public interface Mapper<A, B> {
        B map(A item);
    }

    private ListUtil() {
    }

    /** The number of elements, 0 for a null list. */
    public static int size(List<?> list) {
        return list == null ? 0 : list.size();
    }

    /** True when the index does not address an element (also for a null list). */
    public static boolean isOutOfRange(List<?> list, int index) {
        return index < 0 || index >= size(list);
    }

    /** True when both lists hold equal elements in the same order; two null lists are the same. */
    public static boolean isSame(List<?> a, List<?> b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.equals(b);
    }

    /** A new list with each element mapped; a null list gives an empty one. */
    public static <A, B> List<B> transform(List<A> list, Mapper<? super A, ? extends B> mapper) {
        List<B> result = new ArrayList<>(size(list));
        if (list != null) {
            for (A item : list) {
                result.add(mapper.map(item));
            }
        }
        return result;
    }
}
