/*
 * View callbacks for the author detail screen: the loaded info or a failure message.
 */
package com.velsaria.syouhui.a_mvp.ui.find.presenter;

import com.velsaria.syouhui.bean.VideoAuthorInfo;

public interface VideoAuthorDetailPort {

    void setView(VideoAuthorInfo data);

    void httpFail(String msg);

}
