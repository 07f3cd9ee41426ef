/*
 * Supplies fixed, hard-coded lists for the app's screens: menu rows, a catalogue of lab test
 * items, urine result grades and a list of conditions to choose from. Each menu builder pairs a
 * label array with a drawable array by index and turns each pair into a map with the keys "id" and
 * "name". The lab catalogue is one flat list in which groups and their members are linked only
 * through ids. No state is kept between calls, and the methods can be called in any order.
 */
package com.velsaria.syouhui.constants;

import com.velsaria.syouhui.R;
import com.velsaria.syouhui.bean.Biomarker;
import com.velsaria.syouhui.bean.OptionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All members are static and hold no mutable state. Every getter allocates a new collection on
 * each call, so a caller can edit what it receives without affecting later calls.
 */
public class StaticData {

	public final static int IC_REPLY_ME = 1;

    public final static int ID_NOTICE = 2;

    /**
     * 我的界面
     *
     * @return
     */
    public static  ArrayList<HashMap<String, Object>> getMyComposeData(){
        // str_ids and icon are parallel arrays: the label at index i is paired with icon[i]. The
        // loop is bounded by str_ids.length, so a shorter icon array throws
        // ArrayIndexOutOfBoundsException and extra icons are silently ignored.
        String[] str_ids = {
                "我的设备","我的活动","我的收藏",
        };
        int[] icon = {
                R.drawable.icon_new_health_device,
                R.drawable.icon_new_my_activity,
                R.drawable.icon_collect,
        };
        ArrayList<HashMap<String, Object>> data_list = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map;
        for (int i = 0; i < str_ids.length; i++) {
            map = new HashMap<String, Object>();
            // The "id" key holds a drawable resource id, not a record id, and "name" holds the
            // label. This method yields three rows in array order: 我的设备, 我的活动, 我的收藏.
            map.put("id", icon[i]);
            map.put("name", str_ids[i]);
            data_list.add(map);
        }
        return data_list;
    }

    /**
     * Uses the same pattern with a single row, reusing the label and drawable of the third row of
     * getMyComposeData.
     */
    public static  ArrayList<HashMap<String, Object>> getAboutMeData(){
        String[] str_ids = {
                "我的收藏"
        };
        int[] icon = {
                R.drawable.icon_collect
        };
        ArrayList<HashMap<String, Object>> data_list = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map;
        for (int i = 0; i < str_ids.length; i++) {
            map = new HashMap<String, Object>();
            map.put("id", icon[i]);
            map.put("name", str_ids[i]);
            data_list.add(map);
        }
        return data_list;
    }

    /**
     * 我的界面
     *
     * @return
     */
    public static ArrayList<HashMap<String, Object>>	getMeData(){
        // Uses the same parallel-array pattern and yields two rows, 邀请好友 then 我的钱包.
        String[] str_ids = {
                "邀请好友","我的钱包"
        };
        int[] icon = {
                R.drawable.icon_invite_friend,
                R.drawable.icon_new_wallet
        };
        ArrayList<HashMap<String, Object>> data_list = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map;
        for (int i = 0; i < str_ids.length; i++) {
            map = new HashMap<String, Object>();
            map.put("id", icon[i]);
            map.put("name", str_ids[i]);
            data_list.add(map);
        }
        return data_list;
    }

    /**
     * 设置数据
     * @return
     */
    public static  ArrayList<HashMap<String, Object>> getSettingData(){
        // Uses the same pattern and yields a single 设置 row.
        String[] str_ids = {"设置"
        };
        int[] icon = {
                R.drawable.icon_new_setting
        };
        ArrayList<HashMap<String, Object>> data_list = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map;
        for (int i = 0; i < str_ids.length; i++) {
            map = new HashMap<String, Object>();
            map.put("id", icon[i]);
            map.put("name", str_ids[i]);
            data_list.add(map);
        }
        return data_list;
    }


