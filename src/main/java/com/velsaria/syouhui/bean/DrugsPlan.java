/*
 * Plain LitePal row for one medication plan, with every column set through the long constructor
 * and only a few values exposed for reading. Its daily times live in separate DrugsPlanDay rows
 * that share its unique_id.
 */
package com.velsaria.syouhui.bean;

import org.litepal.crud.DataSupport;

/**
 * LitePal model of a medication plan. unique_id (creation time in milliseconds, as text) ties
 * the plan to its DrugsPlanDay times. drugs_units: 0 tablet, 1 capsule, 2 sachet, 3 ampoule.
 * is_remind 1 sets the alarms. Dates are "yyyy-MM-dd"; create_time is epoch seconds as text.
 */
public class DrugsPlan extends DataSupport {

    private int uid;
    /**
     * Must equal the unique_id of the plan's DrugsPlanDay rows; changing it here alone leaves
     * those times linked to nothing.
     */
    private String unique_id;
    private String drugs_name;
    /**
     * Amount counted in the unit given by drugs_units; for example, 1.5 with drugs_units 0 reads
     * as 1.5 tablets.
     */
    private double drugs_dosage;
    private int drugs_units;
    private String plan_start_time;
    private String plan_end_time;
    private int status;
    private int is_remind;
    private String remark;
    private int is_valid;
    private String create_time;
    private String lastModifyDate;
    private int plan_id;

    public DrugsPlan() {
    }

    /**
     * Arguments follow the field order. Several neighbours share a type (status, is_remind and
     * is_valid are ints; the dates and create_time are strings), so a swapped argument still
     * compiles.
     */
    public DrugsPlan(int uid, String unique_id, String drugs_name, double drugs_dosage,
                     int drugs_units, String plan_start_time, String plan_end_time, int status,
                     int is_remind, String remark, int is_valid, String create_time,
                     String lastModifyDate, int plan_id) {
        this.uid = uid;
        this.unique_id = unique_id;
        this.drugs_name = drugs_name;
        this.drugs_dosage = drugs_dosage;
        this.drugs_units = drugs_units;
        this.plan_start_time = plan_start_time;
        this.plan_end_time = plan_end_time;
        this.status = status;
        this.is_remind = is_remind;
        this.remark = remark;
        this.is_valid = is_valid;
        this.create_time = create_time;
        this.lastModifyDate = lastModifyDate;
        this.plan_id = plan_id;
    }

    public String getUnique_id() {
        return unique_id;
    }

    public String getDrugs_name() {
        return drugs_name;
    }

    public double getDrugs_dosage() {
        return drugs_dosage;
    }

    public int getDrugs_units() {
        return drugs_units;
    }

    public String getPlan_start_time() {
        return plan_start_time;
    }

    public String getPlan_end_time() {
        return plan_end_time;
    }

    public int getIs_remind() {
        return is_remind;
    }
}
