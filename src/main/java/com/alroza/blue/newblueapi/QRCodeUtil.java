package com.alroza.blue.newblueapi;

import com.inuker.bluetooth.library.base.MessegeUtil;

/**
 * The QR codes the lift screens show, made as MessegeUtil makes them, behind the SDK key check
 * as XMTClientSDK's producers are.
 */
public class QRCodeUtil {
    public static String createNewQRcode(String validity, String floors, String userId, String callMode,
                                         String password, String liftNo, String doorNo, String roomNo,
                                         String psw, String newRules, String delay) {
        if (!com.inuker.bluetooth.library.base.Conf.SET_KEY) return "000000000000";
        return MessegeUtil.createNewQRcodeOther(validity, floors, userId, callMode, password, liftNo, doorNo, roomNo,
                psw, newRules, delay);
    }

    public static String produceQRCodeForNewRule(String ghnlq, String nowTime, String doorState, String type) {
        if (!com.inuker.bluetooth.library.base.Conf.SET_KEY) return "000000000000";
        return MessegeUtil.produceQRCodeForNewRule(ghnlq, nowTime, doorState, type);
    }
}
