/*
 * Wraps any object with an integer view type, so a multi-type list adapter can choose a row layout
 * through getItemType.
 */
package com.velsaria.syouhui.a_mvp.bean.doctor;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 医生列表里转换过后的分类类
 */
public class DoctorsClass implements MultiItemEntity {

	// type
	public static final int COMBO_TOP = 100;
	public static final int COMBO_ITEM = 101;
	public static final int COMBO_MORE = 102;
	public static final int COMMENT_HEADER = 103;
	public static final int COMMENT_ITEM = 104;
	public static final int COMMENT_BOTTOM = 105;
	public static final int COMMENT_EMPTY = 106;
	public static final int ITEM_GOODS = 107;
	public static final int ITEM_REASON = 108;
	public static final int ITEM_UNDERGO = 109;
	// 类型
	public int type;
	// 对象
	public Object item;

	public DoctorsClass() {
	}

	public DoctorsClass(int type, Object item) {
		this.type = type;
		this.item = item;
	}

	@Override
	public int getItemType() {
		return type;
	}

}
