package com.velsaria.syouhui.bean;

/**
 * Cell of a doctor's weekly schedule table. state picks the cell's look (0 a free slot,
 * 1 and 3 header cells, 2 a slot the doctor works); id numbers the slots.
 */
public class ScheduleDay {

    private int state;
    private String name;
    private int id;

    public ScheduleDay(int state, String name, int id) {
        this.state = state;
        this.name = name;
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
