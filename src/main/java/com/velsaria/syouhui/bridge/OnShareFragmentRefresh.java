/*
 * Two callbacks, onShareBack and onRefreshItem, each receiving an Android Bundle.
 */
package com.velsaria.syouhui.bridge;

import android.os.Bundle;

public interface OnShareFragmentRefresh {

    void onShareBack(Bundle data);

    void onRefreshItem(Bundle data);

}
