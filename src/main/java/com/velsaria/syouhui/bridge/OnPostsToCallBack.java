/*
 * Callbacks for removal in progress, a removal result, and a ToComment item.
 */
package com.velsaria.syouhui.bridge;

import com.velsaria.syouhui.bean.ToComment;

public interface OnPostsToCallBack {

    void onCommentRemoved(boolean succeed);

    void onCommentRemoving();

    void commentItem(ToComment data);
}
