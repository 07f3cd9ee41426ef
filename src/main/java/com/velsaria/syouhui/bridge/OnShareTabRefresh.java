/*
 * Same two Bundle callbacks as OnShareFragmentRefresh, declared in the opposite order.
 */
package com.velsaria.syouhui.bridge;

import android.os.Bundle;

public interface OnShareTabRefresh {

    void onRefreshItem(Bundle data);

    void onShareBack(Bundle data);
}
