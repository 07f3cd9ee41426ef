/*
 * Holds one patient file's fields, such as name, dates, diagnoses and medical history, in its own
 * private preference file. Unlike the chainable classes beside it, every setter writes its value
 * and commits at once. Each call is therefore a separate synchronous disk write, and the value is
 * readable straight away. Most fields are stored and returned as strings. The clinical diagnosis
 * is stored as an int and both history fields as floats, and their getters turn the stored number
 * back into a string, returning "" when the field was never set.
 */
package com.velsaria.syouhui.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PatientFileSharePrefrence {

    public String spName = "PatientFileSharePrefrence";

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public PatientFileSharePrefrence(Context context) {
        sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * 存储病人姓名
     */
    public PatientFileSharePrefrence setPatientFileName(String name) {
        editor.putString("patientfilename", name);
        // commit() blocks until the write finishes, and its boolean result is ignored, so a failed
        // write goes unreported. Chaining several setters costs one disk write each.
        editor.commit();
        return this;
    }

    /**
     * 存储病人性别
     */
    public PatientFileSharePrefrence setPatientFileSex(String sex) {
        editor.putString("patientfilesex", sex);
        editor.commit();
        return this;
    }

    /**
     * 存储病人生日
     */
    public PatientFileSharePrefrence setPatientFileBirthDay(String birth) {
        // The key is spelled patientfilbirthday, and the area key is patientfilarea. The getters
        // use the same spellings, so any new reader must match them exactly.
        editor.putString("patientfilbirthday", birth);
        editor.commit();
        return this;
    }

    /**
     * 存储病人地区
     */
    public PatientFileSharePrefrence setPatientFileArea(String area) {
        editor.putString("patientfilarea", area);
        editor.commit();
        return this;
    }

    /**
     * 存储病人身高
     */
    public PatientFileSharePrefrence setPatientFileHeight(String height) {
        editor.putString("patientfileheight", height);
        editor.commit();
        return this;
    }

    /**
     * 存储病人体重
     */
    public PatientFileSharePrefrence setPatientFileWeight(String weight) {
        editor.putString("patientfileweight", weight);
        editor.commit();
        return this;
    }

    /**
     * 存储病人发病时间
     */
    public PatientFileSharePrefrence setPatientFileSickDate(String sickDate) {
        editor.putString("patientfilesickdate", sickDate);
        editor.commit();
        return this;
    }

    /**
     * 存储病人肾活检时间
     */
    public PatientFileSharePrefrence setPatientFileRenalBiopsyDate(String renalbiopsydate) {
        editor.putString("patientfilerenalbiopsydate", renalbiopsydate);
        editor.commit();
        return this;
    }

    /**
     * 存储病人病理诊断
     */
    public PatientFileSharePrefrence setPatientFilePathologicalDiagnosis(String pathologicaldiagnosis) {
        editor.putString("patientfilepathologicaldiagnosis", pathologicaldiagnosis);
        editor.commit();
        return this;
    }

    /**
     * 存储病人临床诊断
     */
    public PatientFileSharePrefrence setPatientFileClinicalDiagnosis(int ClinicalDiagnosis) {
        // Stored with putInt. The matching getter returns it as text.
        editor.putInt("patientfileclinicaldiagnosis", ClinicalDiagnosis);
        editor.commit();
        return this;
    }

    /**
     * 存储血清肌酐
     */
    public PatientFileSharePrefrence setPatientFileSerumCreatinine(String SerumCreatinine) {
        editor.putString("patientfileserumcreatinine", SerumCreatinine);
        editor.commit();
        return this;
    }

    /**
     * 存储病史
     */
    public PatientFileSharePrefrence setPatientFileEachSickHistory(float eachsickhistory) {
        // Stored as a float and rendered with String.valueOf, so a stored 3f reads back as "3.0".
        editor.putFloat("patientfileeachsickhistory", eachsickhistory);
        editor.commit();
        return this;
    }

    /**
     * 存储肾病病史
     */
    public PatientFileSharePrefrence setPatientFileKidneyDiseaseHistory(float KidneyDiseaseHistory) {
        editor.putFloat("patientfilekidneydiseasehistory", KidneyDiseaseHistory);
        editor.commit();
        return this;
    }

    /**
     * 获取病人姓名
     */
    public String getPatientFileName() {
        return sp.getString("patientfilename", "");
    }

    /**
     * 获取病人性别
     */
    public String getPatientFileSex() {
        return sp.getString("patientfilesex", "");
    }

    /**
     * 获取病人出生日期
     */
    public String getPatientFileBirthDa() {
        return sp.getString("patientfilbirthday", "");
    }

    /**
     * 获取病人地区
     */
    public String getPatientFileArea() {
        return sp.getString("patientfilarea", "");
    }

    /**
     * 获取病人身高
     */
    public String getPatientFileHeight() {
        return sp.getString("patientfileheight", "");
    }

    public String getPatientFileWeight() {
        return sp.getString("patientfileweight", "");
    }

    public String getPatientFileSickDate() {
        return sp.getString("patientfilesickdate", "");
    }

    public String getPatientFileRenalBiopsyDate() {
        return sp.getString("patientfilerenalbiopsydate", "");
    }

    public String getPatientFilePathologicalDiagnosis() {
        return sp.getString("patientfilepathologicaldiagnosis", "");
    }

    /**
     * 临床诊断以int存储，转为字符串返回
     */
    public String getPatientFileClinicalDiagnosis() {
        // contains() separates a never-set field, which yields "", from a stored 0, which yields
        // "0". Without the check, both would read as "0" through the default.
        return sp.contains("patientfileclinicaldiagnosis")
                ? String.valueOf(sp.getInt("patientfileclinicaldiagnosis", 0)) : "";
    }

    public String getPatientFileSerumCreatinin() {
        return sp.getString("patientfileserumcreatinine", "");
    }

    /**
     * 病史以float存储，转为字符串返回
     */
    public String getPatientFileEachSickHistory() {
        // For example, a stored 2.5f returns "2.5", and an absent key returns "".
        return sp.contains("patientfileeachsickhistory")
                ? String.valueOf(sp.getFloat("patientfileeachsickhistory", 0f)) : "";
    }

    /**
     * 肾病病史以float存储，转为字符串返回
     */
    public String getPatientFileKidneyDiseaseHistory() {
        return sp.contains("patientfilekidneydiseasehistory")
                ? String.valueOf(sp.getFloat("patientfilekidneydiseasehistory", 0f)) : "";
    }
}
