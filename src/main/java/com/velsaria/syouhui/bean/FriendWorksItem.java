/*
 * Declares an empty class that holds no fields and defines no behaviour.
 */
package com.velsaria.syouhui.bean;

public class FriendWorksItem {
}
