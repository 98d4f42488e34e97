/*
 * Builds the horizontal row the adapters share: a fixed 44dp picture, a weighted column with the
 * title over the subtitle, and an end container for controls. An adapter calls create, wraps root
 * in its ViewHolder, and adds controls once with addEndView while the holder is built. The fields
 * are package-visible and final, so holders set text and images on them directly.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtils;

/**
 * Standard list row built in code: a picture, a title over a subtitle, and room at the end for
 * controls. The views carry the theme tags "itemBackground", "itemTextColor" and
 * "itemTextExtraColor", so ThemeManager colours them like the rows from layouts.
 */
final class ListRow {

    final LinearLayout root;
    final ImageView icon;
    final TextView title;
    final TextView subtitle;
    final LinearLayout end;

    private ListRow(Context context) {
        int padding = DensityUtils.dp2px(context, 16f);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        // 16dp on the left but only 8dp on the right, since end controls bring 10dp padding of
        // their own.
        root.setPadding(padding, 0, padding / 2, 0);
        // The row is at least 64dp tall even when the subtitle is empty.
        root.setMinimumHeight(DensityUtils.dp2px(context, 64f));
        root.setClickable(true);
        root.setTag("itemBackground");
        // RecyclerView params, because root is added directly to a RecyclerView.
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int iconSize = DensityUtils.dp2px(context, 44f);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = padding;
        root.addView(icon, iconParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        title = createText(context, 16f, "itemTextColor");
        subtitle = createText(context, 13f, "itemTextExtraColor");
        texts.addView(title);
        texts.addView(subtitle);
        // Width 0 with weight 1 makes the texts take only the space left between the picture and
        // the end controls, so long titles are cut with an ellipsis instead of pushing the
        // controls out.
        root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        end = new LinearLayout(context);
        end.setOrientation(LinearLayout.HORIZONTAL);
        end.setGravity(Gravity.CENTER_VERTICAL);
        // The end area is as tall as the row, so its controls are centred vertically.
        root.addView(end, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static TextView createText(Context context, float size, String tag) {
        TextView text = new TextView(context);
        text.setTextSize(size);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setTag(tag);
        return text;
    }

    static ListRow create(Context context) {
        return new ListRow(context);
    }

    /**
     * Adds a control at the end of the row, in a square touch area.
     */
    void addEndView(View view) {
        // A 44dp square with 10dp padding on each side leaves 24dp for the content. Each call
        // appends to the right of earlier controls, so the call order is the order on screen.
        int size = DensityUtils.dp2px(root.getContext(), 44f);
        int padding = DensityUtils.dp2px(root.getContext(), 10f);
        view.setPadding(padding, padding, padding, padding);
        end.addView(view, new LinearLayout.LayoutParams(size, size));
    }
}
