/*
 * Holds a password string and three integer fields, each with a getter and setter. It is
 * Serializable, so it can be stored or sent as one object.
 */
package com.inuker.bluetooth.library.base;

import java.io.Serializable;

public class TimeOrderEntity implements Serializable {
    private String psw;
    private int tiHao = 0;
    private int shanQu = 0;

    /**
     * Defaults to 0 like tiHao and shanQu, but toString leaves it out, so logged text never shows
     * it.
     */
    private int menjin = 0;

    public int getMenjin() {
        return menjin;
    }

    public void setMenjin(int menjin) {
        this.menjin = menjin;
    }

    public int getTiHao() {
        return tiHao;
    }

    public void setTiHao(int tiHao) {
        this.tiHao = tiHao;
    }

    public int getShanQu() {
        return shanQu;
    }

    public void setShanQu(int shanQu) {
        this.shanQu = shanQu;
    }

    public String getPsw() {
        return psw;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    @Override
    public String toString() {
        return "TimeOrderEntity{" +
                "psw='" + psw + '\'' +
                ", tiHao=" + tiHao +
                ", shanQu=" + shanQu +
                '}';
    }
}
