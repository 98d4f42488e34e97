// Stand-in for the gift promo SDK's dialogs (not served by any registry): it shows no promotion
// and goes straight on with the action.
package giftview;

import android.app.Activity;

import com.prisario.appwall.GiftEntity;

/**
 * Would show a promoted app before an action; this stand-in runs the action at once.
 */
public final class GiftDialogs {

    private GiftDialogs() {
    }

    public static void show(Activity activity, GiftEntity entity, Runnable then) {
        if (then != null) {
            then.run();
        }
    }
}
