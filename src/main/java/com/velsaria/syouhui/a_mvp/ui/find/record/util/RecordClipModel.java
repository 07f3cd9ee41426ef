/*
 * Holds one recorded clip's time interval and an integer state value.
 */
package com.velsaria.syouhui.a_mvp.ui.find.record.util;

public class RecordClipModel {

    public long timeInterval;

    public int state;
}
