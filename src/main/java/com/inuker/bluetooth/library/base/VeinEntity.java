/*
 * Mutable holder for one vein user's access data: identifiers, floor lists, role flags, validity
 * dates, a daily time window, a weekday mask, call methods and paging values. Setters store each
 * value exactly as given, with no parsing or checking. Each field is reached only through its own
 * getter and setter, and toString prints every field.
 */
package com.inuker.bluetooth.library.base;

public class VeinEntity {

    //标识静脉用户的唯一标识
    private String veinId;

    //静脉用户使用楼层，多个楼层用逗号隔开（格式为：“1,2,3”）
    private String floors;

    //静脉用户使用的楼层详细信息，格式比如 (1:31,2:31,3:31,4:27,5:31,6:27,7:27,8:27,9:27)
    private String lcxx;

    //标识该静脉用户是大管理员(true)还是普通用户(false)
    private Boolean isSjxz;

    //标识该静脉用户可以直接上楼，无需发送乘梯指令
    private Boolean isDirect;

    //标识该静脉用户能给其它用户注册静脉权限
    private Boolean isManager;

    //静脉用户的有效期起始时间
    private String yxqStart;

    //静脉用户的有效期截至时间
    private String yxqEnd;

    //静脉用户使用的起始时间（格式为   HHmm   小时分钟）
    private String timeStart;

    //静脉用户使用的截至时间（格式为   HHmm   小时分钟）
    private String timeEnd;

    //静脉用户在哪几天使用（每一位都标识一天，从“周日”到“周六”  1位使用  0为不使用  比如“1110001” 代表周日-周二、周六使用）
    private String weeks;

    //静脉的呼叫方式 ,1物业呼叫,2微信扫码 3并联 ,每一位标志一种呼叫方式，有对应的呼叫方式为1 否则为0
    private String call_method;

    //用户ID
    private String userId;

    //从第几条指令开始查询数据
    private int index;

    //接收用户信息数量
    private int lenght;

    /**
     * Stored and returned as given, with no format checked.
     */
    private String info;

    /**
     * userId and veinId are separate fields, so setting one leaves the other unchanged.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returned exactly as stored. Nothing links lcxx to floors, so setting one leaves the other
     * unchanged.
     */
    public String getLcxx() {
        return lcxx;
    }

    public void setLcxx(String lcxx) {
        this.lcxx = lcxx;
    }

    public String getCall_method() {
        return call_method;
    }

    public void setCall_method(String call_method) {
        this.call_method = call_method;
    }

    public String getVeinId() {
        return veinId;
    }

    public void setVeinId(String veinId) {
        this.veinId = veinId;
    }

    public String getFloors() {
        return floors;
    }

    public void setFloors(String floors) {
        this.floors = floors;
    }

    /**
     * The three flags are Boolean objects that start null. Until a setter has run, these getters
     * return null, and unboxing that into a boolean throws NullPointerException.
     */
    public Boolean getSjxz() {
        return isSjxz;
    }

    public void setSjxz(Boolean sjxz) {
        isSjxz = sjxz;
    }

    public Boolean getDirect() {
        return isDirect;
    }

    public void setDirect(Boolean direct) {
        isDirect = direct;
    }

    public Boolean getManager() {
        return isManager;
    }

    public void setManager(Boolean manager) {
        isManager = manager;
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

    /**
     * Dates and times are plain strings stored unchecked, so a value outside the HHmm form is kept
     * as is.
     */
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

    /**
     * No length or digit check is made, so a weeks string of any size is stored. Code that reads
     * one position per day must check the length itself.
     */
    public String getWeeks() {
        return weeks;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    /**
     * index and lenght are primitive ints, so unlike the flags they read 0 rather than null before
     * being set.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getLenght() {
        return lenght;
    }

    public void setLenght(int lenght) {
        this.lenght = lenght;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Strings print inside single quotes, and the three flags and two ints print unquoted. A null
     * field prints as null.
     */
    @Override
    public String toString() {
        return "VeinEntity{" +
                "veinId='" + veinId + '\'' +
                ", floors='" + floors + '\'' +
                ", lcxx='" + lcxx + '\'' +
                ", isSjxz=" + isSjxz +
                ", isDirect=" + isDirect +
                ", isManager=" + isManager +
                ", yxqStart='" + yxqStart + '\'' +
                ", yxqEnd='" + yxqEnd + '\'' +
                ", timeStart='" + timeStart + '\'' +
                ", timeEnd='" + timeEnd + '\'' +
                ", weeks='" + weeks + '\'' +
                ", call_method='" + call_method + '\'' +
                ", index=" + index +
                ", lenght=" + lenght +
                ", info='" + info + '\'' +
                '}';
    }
}
