/*
 * Holds a registration record: phone identifiers, floors, validity dates, daily times, weekdays,
 * flags and passwords. Most fields are public and also have getters and setters, so both routes
 * read and write the same value. toString prints most of them for logging.
 */
package com.inuker.bluetooth.library.base;

public class Register {
    /**
     * Starts at -1 rather than Java's default of 0, so a fresh object reports type -1 until
     * setType runs.
     */
    public int type = -1;
    public String PhoneMac;
    public String oldPhoneMac;
    public String floors;
    /**
     * These are boxed Booleans, so each stays null until set; assigning a getter's result to a
     * plain boolean then throws NullPointerException.
     */
    public Boolean isSjxz;
    public Boolean isDirect;
    public Boolean isManager;
    public String yxqStart;
    public String yxqEnd;
    public String timeStart;
    public String timeEnd;
    public String weeks;
    public String roomnum;
    public String UTCTime;
    public String register;
    public String mark;
    /**
     * Has no getter or setter and is left out of toString, so the public field is the only way to
     * reach it.
     */
    public String dId;
    public String call_method;
    /**
     * Defaults to 1, while range and second default to 0.
     */
    public int openType = 1;
    public int range;
    public int second;
    /**
     * Private, unlike most fields here, so these two are reached only through their accessors, and
     * toString leaves them out.
     */
    private String pwd; //密码
    private String oldPwd; //旧密码
    /**
     * Primitive and false by default, so unlike the three Boolean flags it is never null.
     */
    public boolean registerAndLoss = false;
    public String note;
    /**
     * Like dId, this field has no accessor and does not appear in toString.
     */
    public String newId;

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getOldPwd() {
        return oldPwd;
    }

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    /**
     * Named with "is" because the field is a primitive boolean; the Boolean getters below use
     * "get".
     */
    public boolean isRegisterAndLoss() {
        return registerAndLoss;
    }

    public void setRegisterAndLoss(boolean registerAndLoss) {
        this.registerAndLoss = registerAndLoss;
    }

    public int getRange() {
        return range;
    }
    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public String getCall_method() {
        return call_method;
    }

    public void setCall_method(String call_method) {
        this.call_method = call_method;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getRegister() {
        return register;
    }

    public void setRegister(String register) {
        this.register = register;
    }

    public String getPhoneMac() {
        return PhoneMac;
    }

    public void setPhoneMac(String phoneMac) {
        PhoneMac = phoneMac;
    }

    public String getFloors() {
        return floors;
    }

    public void setFloors(String floors) {
        this.floors = floors;
    }

    /**
     * Returns the boxed value as stored, including null.
     */
    public Boolean getIsSjxz() {
        return isSjxz;
    }

    public void setIsSjxz(Boolean isSjxz) {
        this.isSjxz = isSjxz;
    }

    public Boolean getIsDirect() {
        return isDirect;
    }

    public void setIsDirect(Boolean isDirect) {
        this.isDirect = isDirect;
    }

    public Boolean getIsManager() {
        return isManager;
    }

    public void setIsManager(Boolean isManager) {
        this.isManager = isManager;
    }

    public String getYxqStart() {
        return yxqStart;
    }

    public void setYxqStart(String yxqStart) {
        this.yxqStart = yxqStart;
    }

    public String getYxqEnd() {
        return yxqEnd;
    }

    public void setYxqEnd(String yxqEnd) {
        this.yxqEnd = yxqEnd;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }

    public String getWeeks() {
        return weeks;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    public String getRoomnum() {
        return roomnum;
    }

    public void setRoomnum(String roomnum) {
        this.roomnum = roomnum;
    }

    public String getUTCTime() {
        return UTCTime;
    }

    public void setUTCTime(String UTCTime) {
        this.UTCTime = UTCTime;
    }

    public String getOldPhoneMac() {
        return oldPhoneMac;
    }

    public void setOldPhoneMac(String oldPhoneMac) {
        this.oldPhoneMac = oldPhoneMac;
    }

    /**
     * Lists every field except dId, openType, pwd, oldPwd and newId. Strings are single-quoted and
     * nulls print as null, so a fresh object gives Register{type=-1, PhoneMac='null', ...,
     * range=0, second=0, registerAndLoss=false, note='null'}.
     */
    @Override
    public String toString() {
        return "Register{" +
                "type=" + type +
                ", PhoneMac='" + PhoneMac + '\'' +
                ", oldPhoneMac='" + oldPhoneMac + '\'' +
                ", floors='" + floors + '\'' +
                ", isSjxz=" + isSjxz +
                ", isDirect=" + isDirect +
                ", isManager=" + isManager +
                ", yxqStart='" + yxqStart + '\'' +
                ", yxqEnd='" + yxqEnd + '\'' +
                ", timeStart='" + timeStart + '\'' +
                ", timeEnd='" + timeEnd + '\'' +
                ", weeks='" + weeks + '\'' +
                ", roomnum='" + roomnum + '\'' +
                ", UTCTime='" + UTCTime + '\'' +
                ", register='" + register + '\'' +
                ", mark='" + mark + '\'' +
                ", call_method='" + call_method + '\'' +
                ", range=" + range +
                ", second=" + second +
                ", registerAndLoss=" + registerAndLoss +
                ", note='" + note + '\'' +
                '}';
    }
}
