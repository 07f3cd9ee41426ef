/*
 * Empty class: it declares no fields, constructors or methods beyond the default.
 */
package com.velsaria.syouhui.tool;

public class ScreenShot {
}
