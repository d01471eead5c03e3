/*
 * Holds the answer to a pro-card query: two flags, a check-in count and a ProCardInfo object, each
 * reached through a bean-style getter and setter. The flags start false, the count starts at 0 and
 * the card info stays null until set.
 */
package com.dranonix.art.generator.bean.procard;

public class QueryProCardResponse {

    private boolean newUser;
    private boolean hasCheckIn;
    private int checkInTimes;
    private ProCardInfo proCardInfo;

    public int getCheckInTimes() {
        return checkInTimes;
    }

    public ProCardInfo getProCardInfo() {
        return proCardInfo;
    }

    public boolean isHasCheckIn() {
        return hasCheckIn;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setCheckInTimes(int checkInTimes) {
        this.checkInTimes = checkInTimes;
    }

    public void setHasCheckIn(boolean hasCheckIn) {
        this.hasCheckIn = hasCheckIn;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public void setProCardInfo(ProCardInfo proCardInfo) {
        this.proCardInfo = proCardInfo;
    }
}
