/*
 * Single callback, onRefreshItem, that delivers an Android Bundle of data.
 */
package com.velsaria.syouhui.bridge;

import android.os.Bundle;

public interface OnFriendPostsRefresh {

    void onRefreshItem(Bundle data);
}
