package helper;

import android.view.View;
import android.view.ViewGroup;

import theme.ThemeManager;

/**
 * Prepares the view that screens show their fragments in. A fragment view placed there without a
 * background of its own gets the theme's screen background (through the "activityBackgroundColor"
 * theme tag, so theme changes repaint it). Fragments sliding over each other then never show
 * through one another.
 */
public final class FragmentContainerHelper {
    private static final String TAG_SCREEN_BACKGROUND = "activityBackgroundColor";

    private FragmentContainerHelper() {
    }

    /**
     * Sets up the container with id containerId found under root.
     */
    public static void setup(View root, int containerId) {
        View container = root.findViewById(containerId);
        if (!(container instanceof ViewGroup)) {
            return;
        }
        ((ViewGroup) container).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child.getBackground() == null && child.getTag() == null) {
                    ThemeManager.getInstance().applyTag(child, null, TAG_SCREEN_BACKGROUND);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }
}
