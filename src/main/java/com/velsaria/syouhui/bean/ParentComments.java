/*
 * Gson target for one comment record: its text, author name and id, comment id, and the pid and
 * shipin_id values, each mapped from the key of the same name.
 */
package com.velsaria.syouhui.bean;

import com.google.gson.annotations.SerializedName;

public class ParentComments  {

    @SerializedName("comment_content")
    public String comment_content;
    @SerializedName("comment_user_id")
    public int comment_user_id;
    @SerializedName("comment_user")
    public String comment_user;
    @SerializedName("pid")
    public int pid;
    @SerializedName("comment_id")
    public int comment_id;
    @SerializedName("shipin_id")
    public int shipin_id;
}
