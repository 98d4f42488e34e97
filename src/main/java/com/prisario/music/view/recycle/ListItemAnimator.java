package com.prisario.music.view.recycle;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator for reorderable lists: rows that only change their contents (a new count, a
 * new cover) are updated in place without the cross-fade, and moves are quick, so dragging rows
 * and refreshing them does not flicker.
 */
public class ListItemAnimator extends DefaultItemAnimator {

    public ListItemAnimator() {
        setSupportsChangeAnimations(false);
        setMoveDuration(150);
    }
}
