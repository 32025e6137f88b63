/*
 * Holds one group of a two-level list: the day in groupName, its mileage text and the ChildEntity
 * rows shown under it. Every field has a setter and starts null, so set all three before the group
 * is displayed.
 */
package com.sylerix.staffy.walkthedog.model.LocalData;

import java.util.List;

/**
 * One day in the walk history list: its date, its total mileage text and its walks.
 */
public class ParentEntity {
    private String groupName;
    private String total_mileage;
    private List<ChildEntity> childList;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getTotal_mileage() {
        return total_mileage;
    }

    public void setTotal_mileage(String total_mileage) {
        this.total_mileage = total_mileage;
    }

    public List<ChildEntity> getChildList() {
        return childList;
    }

    public void setChildList(List<ChildEntity> childList) {
        this.childList = childList;
    }
}
