/*
 * LitePal-persisted category holding a name, an id and its Groups, with a helper that splits a
 * flat Groups list into categories by category id.
 */
package com.velsaria.syouhui.bean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.litepal.crud.DataSupport;

public class Category extends DataSupport{
    public String name;
    public int id;
    public List<Groups> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<Groups> getList() {
        return list;
    }

    public void setList(ArrayList<Groups> list) {
        this.list = list;
    }


    /**
     * Takes the first element's category id and name and moves every element with that id into a
     * new list. It drops those with group id 0, appends the resulting Category, and recurses on
     * what remains. The input list ends empty and must not be empty on entry. For example,
     * category ids 1, 2, 1 yield category 1 with two groups, then category 2 with one.
     */
    public static List<Category> getGrouping(List<Groups> group,List<Category> categories) {
        int id = group.get(0).getCategoryId();
        String name = group.get(0).getCategoryName();
        ArrayList<Groups> _groups = new ArrayList<Groups>();
        int index = 0;
        // The index advances only on a mismatch, because remove shifts later elements down into
        // the current slot.
        while(index < group.size()){
            if(id == group.get(index).getCategoryId()){
                _groups.add(group.get(index));
                group.remove(index);
            }else{
                index++;
            }
        }
        Iterator<Groups> iterator = _groups.iterator();
        while (iterator.hasNext()) {
            Groups mgroups = iterator.next();
            if (mgroups.getGroupId() == 0) {
                iterator.remove();
            }
        }
        Category category = new Category();
        category.setId(id);
        category.setName(name);
        category.setList(_groups);
        categories.add(category);
        if(group.size() != 0){
            getGrouping(group,categories);
        }
        return categories;
    }

}
