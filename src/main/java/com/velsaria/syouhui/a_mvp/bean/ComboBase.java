package com.velsaria.syouhui.a_mvp.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Row of the combo and medical lists: the item type picks the row layout (200 a ComboItem,
 * 201 a ComboHospital) and object is the item itself.
 */
public class ComboBase implements MultiItemEntity {

    public int type;
    public Object object;

    public ComboBase(int type, Object object) {
        this.type = type;
        this.object = object;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
