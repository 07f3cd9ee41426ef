/*
 * Three callbacks, each taking only an Android Bundle as data.
 */
package com.velsaria.syouhui.bridge;

import android.os.Bundle;

public interface OnMyPostsRefresh {

    void onRefreshItem(Bundle data);

    void onShareRefresh(Bundle data);
    void addItem(Bundle data);
}
