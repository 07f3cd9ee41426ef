/*
 * Abstract fragment base that combines BaseFragment with HeaderScrollHelper's scrollable-container
 * interface, and declares nothing itself.
 */
package com.velsaria.syouhui.base;

import com.studio.jframework.base.BaseFragment;
import com.studio.jframework.widget.header.HeaderScrollHelper;

public abstract class HeaderViewPagerFragment extends BaseFragment implements HeaderScrollHelper.ScrollableContainer {

}
