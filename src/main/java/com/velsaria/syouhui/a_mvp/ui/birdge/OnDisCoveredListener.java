/*
 * Single-method contract through which an implementer supplies the current city as a String.
 */
package com.velsaria.syouhui.a_mvp.ui.birdge;

public interface OnDisCoveredListener {
    String getCurrentCity();
}
