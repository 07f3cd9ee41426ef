/*
 * View contract that DataInputPresenter drives to show a health-data form: the loaded record, the
 * photo grid, the hospital and clinical-diagnosis pickers, the date fields, loading dialogs,
 * toasts and the step back. Each method is a one-way call from presenter to view and none returns
 * a value.
 */
package com.velsaria.syouhui.a_mvp.ui.order.presenter;

import com.velsaria.syouhui.a_mvp.bean.HealthInfo;
import com.velsaria.syouhui.bean.OptionItem;
import com.velsaria.syouhui.bean.PatientPhoto;

import java.util.List;

public interface DataInputPort {

    //设置页面基本信息
    void setView(HealthInfo healthInfo, boolean isDialysis);

    //设置图片列表显示
    void setGridView(List<PatientPhoto> list);

    //设置医院地址
    void setHospital(List<OptionItem> hospitaList, String address);

    //设置更多的医院目录
    void setMoreHospital(List<OptionItem> hospitaList);

    //显示医院dialog
    void showHospitalDialog();

    //显示提示信息
    void showToast(String message);

    //返回上一界面
    void callBack();

    //设置临床诊断
    void setClinicalDialog(List<OptionItem> clinicalList);

    //显示加载状态
    void showLoadingDialog(String message);

    //取消加载状态
    void dismissLoadDialog();

    //请求失败
    void httpFail(String message);

    //设置出生日期控件
    void setBirthdayView(String time);

    //设置透析时间控件
    void setSickTimeView(String time);

    //显示选择图片的方法
    void showSelectPictureDialog();

}
