// Stand-in for the gift promo SDK's entry filter (not served by any registry).
package filter;

import java.util.List;

/**
 * Picks one entry out of the promoted apps, or null.
 */
public interface GiftFilter<T> {
    T select(List<T> list);
}
