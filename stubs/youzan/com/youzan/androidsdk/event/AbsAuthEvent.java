// Stand-in for the Youzan shop SDK, which no registry serves: the shop page wants the user's shop
// sign-in (answered with YouzanBrowser.sync).
package com.youzan.androidsdk.event;

import android.content.Context;

public abstract class AbsAuthEvent implements Event {

    public abstract void call(Context context, boolean needLogin);
}
