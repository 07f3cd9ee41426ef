/*
 * Supplies fixed menu entries and option lists, each built as new objects on every call, so a
 * caller that changes what it gets does not affect other callers. Menu builders return lists of
 * HashMaps keyed "id" (an R.drawable resource) and "name" (the label); only the two popup builders
 * also set "dot". Option builders wrap labels in bean objects numbered from 1. getBiomsrkerDate
 * returns one flat list of lab-test rows, where each row's second argument is the first argument
 * of the row that groups it. There is no shared mutable state; the two int constants are the only
 * fields.
 */
package com.velsaria.syouhui.constants.constants;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Biomarker;
import com.velsaria.syouhui.bean.Edema;
import com.velsaria.syouhui.bean.NightUrine;
import com.velsaria.syouhui.bean.Sports;
import com.velsaria.syouhui.bean.Urine;
import com.velsaria.syouhui.bean.UrineVolume;
import com.velsaria.syouhui.bean.WaterQuantity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StaticData {

    /**
     * Stored under "dot" for the first two entries of getMainPopupWindowData, while the third
     * entry uses 0, so a new value here needs to differ from 0, 1 and 2 to stay distinguishable.
     */
    public static final int IC_REPLY_ME = 1;
    public static final int ID_NOTICE = 2;

    /**
     * Returns three maps in insertion order: reply, notice, invite. Only the first two get a
     * nonzero "dot", taken from the constants above.
     */
    public static ArrayList<HashMap<String, Object>> getMainPopupWindowData() {
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        HashMap<String, Object> menuItem1 = new HashMap<>();
        HashMap<String, Object> menuItem2 = new HashMap<>();
        HashMap<String, Object> menuItem3 = new HashMap<>();
        menuItem1.put("id", R.drawable.ic_reply_me);
        menuItem1.put("name", "评论我的");
        menuItem1.put("dot", IC_REPLY_ME);
        menuItem2.put("id", R.drawable.ic_notice);
        menuItem2.put("name", "系统公告");
        menuItem2.put("dot", ID_NOTICE);
        menuItem3.put("id", R.drawable.ic_invite2);
        menuItem3.put("name", "邀请好友");
        menuItem3.put("dot", 0);
        list.add(menuItem1);
        list.add(menuItem2);
        list.add(menuItem3);

        return list;
    }

    /**
     * Single-entry list with the same three keys as the main popup; "dot" is 0 because this menu
     * has no counterpart constant.
     */
    public static ArrayList<HashMap<String, Object>> getStatusPopupWindowData() {
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        HashMap<String, Object> menuItem1 = new HashMap<>();
        menuItem1.put("id", R.drawable.ic_share);
        menuItem1.put("name", "分享");
        menuItem1.put("dot", 0);
        list.add(menuItem1);
        return list;
    }

    /**
     * From here on, most menu builders set only "id" and "name". HashMap.get("dot") on these maps
     * returns null, so code that unboxes that value to int would throw NullPointerException.
     */
    public static ArrayList<HashMap<String, Object>> getMyComposeData(){
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        HashMap<String, Object> menuItem1 = new HashMap<>();
        HashMap<String, Object> menuItem2 = new HashMap<>();
        menuItem1.put("id", R.drawable.publish);
        menuItem2.put("id", R.drawable.personal_pinkcollect);
        menuItem1.put("name", "我的发布");
        menuItem2.put("name", "我的收藏");
        list.add(menuItem1);
        list.add(menuItem2);
        return list;
    }

    /**
     * One-entry menu. Its list shape matches the two-entry builders, so the same adapter-style
     * code can walk every menu list regardless of length.
     */
    public static ArrayList<HashMap<String, Object>> getMyGoldData(){
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        HashMap<String, Object> menuItem1 = new HashMap<>();
        menuItem1.put("id", R.drawable.coin);
        menuItem1.put("name", "我的金币");
        list.add(menuItem1);
        return list;
    }

    public static ArrayList<HashMap<String, Object>> getAboutMeData(){
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        HashMap<String, Object> menuItem1 = new HashMap<>();
        HashMap<String, Object> menuItem2 = new HashMap<>();
        menuItem1.put("id", R.drawable.shopping);
        menuItem2.put("id", R.drawable.present);
        menuItem1.put("name", "金币商城");
        menuItem2.put("name", "我的礼品");
        list.add(menuItem1);
        list.add(menuItem2);
        return list;
    }

    /**
     * The label matches the third main popup entry, but the icon is R.drawable.friend rather than
     * ic_invite2, and there is no "dot" key.
     */
    public static ArrayList<HashMap<String, Object>> getMeData(){
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        HashMap<String, Object> menuItem1 = new HashMap<>();
        menuItem1.put("id", R.drawable.friend);
        menuItem1.put("name", "邀请好友");
        list.add(menuItem1);
        return list;
    }

    public static ArrayList<HashMap<String, Object>> getMyMoneyData(){
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        HashMap<String, Object> menuItem1 = new HashMap<>();
        menuItem1.put("id", R.drawable.wallet);
        menuItem1.put("name", "我的钱包");
        list.add(menuItem1);
        return list;
    }

    public static ArrayList<HashMap<String, Object>> getSettingData(){
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        HashMap<String, Object> menuItem1 = new HashMap<>();
        menuItem1.put("id", R.drawable.setting);
        menuItem1.put("name", "设置");
        list.add(menuItem1);
        return list;
    }

    /**
     * Four entries, the largest menu here. The insertion order of menuItem1 to menuItem4 is the
     * order callers get by index.
     */
    public static ArrayList<HashMap<String, Object>> getHomeData(){
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        HashMap<String, Object> menuItem1 = new HashMap<>();
        HashMap<String, Object> menuItem2 = new HashMap<>();
        HashMap<String, Object> menuItem3 = new HashMap<>();
        HashMap<String, Object> menuItem4 = new HashMap<>();
        menuItem1.put("id", R.drawable.check);
        menuItem2.put("id", R.drawable.polaroid);
        menuItem3.put("id", R.drawable.health);
        menuItem4.put("id", R.drawable.pil);
        menuItem1.put("name", "检查记录");
        menuItem2.put("name", "检查拍照");
        menuItem3.put("name", "健康报表");
        menuItem4.put("name", "用药计划");
        list.add(menuItem1);
        list.add(menuItem2);
        list.add(menuItem3);
        list.add(menuItem4);
        return list;
    }

    /**
     * In every option builder, each bean's first argument counts up from 1, so a list index is
     * always one less than that number; the third argument is 1 throughout.
     */
    public static List<Edema> getEdmaDate() {
        List<Edema> elist = new ArrayList<Edema>();
        // add(i, …) with i equal to the current size behaves like an append. Inserting a row in
        // the middle means renumbering every later index, and skipping an index throws
        // IndexOutOfBoundsException.
        elist.add(0, new Edema(1, "无", 1));
        elist.add(1, new Edema(2, "轻度", 1));
        elist.add(2, new Edema(3, "中度", 1));
        elist.add(3, new Edema(4, "重度", 1));
        return elist;
    }

    /**
     * Six options, numbered 1 to 6 at indices 0 to 5.
     */
    public static List<Urine> getUrineDate() {
        List<Urine> ulist = new ArrayList<Urine>();
        ulist.add(0, new Urine(1, "清澈/淡黄", 1));
        ulist.add(1, new Urine(2, "泡沫尿", 1));
        ulist.add(2, new Urine(3, "淡红色", 1));
        ulist.add(3, new Urine(4, "酱油色/血尿", 1));
        ulist.add(4, new Urine(5, "浓茶样", 1));
        ulist.add(5, new Urine(6, "乳白色", 1));
        return ulist;
    }

    /**
     * Four options; the labels are count ranges, written as text rather than numbers.
     */
    public static List<NightUrine> getNightUrineDate() {
        List<NightUrine> nulist = new ArrayList<NightUrine>();
        nulist.add(0, new NightUrine(1, "无", 1));
        nulist.add(1, new NightUrine(2, "1~2次", 1));
        nulist.add(2, new NightUrine(3, "3~5次", 1));
        nulist.add(3, new NightUrine(4, ">5次", 1));
        return nulist;
    }

    /**
     * Five volume bands from "无尿或<100ml" up to ">2000ml". The labels are display text only, and
     * nothing here parses them into numbers.
     */
    public static List<UrineVolume> getUrineVolumeDate() {
        List<UrineVolume> nvlist = new ArrayList<UrineVolume>();
        nvlist.add(0, new UrineVolume(1, "无尿或<100ml", 1));
        nvlist.add(1, new UrineVolume(2, "<400ml", 1));
        nvlist.add(2, new UrineVolume(3, "400ml~800ml", 1));
        nvlist.add(3, new UrineVolume(4, "800ml~2000ml", 1));
        nvlist.add(4, new UrineVolume(5, ">2000ml", 1));
        return nvlist;
    }

    /**
     * Shares three band labels with getUrineVolumeDate, but the numbering differs, so "<400ml" is
     * 1 here and 2 there. Bean numbers can't be compared across the two lists.
     */
    public static List<WaterQuantity> getWaterQuantityDate() {
        List<WaterQuantity> wqlist = new ArrayList<WaterQuantity>();
        wqlist.add(0, new WaterQuantity(1, "<400ml", 1));
        wqlist.add(1, new WaterQuantity(2, "400ml~800ml", 1));
        wqlist.add(2, new WaterQuantity(3, "800ml~2000ml", 1));
        wqlist.add(3, new WaterQuantity(4, ">2000ml", 1));
        return wqlist;
    }

    /**
     * Three options, numbered 1 to 3.
     */
    public static List<Sports> getSportsDate() {
        List<Sports> splist = new ArrayList<Sports>();
        splist.add(0, new Sports(1, "无", 1));
        splist.add(1, new Sports(2, "小于30分钟", 1));
        splist.add(2, new Sports(3, "大于30分钟", 1));
        return splist;
    }

    /**
     * Returns 52 rows in one list. Group headers and the tests under them are interleaved, so a
     * reader must check the second argument, not the position, to know which group a row belongs
     * to.
     */
    public static List<Biomarker> getBiomsrkerDate() {
        List<Biomarker> bklist = new ArrayList<Biomarker>();
        // Group header pattern: second argument 1, fourth argument 0, empty strings and zero
        // numbers. The same pattern repeats at 102 through 107.
        bklist.add(0, new Biomarker(101, 1, "肾功", 0, "", "", 0, 0, 0, 0, 0, 0.0, ""));
        // A test's first argument is its group's number times 100 plus its ordinal, for example
        // 101 × 100 + 1 = 10101. Its second argument repeats the group number 101.
        bklist.add(1, new Biomarker(10101, 101, "血肌酐(Cr)", 1, "μmol/L", "44-132#44-97", 5000, 0, 1, 44, 97, 60.0, "44-132#44-97"));
        bklist.add(2, new Biomarker(10102, 101, "尿酸(UA)", 1, "μmol/L", "150-416#89-357", 2000, 0, 1, 150, 416, 150.0, "150-416#89-357"));
        bklist.add(3, new Biomarker(10103, 101, "尿素氮(BUN)", 1, "mmol/L", "2.3-7.8", 78, 0, 10, 2.3, 7.8, 5.0, "2.3-7.8"));
        bklist.add(4, new Biomarker(10104, 101, "胱抑素C(cys- c)", 1, "mg/L", "0.6-1.09", 120, 0, 100, 0.6, 1.09, 0.6, "0.6-1.09"));
        bklist.add(5, new Biomarker(10105, 101, "二氧化碳结合力", 1, "mmol/L", "22-31", 70, 5, 1, 22, 31, 25.0, "22-31"));

        bklist.add(6, new Biomarker(102, 1, "尿液检查", 0, "", "", 0, 0, 0, 0, 0, 0.0, ""));
        // Rows with 2 in the fourth argument have no unit, "-" in both text fields and zeros
        // elsewhere. "-" is also the first entry returned by getUrineParams.
        bklist.add(7, new Biomarker(10201, 102, "尿蛋白", 2, "", "-", 0, 0, 0, 0, 0, 0.0, "-"));
        bklist.add(8, new Biomarker(10202, 102, "尿隐血", 2, "", "-", 0, 0, 0, 0, 0, 0.0, "-"));
        bklist.add(9, new Biomarker(10203, 102, "白细胞", 1, "/HP", "0-5", 100, 0, 1, 0, 5, 0.0, "0-5"));
        bklist.add(10, new Biomarker(10204, 102, "红细胞", 1, "/HP", "0-3", 100, 0, 1, 0, 3, 0.0, "0-3"));
        bklist.add(11, new Biomarker(10205, 102, "PH", 1, "", "6.0-6.5", 14, 0, 10, 6.0, 6.5, 6.0, "6.0-6.5"));
        bklist.add(12, new Biomarker(10206, 102, "尿比重", 1, "", "1.015-1.025", 2, 0, 1000, 1.015, 1.025, 1.015, "1.015-1.025"));
        bklist.add(13, new Biomarker(10207, 102, "尿蛋白/肌酐", 1, "", "<0.10-0.20", 2, 0, 100, 0, 0.2, 0.0, "<0.10-0.20"));
        bklist.add(14, new Biomarker(10208, 102, "24小时尿液蛋白", 1, "mg/24h尿量", "0-80", 4000, 0, 1, 0, 80, 0.0, "0-80"));

        bklist.add(15, new Biomarker(103, 1, "电解质", 0, "", "", 0, 0, 0, 0, 0, 0.0, ""));
        // For most numeric rows, the tenth and eleventh arguments restate the range string as
        // numbers; here "3.5-5.5" becomes 3.5 and 5.5.
        bklist.add(16, new Biomarker(10301, 103, "血清钾(K)", 1, "mmol/L", "3.5-5.5", 10, 1, 10, 3.5, 5.5, 4.2, "3.5-5.5"));
        bklist.add(17, new Biomarker(10302, 103, "血清钠(Na)", 1, "mmol/L", "135-145", 200, 100, 1, 135, 145, 140.0, "135-145"));
        bklist.add(18, new Biomarker(10303, 103, "血清钙(Ca)", 1, "mmol/L", "2.10-2.55", 4, 0, 100, 2.1, 2.55, 2.58, "2.10-2.55"));
        bklist.add(19, new Biomarker(10304, 103, "镁(Mg)", 1, "mmol/L", "0.80-1.20", 6, 0, 100, 0.8, 1.2, 1.0, "0.80-1.20"));
        bklist.add(20, new Biomarker(10305, 103, "磷(P)", 1, "mmol/L", "0.87-1.45", 5, 0, 100, 0.87, 1.45, 1.0, "0.87-1.45"));
        bklist.add(21, new Biomarker(10306, 103, "血清氯(Cl)", 1, "mmol/L", "96-106", 200, 50, 1, 96, 106, 100.0, "96-106"));

        bklist.add(22, new Biomarker(104, 1, "血常规", 0, "", "", 0, 0, 0, 0, 0, 0.0, ""));
        bklist.add(23, new Biomarker(10401, 104, "红细胞计数(RBC)", 1, "*10^12/L", "4.0-5.5#3.5-5.0", 10, 1, 10, 4.0, 5.5, 4.0, "4.0-5.5#3.5-5.0"));
        bklist.add(24, new Biomarker(10402, 104, "血红蛋白(Hb)", 1, "g/L", "120-160#110-150", 200, 15, 1, 120, 160, 120.0, "120-160#110-150"));
        bklist.add(25, new Biomarker(10403, 104, "平均红细胞体积(MCV)", 1, "FL", "80-100", 120, 40, 1, 80, 100, 80, "80-100"));
        bklist.add(26, new Biomarker(10404, 104, "白细胞计数(WBC)", 1, "*10^9/L", "4.0-10.0", 40, 0, 10, 4, 10, 5.0, "4.0-10.0"));
        bklist.add(27, new Biomarker(10405, 104, "淋巴细胞百分率(LY%)", 1, "%", "20-40", 100, 0, 1, 20.0, 40, 20.0, "20-40"));
        bklist.add(28, new Biomarker(10406, 104, "中性粒细胞百分率(NEUT%)", 1, "%", "50-70", 100, 0, 1, 50.0, 70, 70.0, "50-70"));
        bklist.add(29, new Biomarker(10407, 104, "血小板计数(PLT)", 1, "*10^9/L", "100-300", 600, 0, 1, 100.0, 300, 200.0, "100-300"));

        bklist.add(30, new Biomarker(105, 1, "血糖血脂", 0, "", "", 0, 0, 0, 0, 0, 0.0, ""));
        bklist.add(31, new Biomarker(10501, 105, "总胆固醇(TC)", 1, "mmol/L", "2.8-5.18", 20, 0, 100, 2.8, 5.18, 3.0, "2.8-5.18"));
        // When the range string gives only one bound ("<1.7"), the final string spells out both
        // ends ("<0.0-1.7"). The numeric bounds 0.0 and 1.7 follow that final string.
        bklist.add(32, new Biomarker(10502, 105, "甘油三酯(TG)", 1, "mmol/L", "<1.7", 10, 0, 10, 0.0, 1.7, 1.0, "<0.0-1.7"));
        // For this row the numeric lower bound 1.05 differs from the 1.04 in the strings, and the
        // twelfth argument is 1.04.
        bklist.add(33, new Biomarker(10503, 105, "高密度脂蛋白-胆固醇", 1, "mmol/L", ">1.04", 3, 0, 100, 1.05, 3.0, 1.04, ">1.04-3"));
        bklist.add(34, new Biomarker(10504, 105, "低密度脂蛋白-胆固醇", 1, "mmol/L", "<3.37", 6, 0, 100, 0.0, 3.37, 1.0, "<0-3.37"));
        bklist.add(35, new Biomarker(10505, 105, "空腹血糖（GLU)", 1, "mmol/L", "3.9-6.1", 30, 1, 10, 3.9, 6.1, 4.5, "3.9-6.1"));

        bklist.add(36, new Biomarker(106, 1, "肝功", 0, "", "", 0, 0, 0, 0, 0, 0.0, ""));
        bklist.add(37, new Biomarker(10601, 106, "血清总蛋白(TP)", 1, "g/L", "60-80", 100, 10, 1, 60, 80, 70.0, "60-80"));
        bklist.add(38, new Biomarker(10602, 106, "血清白蛋白(ALB)", 1, "g/L", "40-50", 100, 10, 1, 40, 50, 40.0, "40-50"));
        bklist.add(39, new Biomarker(10603, 106, "白蛋白/球蛋白(A/G)", 1, "", "1.5-2.5", 4, 0, 10, 1.5, 2.5, 2.0, "1.5-2.5"));
        bklist.add(40, new Biomarker(10604, 106, "总胆红素(STB)", 1, "μmol/L", "3.4-17.1", 400, 0, 10, 3.4, 17.1, 5.0, "3.4-17.1"));
        bklist.add(41, new Biomarker(10605, 106, "总胆汁酸(TBA)", 1, "μmol/L", "0.0-10.0", 200, 0, 1, 0.0, 10.0, 0.0, "0.0-10.0"));
        bklist.add(42, new Biomarker(10606, 106, "乳酸脱氢酶(LD)", 1, "U/L", "109-245", 600, 50, 1, 109, 245, 110.0, "109-245"));
        bklist.add(43, new Biomarker(10607, 106, "γ-谷氨酰转移酶", 1, "U/L", "0-50", 1000, 0, 1, 0.0, 50, 20.0, "0-50"));
        bklist.add(44, new Biomarker(10608, 106, "碱性磷酸酶(ALP)", 1, "U/L", "40-110", 200, 10, 1, 40, 110, 50.0, "40-110"));

        bklist.add(45, new Biomarker(107, 1, "药物浓度", 0, "", "", 0, 0, 0, 0, 0, 0.0, ""));
        // Sub-group row: it carries 1 in the fourth argument like a test, but has empty strings
        // and zeros like a header. The tests after it point to 10701, not to 107.
        bklist.add(46, new Biomarker(10701, 107, "环孢素(CsA)", 1, "", "", 0, 0, 0, 0, 0, 0.0, ""));
        // Third level of numbering: 10701 × 100 + 1 = 1070101, with the second argument 10701.
        bklist.add(47, new Biomarker(1070101, 10701, "环孢素(谷浓度(C0))", 1, "μg/L", "150-450", 600, 50, 1, 150, 450, 200.0, "150-450"));
        bklist.add(48, new Biomarker(1070102, 10701, "环孢素(2小时浓度(C2))", 1, "μg/L", "800-2000", 3000, 500, 1, 800.0, 2000, 1000.0, "800-2000"));
        // Second sub-group under 107, laid out the same way as 10701. Its children are 1070201 and
        // 1070202.
        bklist.add(49, new Biomarker(10702, 107, "他克莫司(FK506)", 1, "", "", 0, 0, 0, 0, 0, 0.0, ""));
        bklist.add(50, new Biomarker(1070201, 10702, "他克莫司(12小时浓度)", 1, "ng/ml", "5-15", 22, 0, 1, 5.0, 15, 5.0, "5-15"));
        bklist.add(51, new Biomarker(1070202, 10702, "他克莫司(24小时浓度(C2))", 1, "ng/ml", "2-10", 22, 0, 1, 2.0, 10, 5.0, "2-10"));
        return bklist;
    }

    /**
     * Five markers ordered from "-" to "++++" by explicit index, under the same consecutive-index
     * rule as the bean lists.
     */
    public static List<String> getUrineParams() {
        List<String> wqlist = new ArrayList<String>();
        wqlist.add(0, "-");
        wqlist.add(1, "+");
        wqlist.add(2, "++");
        wqlist.add(3, "+++");
        wqlist.add(4, "++++");
        return wqlist;
    }

    /**
     * Plain labels with no numbers or beans attached. Callers can only go by list position or by
     * the text itself.
     */
    public static List<String> getSickData(){
        List<String> mlist = new ArrayList<String>();
        mlist.add("肾炎");
        mlist.add("腹透");
        mlist.add("血透");
        mlist.add("术后移植");
        mlist.add("未确定");
        return mlist;
    }

    /**
     * Single-entry menu with no "dot".
     */
    public static ArrayList<HashMap<String, Object>> getDiscoverDate(){
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        HashMap<String, Object> menuItem1 = new HashMap<>();
        menuItem1.put("id", R.drawable.parttime);
        menuItem1.put("name", "申请兼职");
        list.add(menuItem1);
        return list;
    }

    /**
     * Single-entry menu with no "dot".
     */
    public static ArrayList<HashMap<String, Object>> getKnowlegeDate(){
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        HashMap<String, Object> menuItem1 = new HashMap<>();
        menuItem1.put("id", R.drawable.book);
        menuItem1.put("name", "知识库");
        list.add(menuItem1);
        return list;
    }

    /**
     * Same label as the second main popup entry, but with R.drawable.notice instead of ic_notice
     * and no "dot" key.
     */
    public static ArrayList<HashMap<String, Object>> getNoticeData(){
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        HashMap<String, Object> menuItem1 = new HashMap<>();
        menuItem1.put("id", R.drawable.notice);
        menuItem1.put("name", "系统公告");
        list.add(menuItem1);
        return list;
    }
}
