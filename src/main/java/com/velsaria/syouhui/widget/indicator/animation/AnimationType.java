package com.velsaria.syouhui.widget.indicator.animation;

/**
 * Animation used when the selected indicator changes. Reordering these constants changes their
 * ordinal() values.
 */
public enum AnimationType {
    // Indicator without animation
    NONE,

    // Supports color changing animation (from selected to un-selected color and vice-versa)
    COLOR,

    // Supports scale animation by decreasing and increasing selected and un-selected radius (separately)
    SCALE,

    // Supports the simple WORM(caterpillar) animation (without any depth and bounds effect) -> opposite to worm-down animation
    WORM,

    // Supports slide (by x/y axis) animation of selected indicator
    SLIDE,

    // Supports fill scale animation
    FILL,

    // This animation BASED on WORM, but not equal to it
    THIN_WORM,

    // Supports fall (bounce) animation -> opposite to worm animation
    DROP,

    // Supports scale (swap) animation by decreasing and increasing selected and un-selected radius (at one time)
    SWAP
}
