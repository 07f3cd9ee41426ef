package com.velsaria.syouhui.bean;

/**
 * Contribution to the nephrotic story column. The story page only declares a list of these; no
 * member of it is used yet.
 */
public class Contribute {
}
