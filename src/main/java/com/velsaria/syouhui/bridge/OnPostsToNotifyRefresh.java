/*
 * Two callbacks: one delivers a ToComment, the other carries no data.
 */
package com.velsaria.syouhui.bridge;

import com.velsaria.syouhui.bean.ToComment;

public interface OnPostsToNotifyRefresh {

    void addNewComment(ToComment data);

    void removeComment();
}
