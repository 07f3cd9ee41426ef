package com.velsaria.syouhui.bean;

/**
 * Placeholder row type of the check record page; the page only declares a list of these.
 */
public class TempPhysicalExaminationDate {
}
