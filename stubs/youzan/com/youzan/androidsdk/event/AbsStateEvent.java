// Stand-in for the Youzan shop SDK, which no registry serves: the shop page finished loading (its
// title is then known).
package com.youzan.androidsdk.event;

import android.content.Context;

public abstract class AbsStateEvent implements Event {

    public abstract void call(Context context);
}
