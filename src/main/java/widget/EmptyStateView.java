/*
 * Builds an empty-and-loading panel in code, swaps it in for a ViewStub, and keeps the panel and a
 * list view in opposite visibility. Four flags record what callers asked for. Each setter that
 * changes a flag calls update(), which works out the visibility of the list, the panel and every
 * child from those flags alone. Loading wins over the empty message: while it is on only the
 * spinner shows, and once it is off the picture and button follow their own flags. The text and
 * theme setters change content only and leave visibility alone.
 */
package widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import media.bassbooster.audioplayer.musicplayer.R;

import theme.Theme;
import util.DensityUtils;

/**
 * Empty and loading state of a list. The views are built in code and put in the place of the
 * given ViewStub: an optional picture, a message, an optional action button and a spinner shown
 * while loading. Showing the empty state hides the list, hiding it shows the list again.
 */
public class EmptyStateView {

    /**
     * Always given the opposite visibility of the panel in update(). Its context is also used to
     * build every child view.
     */
    private final View listView;
    private final LinearLayout container;
    private final ImageView imageView;
    private final TextView textView;
    private final TextView buttonView;
    private final ProgressBar progressBar;
    /**
     * Kept as a field so applyTheme can restroke the same drawable the button already uses,
     * replacing the grey outline set in the constructor.
     */
    private final GradientDrawable buttonBackground = new GradientDrawable();
    /**
     * With all four flags false, as at the start, the list shows and the panel is gone. The
     * picture stays hidden even though a default image is set, until iconVisible is turned on.
     */
    private boolean iconVisible;
    private boolean buttonVisible;
    private boolean loading;
    private boolean emptyShown;

    public EmptyStateView(View listView, ViewStub stub) {
        this.listView = listView;
        Context context = listView.getContext();
        int padding = DensityUtils.dp2px(context, 24f);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        container.setPadding(padding, padding, padding, padding);

        imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.music_empty_image);
        int imageSize = DensityUtils.dp2px(context, 120f);
        container.addView(imageView, new LinearLayout.LayoutParams(imageSize, imageSize));

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.music_empty);
        textView.setTextSize(14f);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = DensityUtils.dp2px(context, 12f);
        container.addView(textView, textParams);

        buttonView = new TextView(context);
        buttonView.setGravity(Gravity.CENTER);
        buttonView.setTextSize(14f);
        int buttonPadding = DensityUtils.dp2px(context, 10f);
        buttonView.setPadding(padding, buttonPadding, padding, buttonPadding);
        buttonBackground.setCornerRadius(DensityUtils.dp2px(context, 20f));
        buttonBackground.setStroke(DensityUtils.dp2px(context, 1f), 0xFF808080);
        buttonView.setBackground(buttonBackground);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = DensityUtils.dp2px(context, 20f);
        container.addView(buttonView, buttonParams);

        progressBar = new ProgressBar(context);
        container.addView(progressBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Without a stub, or with a stub that is not inside a ViewGroup, the panel is built but
        // never added to a layout. update() still toggles the list.
        if (stub != null && stub.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) stub.getParent();
            // The index is read before removal so the panel lands in the stub's slot and keeps its
            // place among the siblings.
            int index = parent.indexOfChild(stub);
            ViewGroup.LayoutParams params = stub.getLayoutParams();
            // removeViewInLayout skips the layout request; the addView below requests one.
            parent.removeViewInLayout(stub);
            // The panel takes the stub's id, so a lookup by that id in the parent now finds the
            // panel.
            container.setId(stub.getId());
            // A stub with no layout params is replaced by a panel with frame params that fill the
            // parent.
            if (params == null) {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            parent.addView(container, index, params);
        }
        // Applies the starting all-false flags: panel gone, list shown.
        update();
    }

    /**
     * Shows the empty message in place of the list.
     */
    public void show() {
        // Clearing loading here means a running spinner is replaced by the message.
        emptyShown = true;
        loading = false;
        update();
    }

    /**
     * Hides the empty state and shows the list.
     */
    public void hide() {
        emptyShown = false;
        loading = false;
        update();
    }

    /**
     * While loading only the spinner is shown and the list is hidden.
     */
    public void setLoading(boolean loading) {
        // Turning loading off leaves emptyShown as it was. The panel falls back to the message if
        // show() was called earlier, and disappears otherwise.
        this.loading = loading;
        update();
    }

    /**
     * Changes the words only; whether the message shows is still decided by update().
     */
    public void setEmptyText(String text) {
        textView.setText(text);
    }

    /**
     * Sets the picture above the message and shows it.
     */
    public void setImage(int resId) {
        imageView.setImageResource(resId);
        // Goes through setIconVisible so update() runs. While loading, the picture still stays
        // hidden until loading ends.
        setIconVisible(true);
    }

    public void setIconVisible(boolean visible) {
        iconVisible = visible;
        update();
    }

    public void setButtonVisible(boolean visible) {
        buttonVisible = visible;
        update();
    }

    public void setButtonText(String text) {
        buttonView.setText(text);
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        buttonView.setOnClickListener(listener);
    }

    /**
     * Message in the theme's secondary text colour, the button outlined and written in the theme
     * colour.
     */
    public void applyTheme(Theme theme) {
        textView.setTextColor(theme.getSecondaryTextColor());
        buttonView.setTextColor(theme.getThemeColor());
        // The width is recomputed as 1 dp, as in the constructor, because setStroke sets width and
        // colour together.
        buttonBackground.setStroke(DensityUtils.dp2px(container.getContext(), 1f), theme.getThemeColor());
    }

    private void update() {
        // Example: loading and emptyShown both true shows the panel with only the spinner. Loading
        // false with emptyShown true shows the message, plus the picture and button if their flags
        // are set. Both false shows the list.
        boolean containerShown = loading || emptyShown;
        container.setVisibility(containerShown ? View.VISIBLE : View.GONE);
        listView.setVisibility(containerShown ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        textView.setVisibility(!loading ? View.VISIBLE : View.GONE);
        imageView.setVisibility(!loading && iconVisible ? View.VISIBLE : View.GONE);
        buttonView.setVisibility(!loading && buttonVisible ? View.VISIBLE : View.GONE);
    }
}
