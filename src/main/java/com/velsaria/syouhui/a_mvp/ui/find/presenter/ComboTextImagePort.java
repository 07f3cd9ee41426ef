/*
 * View callbacks for the combo detail screen: missing extras, showing the loaded detail, and
 * toasts.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import com.velsaria.syouhui.a_mvp.bean.ComboDetail;

public interface ComboTextImagePort {
    public void isBundleNull(String msg);
    public void setView(ComboDetail detail);
    public void showToast(String msg);

}
