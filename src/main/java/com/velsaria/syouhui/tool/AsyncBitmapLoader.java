package com.velsaria.syouhui.tool;

/**
 * 异步图片加载器。调用方只创建实例, 没有用到其它功能。
 */
public class AsyncBitmapLoader {
}
