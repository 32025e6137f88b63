/*
 * Holds four invitation statistics as Strings: invited user count, red count, unopened red count
 * and money sum, each with a getter and setter.
 */
package com.sylerix.staffy.walkthedog.model;

public class Invitationdata {
    public String getInvitationUserCount() {
        return InvitationUserCount;
    }

    public void setInvitationUserCount(String invitationUserCount) {
        // The field starts with a capital letter and the parameter with a lowercase one, so the
        // bare name assigns the field, not the parameter.
        InvitationUserCount = invitationUserCount;
    }

    String InvitationUserCount;

    public String getInvitationRedCount() {
        return InvitationRedCount;
    }

    public void setInvitationRedCount(String invitationRedCount) {
        InvitationRedCount = invitationRedCount;
    }

    public String getInvitationUnOpenRedCount() {
        return InvitationUnOpenRedCount;
    }

    public void setInvitationUnOpenRedCount(String invitationUnOpenRedCount) {
        InvitationUnOpenRedCount = invitationUnOpenRedCount;
    }

    public String getInvitationMoneySum() {
        return InvitationMoneySum;
    }

    public void setInvitationMoneySum(String invitationMoneySum) {
        InvitationMoneySum = invitationMoneySum;
    }

    /**
     * Like InvitationUserCount, these fields are capitalized, unlike the other models here.
     */
    String InvitationRedCount;
    String InvitationUnOpenRedCount;
    String InvitationMoneySum;
}
