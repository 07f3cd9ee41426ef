/*
 * Contract for setting up the friend works model from screen arguments.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

import android.os.Bundle;

public interface FriendWorksModelPort {

    void initData(Bundle bundle);
}
