// Stand-in for the maker's utility library (not served by any registry): drawable state sets.
package com.lb.library;

/** State sets for setting a drawable's state by hand. */
public final class DrawableStates {

    public static final int[] normalState = new int[]{android.R.attr.state_enabled};
    public static final int[] pressedState = new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed};

    private DrawableStates() {
    }
}
