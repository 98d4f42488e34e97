// Stand-in for the gift promo SDK (not served by any registry): it has no promoted apps and
// shows nothing.
package gift;

import android.content.Context;

import com.prisario.appwall.GiftEntity;

import java.util.Collections;
import java.util.List;

import filter.GiftFilter;

/**
 * Entry point of the gift promotion. This stand-in knows no promoted apps, so searches find
 * nothing and the gift wall has nothing to show.
 */
public class GiftManager {

    private static final GiftManager INSTANCE = new GiftManager();
    private final GiftSource source = new GiftSource();

    public static GiftManager getInstance() {
        return INSTANCE;
    }

    public GiftSource getGiftSource() {
        return source;
    }

    /**
     * Would open the wall of promoted apps; this stand-in knows none, so nothing is shown.
     */
    public void showGiftWall(Context context) {
        // no promoted apps, no wall to open
    }

    /**
     * The list of promoted apps, which is empty here.
     */
    public static class GiftSource {

        public List<GiftEntity> getEntities() {
            return Collections.emptyList();
        }

        /**
         * Lets the filter pick from the promoted apps.
         */
        public GiftEntity find(GiftFilter<GiftEntity> filter) {
            return filter.select(getEntities());
        }
    }
}
