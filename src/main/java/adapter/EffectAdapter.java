/*
 * Shows equalizer presets as fixed-width cards built entirely in code. setEffects fills the
 * adapter's own list, and each bind reads the current theme plus EqualizerManager's enabled flag
 * and current preset, so the notify methods only trigger a rebind and carry no state. The adapter
 * remembers the RecyclerView it is attached to so that notifyBandChanged can scroll to the current
 * card. A tap talks straight to EqualizerManager and does not rebind anything, so the cards change
 * only when notifyBandChanged or notifyEnabledChanged is called.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Effect;
import com.prisario.music.model.equalizer.EqualizerCurveView;

import java.util.ArrayList;
import java.util.List;

import equalizer.EqualizerManager;
import theme.Theme;
import theme.ThemeAttrHandler;
import theme.ThemeManager;
import util.DensityUtils;

/**
 * Row of equalizer presets: each card draws the preset's five band levels as a curve under its
 * name. The current preset's card is outlined in the theme colour; tapping a card makes its
 * preset current (switching the equalizer on if it was off). Cards look faded while the
 * equalizer is off.
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.CardHolder> {

    private final Context context;
    /**
     * The adapter's own list, refilled by setEffects; a null list leaves it empty and shows no
     * cards.
     */
    private final List<Effect> effects = new ArrayList<>();
    private Activity host;
    /**
     * Non-null only between attach and detach, which is why notifyBandChanged checks it before
     * scrolling.
     */
    private RecyclerView recyclerView;

    public EffectAdapter(Context context) {
        this.context = context;
    }

    public void setEffects(List<Effect> effects) {
        this.effects.clear();
        if (effects != null) {
            this.effects.addAll(effects);
        }
        notifyDataSetChanged();
    }

    /**
     * The screen showing the list; when it styles theme tags, the cards are styled through it.
     */
    public void setHost(Activity host) {
        this.host = host;
    }

    /**
     * The equalizer was switched on or off.
     */
    public void notifyEnabledChanged() {
        notifyDataSetChanged();
    }

    /**
     * The band levels or the preset changed: the cards are redrawn and the current one scrolled
     * into view.
     */
    public void notifyBandChanged() {
        notifyDataSetChanged();
        // indexOf uses Effect.equals, the same test onBindViewHolder uses to outline a card. It
        // gives -1 when the current preset is not listed, and then nothing scrolls.
        int current = effects.indexOf(EqualizerManager.getInstance().getCurrentEffect());
        if (recyclerView != null && current >= 0) {
            recyclerView.smoothScrollToPosition(current);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardHolder(context);
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        Effect effect = effects.get(position);
        holder.effect = effect;
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        boolean enabled = EqualizerManager.getInstance().isEnabled();
        // Decided by equals, so it matches the index found in notifyBandChanged.
        boolean current = effect.equals(EqualizerManager.getInstance().getCurrentEffect());
        holder.nameView.setText(effect.getName());
        holder.nameView.setTextColor(current ? theme.getThemeColor() : theme.getTextColor());
        // The curve is drawn relative to the equalizer's maximum level, narrowed to the int the
        // view takes.
        holder.curveView.setEffect(effect, (int) EqualizerManager.MAX_LEVEL);
        // Stroke width and colour are set on every bind because holders are recycled. For example,
        // the current card gets a 2dp border in the theme colour and every other card a 1dp border
        // in the divider colour.
        holder.background.setStroke(DensityUtils.dp2px(context, current ? 2f : 1f),
                current ? theme.getThemeColor() : theme.getDividerColor());
        // Set on every bind, in both directions, so a recycled card never keeps the faded look
        // after the equalizer is switched back on.
        holder.itemView.setAlpha(enabled ? 1f : 0.5f);
        // Runs after the explicit colours above. With no host, or a host that does not handle
        // theme attributes, no theme tags are applied here.
        if (host instanceof ThemeAttrHandler) {
            ThemeManager.getInstance().applyTheme(holder.itemView, (ThemeAttrHandler) host);
        }
    }

    /**
     * One preset card.
     */
    public class CardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView nameView;
        final EqualizerCurveView curveView;
        /**
         * Each holder owns its drawable, so changing the stroke in onBindViewHolder affects only
         * this card.
         */
        final GradientDrawable background = new GradientDrawable();
        Effect effect;

        CardHolder(Context context) {
            // itemView is this LinearLayout, which the cast on the next line relies on.
            super(new LinearLayout(context));
            LinearLayout card = (LinearLayout) itemView;
            // Cards are 96dp wide with 6dp margins. The params are RecyclerView's because the card
            // is a direct child of the list.
            int width = DensityUtils.dp2px(context, 96f);
            int margin = DensityUtils.dp2px(context, 6f);
            int padding = DensityUtils.dp2px(context, 8f);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            card.setLayoutParams(params);
            card.setOrientation(LinearLayout.VERTICAL);
            card.setGravity(Gravity.CENTER_HORIZONTAL);
            card.setPadding(padding, padding, padding, padding);
            background.setCornerRadius(DensityUtils.dp2px(context, 8f));
            card.setBackground(background);
            curveView = new EqualizerCurveView(context, null);
            // The curve fills the card's width at a fixed 40dp height, and the name sits below it.
            card.addView(curveView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 40f)));
            nameView = new TextView(context);
            nameView.setTextSize(13f);
            nameView.setGravity(Gravity.CENTER);
            nameView.setSingleLine(true);
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            nameView.setPadding(0, padding / 2, 0, 0);
            card.addView(nameView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            card.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // effect is set only in onBindViewHolder, so a tap before the first bind does nothing.
            if (effect == null) {
                return;
            }
            // A tap while the equalizer is off switches it on first, then makes the tapped preset
            // current.
            if (!EqualizerManager.getInstance().isEnabled()) {
                EqualizerManager.getInstance().setEnabled(true, true);
            }
            EqualizerManager.getInstance().setCurrentEffect(effect, true);
        }
    }
}
