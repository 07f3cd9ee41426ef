/*
 * Keeps the doctor id from the screen arguments and a page counter, which stays 0 until a caller
 * sets it.
 */
package com.velsaria.syouhui.a_mvp.ui.find.model;

import android.os.Bundle;

public class MerchantArticleModel implements MerchantArticleModelPort {
    public int currentPage;
    public int doctorId;


    @Override
    public void initData(Bundle bundle) {
        doctorId = bundle.getInt("doctor_id");
    }
}
