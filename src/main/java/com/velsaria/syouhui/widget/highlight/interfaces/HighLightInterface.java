package com.velsaria.syouhui.widget.highlight.interfaces;

/**
 * Contract for a highlight overlay; the callbacks report when showing or removing has finished,
 * and clicks.
 */
public interface HighLightInterface {

    /**
     * Invoked when showing of highlight was finished
     */
    interface OnShowCallback {
        void onShow();
    }

    /**
     * Invoked when removing of highlight was finished
     */
    interface OnRemoveCallback {
        void onRemove();
    }

    interface OnClickCallback{
        void onClick();
    }

    /**
     * Shows highlighted view
     */
    void show();

    /**
     * Removes highlighted view
     */
    void remove();

}
