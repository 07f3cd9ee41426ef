/*
 * Wraps any object with an int type so that one MultiItemEntity list can mix different kinds of
 * row; getItemType returns that type. The constants 100 to 106 name the row kinds, and item is an
 * untyped Object that a reader must cast to the class matching type.
 */
package com.velsaria.syouhui.a_mvp.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MerchantClass implements MultiItemEntity{
    public static final int COMBO_TOP = 100;//头部
    public static final int COMBO_ITEM = 101;//套餐
    public static final int COMBO_MORE = 102;//更多套餐
    public static final int COMMENT_HEADER = 103;//评论首页评论头布局
    public static final int COMMENT_ITEM = 104;//评论内容
    public static final int COMMENT_BOTTOM = 105;//查看更多评论
    public static final int COMMENT_EMPTY = 106;//评论首页暂无评论

    public int type;
    public Object item;

    public MerchantClass(){

    }

    public MerchantClass(int type, Object item) {
        this.type = type;
        this.item = item;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
