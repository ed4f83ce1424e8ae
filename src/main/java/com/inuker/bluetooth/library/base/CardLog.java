/*
 * Holds one card record as public string fields with matching getters and setters. toString
 * renders the record as JSON-style object text.
 */
package com.inuker.bluetooth.library.base;

public class CardLog {
    public String CardTime;
    public String Count;
    public String PhoneMac;
    public String Type;
    public String UserId;
    public String VeinId;
    public String menpai;

    public String getMenpai() {
        return menpai;
    }

    public void setMenpai(String menpai) {
        this.menpai = menpai;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getPhoneMac() {
        return PhoneMac;
    }

    public void setPhoneMac(String phoneMac) {
        PhoneMac = phoneMac;
    }

    public String getVeinId() {
        return VeinId;
    }

    public void setVeinId(String veinId) {
        VeinId = veinId;
    }

    public String getCardTime() {
        return CardTime;
    }

    public void setCardTime(String cardTime) {
        CardTime = cardTime;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String count) {
        Count = count;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    /**
     * Builds the text by plain concatenation in a fixed key order and wraps each value in double
     * quotes. A null field therefore appears as "null" in quotes. For example, with CardTime set
     * to a and every other field null, the result starts {"CardTime":"a","Count":"null".
     */
    public String toString(){
        return "{" +
                "\"CardTime\":\"" + CardTime + "\"" +
                ",\"Count\":\"" + Count + "\"" +
                ",\"UserId\":\"" + UserId + "\"" +
                ",\"VeinId\":\"" + VeinId + "\"" +
                ",\"menpai\":\"" + menpai + "\"" +
                ",\"PhoneMac\":\"" + PhoneMac + "\"" +
                ",\"Type\":\"" + Type + "\"" +
                "}";
    }
}
