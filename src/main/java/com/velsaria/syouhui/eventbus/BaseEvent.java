/*
 * Carries an event tagged with a target activity name, an action code from BaseAction or REFRESH,
 * and an optional Bundle payload. The shorter constructors default the action to REFRESH and the
 * bundle to null.
 */
package com.velsaria.syouhui.eventbus;

import android.os.Bundle;

/**
 * 通信事件
 */
public class BaseEvent {

    public static final int REFRESH = 0;

    public String activityName;
    public int actionType;

    public Bundle bundle;

    /**
     * Leaves activityName and bundle null and actionType 0, which equals REFRESH.
     */
    public BaseEvent(){
    }

    public BaseEvent(String activityName) {
        this.activityName = activityName;
        this.actionType = REFRESH;
        this.bundle = null;
    }

    public BaseEvent(String activityName, int actionType) {
        this.activityName = activityName;
        this.actionType = actionType;
        this.bundle = null;
    }

    public BaseEvent(String activityName, int actionType, Bundle bundle) {
        this.activityName = activityName;
        this.actionType = actionType;
        this.bundle = bundle;
    }
}
