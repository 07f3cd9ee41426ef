/*
 * Callbacks for an item position with its ShareComment, and for a removal in progress or finished.
 */
package com.velsaria.syouhui.bridge;

import com.velsaria.syouhui.bean.ShareComment;

public interface OnPostsCallBack {

    void onItemClick(int pos, ShareComment data);

    void onCommentRemoved(boolean succeed);

    void onCommentRemoving();
}
