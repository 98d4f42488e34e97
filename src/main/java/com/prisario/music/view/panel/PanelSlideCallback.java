package com.prisario.music.view.panel;

import android.view.View;
import android.view.ViewGroup;

/**
 * Cross-fades the two player bars stacked in a sliding panel: the panel's first child (the small
 * bar shown while collapsed) fades out as the panel opens, and its second child (the full
 * controls) fades in. A bar that is fully faded out is made invisible so it takes no taps.
 */
public class PanelSlideCallback implements SlidingUpPanelLayout.PanelSlideListener {

    public PanelSlideCallback(SlidingUpPanelLayout panelLayout) {
        if (panelLayout.getChildCount() > 1) {
            onPanelSlide(panelLayout.getChildAt(1), 0f);
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        if (!(panel instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) panel;
        if (group.getChildCount() > 0) {
            fade(group.getChildAt(0), 1f - slideOffset);
        }
        if (group.getChildCount() > 1) {
            fade(group.getChildAt(1), slideOffset);
        }
    }

    @Override
    public void onPanelStateChanged(View panel, boolean expanded) {
        onPanelSlide(panel, expanded ? 1f : 0f);
    }

    private static void fade(View view, float alpha) {
        view.setAlpha(alpha);
        view.setVisibility(alpha <= 0f ? View.INVISIBLE : View.VISIBLE);
    }
}
