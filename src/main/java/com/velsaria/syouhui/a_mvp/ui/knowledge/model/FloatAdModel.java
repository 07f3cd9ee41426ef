/*
 * Declares a model class with no fields or methods.
 */
package com.velsaria.syouhui.a_mvp.ui.knowledge.model;

public class FloatAdModel {
}
