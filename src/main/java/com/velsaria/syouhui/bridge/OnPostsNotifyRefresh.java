/*
 * Three callbacks: two take a Bundle and one receives a ShareComment object directly.
 */
package com.velsaria.syouhui.bridge;

import android.os.Bundle;

import com.velsaria.syouhui.bean.ShareComment;

public interface OnPostsNotifyRefresh {

    void refreshComment(Bundle data);

    void addNewComment(ShareComment data);

    void removeComment(Bundle data);
}
