/*
 * Shows a fixed array of colors as rounded swatches and frames the one equal to the selected
 * color. setSelectedColor stores the color and sends an "updateState" payload to every row, so the
 * payload bind only redraws frames rather than rebuilding swatches. A tap passes the swatch color
 * to the listener, which may then call setSelectedColor to move the frame.
 */
package adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import callback.Callback;
import util.DensityUtils;
import util.DrawableUtils;

import media.bassbooster.audioplayer.musicplayer.R;

public class LyricColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final int[] colors;
    /**
     * Compared by value against each holder's color, so every swatch with the same color value is
     * framed at once.
     */
    private int selectedColor;
    private Callback<Integer> listener;

    public LyricColorAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    public void setSelectedColor(int color) {
        this.selectedColor = color;
        // Covers every row, so the old selection loses its frame and the new one gains it in the
        // same pass.
        notifyItemRangeChanged(0, getItemCount(), "updateState");
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public void setColorListener(Callback<Integer> listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ColorHolder) holder).bind(colors[position]);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A state-only update just refreshes the selection frame
        if (payloads.contains("updateState")) {
            ((ColorHolder) holder).refreshState();
        } else {
            // Falls back to the full bind, which redraws the swatch and then the frame.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorHolder(LayoutInflater.from(context).inflate(R.layout.activity_sbar_lyric_color_item, parent, false));
    }

    private class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView imageView;
        private int color;

        public ColorHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_image);
            itemView.setOnClickListener(this);
        }

        /**
         * Keeps the color so refreshState and onClick can use it after recycling, and fills the
         * image with a rounded rectangle of 4dp corners.
         */
        void bind(int color) {
            this.color = color;
            Drawable drawable = DrawableUtils.createRoundRect(DensityUtils.dp2px(context, 4.0F), color);
            imageView.setImageDrawable(drawable);
            refreshState();
        }

        void refreshState() {
            if (selectedColor == color) {
                // The frame is a 4dp-radius stroke drawable, 2dp wide, built from the swatch color
                // and a translucent white.
                Drawable drawable = DrawableUtils.createStrokeDrawable(DensityUtils.dp2px(context, 4.0F), DensityUtils.dp2px(context, 2.0F), color, 0x33FFFFFF);
                imageView.setBackground(drawable);
            } else {
                // A fully transparent background clears any frame left from a row this holder
                // showed before.
                imageView.setBackground(new ColorDrawable(0));
            }
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // Sends the bound color, the clicked view and the current adapter position.
                listener.onItemClick(color, view, getAdapterPosition());
            }
        }
    }
}