    /**
     * 设置默认生物标志数据
     * @return
     */
    public static  List<Biomarker> getBiomsrkerDate(){
        // Entries are added in display order and the list keeps that order. Membership is
        // expressed only through the first two constructor arguments, so reordering the add calls
        // changes the order but not the grouping.
        List<Biomarker> bklist= new ArrayList<Biomarker>();

        // These three locals are reused for every entry. reference_range is reassigned before each
        // entry that reads it, while several urine entries pass their range strings as literals
        // instead.
        Biomarker bm = null;
        String str = null;
        String reference_range = "" ;

        str = "肾功";
        // Group header pattern: a three-digit id, 1 as the second argument, 0 as the fourth, empty
        // strings and zero numbers. Headers 102 to 107 below repeat this shape.
        bm = new Biomarker(101, 1, str, 0, "", "", 0, 0, 0, 0, 0, 0, "");
        bklist.add(bm);

        // The '#' joins two ranges in one string. Here the numeric bounds 44 and 97 match the part
        // after '#', while for 尿酸 below the bounds 150 and 416 match the part before it.
        reference_range = "44-132#44-97";
        str = "血肌酐(Cr)";
        // Member entries pass their group's id as the second argument and use id = group * 100 +
        // position, so 10101 is the first member of 101. The fourth argument is 1 for numeric
        // items like this one.
        bm = new Biomarker(10101, 101, str, 1, "μmol/L", reference_range,
                5000, 0, 1, 44, 97, 60, reference_range);
        bklist.add(bm);

        reference_range = "150-416#89-357";
        str = "尿酸(UA)";
        bm = new Biomarker(10102, 101, str, 1, "μmol/L", reference_range,
                2000, 0, 1, 150, 416, 150, reference_range);
        bklist.add(bm);

        reference_range = "2.3-7.8";
        str = "尿素氮(BUN)";
        // In entries such as this one, the ninth argument tracks the decimal places in the range.
        // It is 10 for 2.3-7.8, 100 for 血清钙 2.10-2.55 and 1000 for 尿比重 1.015-1.025.
        bm = new Biomarker(10103, 101, str, 1, "mmol/L", reference_range,
                78, 0, 10, 2.3, 7.8, 5, reference_range);
        bklist.add(bm);

        reference_range = "0.6-1.09";
        str = "胱抑素C(cys- c)";
        bm = new Biomarker(10104, 101, str, 1, "mg/L", reference_range,
                120, 0, 100, 0.6, 1.09, 0.6, reference_range);
        bklist.add(bm);

        reference_range = "22-31";
        str = "二氧化碳结合力";
        bm = new Biomarker(10105, 101, str, 1, "mmol/L", reference_range,
                70, 5, 1, 22, 31, 25, reference_range);
        bklist.add(bm);

        /** 尿液检查 */
        str = "尿液检查";
        bm = new Biomarker(102, 1, str, 0, "", "",
                0, 0, 0, 0, 0, 0, "");
        bklist.add(bm);

        str = "尿蛋白";
        // The fourth argument 2 appears only on 尿蛋白 and 尿隐血, which carry "-" as their range and
        // zero numbers. "-" is also index 0 of getUrineParams.
        bm = new Biomarker(10201, 102, str, 2, "",
                "-", 0, 0, 0, 0, 0, 0, "-");
        bklist.add(bm);

        str = "尿隐血";
        bm = new Biomarker(10202, 102, str, 2, "",
                "-", 0, 0, 0, 0, 0, 0, "-");
        bklist.add(bm);

        str = "白细胞";
        bm = new Biomarker(10203, 102, str, 1, "/HP",
                "0-5", 100, 0, 1, 0, 5, 0, "0-5");
        bklist.add(bm);

        str = "红细胞";
        bm = new Biomarker(10204, 102, str, 1, "/HP",
                "0-3", 100, 0, 1, 0, 3, 0, "0-3");
        bklist.add(bm);

        reference_range = "6.0-6.5";
        str = "PH";
        bm = new Biomarker(10205, 102, str, 1, "", reference_range,
                14, 0, 10, 6, 6.5, 6, reference_range);
        bklist.add(bm);

        reference_range = "1.015-1.025";
        str = "尿比重";
        bm = new Biomarker(10206, 102, str, 1, "", reference_range,
                2 ,0 ,1000,1.015,1.025,1.015,reference_range);
        bklist.add(bm);

        // The display string "<0.10-0.20" is kept as written, while the numeric bounds passed
        // further on are 0 and 0.2.
        reference_range = "<0.10-0.20";
        str = "尿蛋白/肌酐";
        bm = new Biomarker(10207, 102, str, 1, "", reference_range,
                2,0,100,0,0.2,0,reference_range);
        bklist.add(bm);

        reference_range = "0-80";
        str = "24小时尿液蛋白";
        bm = new Biomarker(10208, 102, str, 1, "mg/24h尿量", reference_range,
                4000,0,1,0,80,0,reference_range);
        bklist.add(bm);
         /** 电解质 */
        str = "电解质";
        bm = new Biomarker(103, 1, str, 0, "", "",
                0, 0, 0, 0, 0, 0, "");
        bklist.add(bm);

        reference_range = "3.5-5.5";
        str = "血清钾(K)";
        // The seventh and eighth numbers bracket the range from above and below (10 and 1 around
        // 3.5-5.5). The twelfth, 4.2, lies inside the range.
        bm = new Biomarker(10301, 103, str, 1, "mmol/L", reference_range,
                10, 1, 10, 3.5, 5.5, 4.2, reference_range);
        bklist.add(bm);

        reference_range = "135-145";
        str = "血清钠(Na)";
        bm = new Biomarker(10302, 103, str, 1, "mmol/L", reference_range,
                200, 100, 1, 135, 145, 140, reference_range);
        bklist.add(bm);

        reference_range = "2.10-2.55";
        str = "血清钙(Ca)";
        bm = new Biomarker(10303, 103, str, 1, "mmol/L", reference_range,
                4, 0, 100, 2.1, 2.55, 2.29, reference_range);
        bklist.add(bm);

        reference_range = "0.80-1.20";
        str = "镁(Mg)";
        bm = new Biomarker(10304, 103, str, 1, "mmol/L", reference_range,
                6, 0, 100, 0.8, 1.2, 1, reference_range);
        bklist.add(bm);

        reference_range = "0.87-1.45";
        str = "磷(P)";
        bm = new Biomarker(10305, 103, str, 1, "mmol/L", reference_range,
                5, 0, 100, 0.87, 1.45, 1, reference_range);
        bklist.add(bm);

        reference_range = "96-106";
        str = "血清氯(Cl)";
        bm = new Biomarker(10306, 103, str, 1, "mmol/L", reference_range,
                200, 50, 1, 96, 106, 100, reference_range);
        bklist.add(bm);

		  /** 血常规 */
        str = "血常规";
        bm = new Biomarker(104, 1, str, 0, "", "",
                0, 0, 0, 0, 0, 0, "");
        bklist.add(bm);

        reference_range = "4.0-5.5#3.5-5.0";
        str = "红细胞计数(RBC)";
        bm = new Biomarker(10401, 104, str, 1, "*10^12/L", reference_range,
                10, 1, 10, 4, 5.5, 4, reference_range);
        bklist.add(bm);

        reference_range = "120-160#110-150";
        str = "血红蛋白(Hb)";
        bm = new Biomarker(10402, 104, str, 1, "g/L", reference_range,
                200, 15, 1, 120, 160, 120, reference_range);
        bklist.add(bm);

        reference_range = "80-100";
        str = "平均红细胞体积(MCV)";
        bm = new Biomarker(10403, 104, str, 1, "FL", reference_range,
                120, 40, 1, 80, 100, 80, reference_range);
        bklist.add(bm);

        reference_range = "4.0-10.0";
        str = "白细胞计数(WBC)";
        bm = new Biomarker(10404, 104, str, 1, "*10^9/L", reference_range,
                40, 0, 10, 4, 10, 5, reference_range);
        bklist.add(bm);

        reference_range = "20-40";
        str = "淋巴细胞百分率(LY%)";
        bm = new Biomarker(10405, 104, str, 1, "%", reference_range,
                100, 0, 1, 20, 40, 20, reference_range);
        bklist.add(bm);

        reference_range = "50-70";
        str = "中性粒细胞百分率(NEUT%)";
        bm = new Biomarker(10406, 104, str, 1, "%", reference_range,
                100, 0, 1, 50, 70, 70, reference_range);
        bklist.add(bm);

        reference_range = "100-300";
        str = "血小板计数(PLT)";
        bm = new Biomarker(10407, 104, str, 1, "*10^9/L", reference_range,
                600, 0, 1, 100, 300, 200, reference_range);
        bklist.add(bm);

        str = "血糖血脂";
        bm = new Biomarker(105, 1, str, 0, "", "",
                0, 0, 0, 0, 0, 0, "");
        bklist.add(bm);

        reference_range = "2.8-5.18";
        str = "总胆固醇(TC)";
        bm = new Biomarker(10501, 105, str, 1, "mmol/L", reference_range,
                20, 0, 100, 2.8, 5.18, 3, reference_range);
        bklist.add(bm);

        reference_range = "<1.7";
        str = "甘油三酯(TG)";
        // For this one-sided range, the sixth argument keeps "<1.7", but the last argument spells
        // out both ends as "<0.0-1.7" to match the numeric bounds 0 and 1.7.
        bm = new Biomarker(10502, 105, str, 1, "mmol/L", reference_range,
                10, 0, 10, 0, 1.7, 1, "<0.0-1.7");
        bklist.add(bm);

        reference_range = ">1.04";
        str = "高密度脂蛋白-胆固醇";
        // The range ">1.04" becomes ">1.04-3" in the last argument. The numeric lower bound passed
        // is 1.05, and the twelfth argument is 1.04.
        bm = new Biomarker(10503, 105, str, 1, "mmol/L", reference_range,
                3, 0, 100, 1.05, 3, 1.04, ">1.04-3");
        bklist.add(bm);

        reference_range = "<3.37";
        str = "低密度脂蛋白-胆固醇";
        bm = new Biomarker(10504, 105, str, 1, "mmol/L", reference_range,
                6, 0, 100, 0, 3.37, 1, "<0-3.37");
        bklist.add(bm);


        reference_range = "3.9-6.1";
        str = "空腹血糖（GLU)";
        bm = new Biomarker(10505, 105, str, 1, "mmol/L", reference_range,
                30, 1, 10, 3.9, 6.1, 4.5, reference_range);
        bklist.add(bm);

        str = "肝功";
        bm = new Biomarker(106, 1, str, 0, "", "",
                0, 0, 0, 0, 0, 0, "");
        bklist.add(bm);

        reference_range = "60-80";
        str = "血清总蛋白(TP)";
        bm = new Biomarker(10601, 106, str, 1, "g/L", reference_range,
                100, 10, 1, 60, 80, 70, reference_range);
        bklist.add(bm);

        reference_range = "40-50";
        str = "血清白蛋白(ALB)";
        bm = new Biomarker(10602, 106, str, 1, "g/L", reference_range,
                100, 10, 1, 40, 50, 40, reference_range);
        bklist.add(bm);

        reference_range = "1.5-2.5";
        str = "白蛋白/球蛋白(A/G)";
        bm = new Biomarker(10603, 106, str, 1, "", reference_range,
                4, 0, 10, 1.5, 2.5, 2, reference_range);
        bklist.add(bm);

        reference_range = "3.4-17.1";
        str = "总胆红素(STB)";
        bm = new Biomarker(10604, 106, str, 1, "μmol/L", reference_range,
                400, 0, 10, 3.4, 17.1, 5, reference_range);
        bklist.add(bm);

        reference_range = "0.0-10.0";
        str = "总胆汁酸(TBA)";
        bm = new Biomarker(10605, 106, str, 1, "μmol/L", reference_range,
                200, 0, 1, 0, 10, 0, reference_range);
        bklist.add(bm);

        reference_range = "109-245";
        str = "乳酸脱氢酶(LD)";
        bm = new Biomarker(10606, 106, str, 1, "U/L", reference_range,
                600, 50, 1, 109, 245, 110, reference_range);
        bklist.add(bm);

        reference_range = "0-50";
        str = "γ-谷氨酰转移酶";
        bm = new Biomarker(10607, 106, str, 1, "U/L", reference_range,
                1000, 0, 1, 0, 50, 20, reference_range);
        bklist.add(bm);

        reference_range = "40-110";
        str = "碱性磷酸酶(ALP)";
        bm = new Biomarker(10608, 106, str, 1, "U/L", reference_range,
                200, 10, 1, 40, 110, 50, reference_range);
        bklist.add(bm);


        str = "药物浓度";
        bm = new Biomarker(107, 1, str, 0, "", "",
                0, 0, 0, 0, 0, 0, "");
        bklist.add(bm);


        str = "环孢素(CsA)";
        // This adds a third level. 10701 sits under 107 with the fourth argument 1, but it carries
        // empty strings and zeros like a header. Its two members use 10701 as their second
        // argument and keep the same rule, 10701 * 100 + n, giving 1070101 and 1070102.
        bm = new Biomarker(10701, 107, str, 1, "", "",
                0, 0, 0, 0, 0, 0, "");
        bklist.add(bm);


        reference_range = "150-450";
        str = "环孢素(谷浓度(C0))";
        bm = new Biomarker(1070101, 10701, str, 1, "μg/L", reference_range,
                600, 50, 1, 150, 450, 200, reference_range);
        bklist.add(bm);


        reference_range = "800-2000";
        str = "环孢素(2小时浓度(C2))";
        bm = new Biomarker(1070102, 10701, str, 1, "μg/L", reference_range,
                3000, 500, 1, 800, 2000, 1000, reference_range);
        bklist.add(bm);


        str = "他克莫司(FK506)";
        // Same third-level shape as 10701, with members 1070201 and 1070202.
        bm = new Biomarker(10702, 107, str, 1, "", "",
                0, 0, 0, 0, 0, 0, "");
        bklist.add(bm);


        reference_range = "5-15";
        str = "他克莫司(12小时浓度)";
        bm = new Biomarker(1070201, 10702, str, 1, "ng/ml", reference_range,
                22, 0, 1, 5, 15, 5, reference_range);
        bklist.add(bm);


        reference_range = "2-10";
        str = "他克莫司(24小时浓度(C2))";
        bm = new Biomarker(1070202, 10702, str, 1, "ng/ml", reference_range,
                22, 0, 1, 2, 10, 5, reference_range);
        bklist.add(bm);


        // The list holds 52 entries. Each parent is added before any entry that names it as its
        // second argument.
        return bklist;

    }

