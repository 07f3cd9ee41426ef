// Stand-in for the Youzan shop SDK, which no registry serves: the shop page wants a goods item
// shared.
package com.youzan.androidsdk.event;

import android.content.Context;

import com.youzan.androidsdk.model.goods.GoodsShareModel;

public abstract class AbsShareEvent implements Event {

    public abstract void call(Context context, GoodsShareModel data);
}
