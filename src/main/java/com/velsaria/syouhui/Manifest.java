/*
 * Defines the push-service permission name as a string constant under a nested permission class.
 */
package com.velsaria.syouhui;

public final class Manifest {
    public static final class permission {
        public static final String syouhui = "getui.permission.GetuiService.com.velsaria.syouhui";
    }
}