    public static List<String> getUrineParams(){
        // Each add places its value at the next free index, so the list runs "-", "+", "++",
        // "+++", "++++" and an index equals the number of plus signs (0 for "-").
        List<String> wqlist = new ArrayList<String>();
        wqlist.add(0,"-");
        wqlist.add(1,"+");
        wqlist.add(2,"++");
        wqlist.add(3,"+++");
        wqlist.add(4,"++++");
        return wqlist;
    }

    public static ArrayList<OptionItem> getOtherSickList(){
        // Builds sixteen options with ids 1 through 16, each created with false as its third
        // argument. A new list and new items are made on every call.
        ArrayList<OptionItem> optionItems = new ArrayList<>();
        OptionItem item =new OptionItem(1,"肾移植术后",false);
        OptionItem item1 =new OptionItem(2,"高血压",false);
        OptionItem item2 =new OptionItem(3,"糖尿病",false);
        OptionItem item3 =new OptionItem(4,"高尿酸血症",false);
        OptionItem item4 =new OptionItem(5,"红斑狼疮",false);
        OptionItem item5 =new OptionItem(6,"过敏性紫癜",false);
        OptionItem item6 =new OptionItem(7,"干燥综合征",false);
        OptionItem item7 =new OptionItem(8,"系统性硬化",false);
        OptionItem item8 =new OptionItem(9,"多发性骨髓瘤",false);
        OptionItem item9 =new OptionItem(10,"乙型肝炎",false);
        OptionItem item10 =new OptionItem(11,"丙型肝炎",false);
        OptionItem item11 =new OptionItem(12,"肿瘤病史",false);
        OptionItem item12 =new OptionItem(13,"紫癜肾炎",false);
        OptionItem item13 =new OptionItem(14,"乙肝相关性肾炎",false);
        OptionItem item14 =new OptionItem(15,"多囊肾",false);
        OptionItem item15 =new OptionItem(16,"其他肾病",false);
        // Items are added in id order, so an item's position in the list is its id minus one.
        optionItems.add(item);
        optionItems.add(item1);
        optionItems.add(item2);
        optionItems.add(item3);
        optionItems.add(item4);
        optionItems.add(item5);
        optionItems.add(item6);
        optionItems.add(item7);
        optionItems.add(item8);
        optionItems.add(item9);
        optionItems.add(item10);
        optionItems.add(item11);
        optionItems.add(item12);
        optionItems.add(item13);
        optionItems.add(item14);
        optionItems.add(item15);
        return optionItems;
    }
}
