/*
 * An empty interface with no methods, for the share tab model.
 */
package com.velsaria.syouhui.a_mvp.ui.share.model;

public interface ShareTabModelPort {
}
