package com.prisario.music.model.equalizer;

import equalizer.EqualizerHelper;

/**
 * Turns the position of an equalizer band bar (0 at the bottom to 1 at the top) into the band's
 * level, in whole millibels.
 */
public final class ProgressValueConverter {
    private static final ProgressValueConverter INSTANCE = new ProgressValueConverter();

    private ProgressValueConverter() {
    }

    public static ProgressValueConverter getInstance() {
        return INSTANCE;
    }

    /** For example 0 gives -1500, 0.5 gives 0 and 1 gives 1500. */
    public int progressToValue(float progress) {
        return Math.round(EqualizerHelper.toBandLevel(progress));
    }
}
