package com.velsaria.syouhui.widget.indicator;

/**
 * Selects how the indicator handles right-to-left layout.
 */
public enum RtlMode {
    // On & Off indicate unquestionable enable/ disable,
    // force the transformation regardless of locale
    On,

    Off,

    // Auto will detect your locale to start rtl-ltr transform
    Auto
}
