/*
 * Checks that the app's placeholder key leaves the SDK shut: checkKey refuses it, SET_KEY is false
 * after construction, connect fails, and the QR producers of both the SDK and QRCodeUtil return
 * twelve zeros instead of a code.
 */
package com.inuker.bluetooth.library;

import com.alroza.blue.newblueapi.QRCodeUtil;
import com.inuker.bluetooth.library.base.Conf;
import com.inuker.bluetooth.library.base.MessegeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SdkLayerTest {

    @Test
    public void placeholderKeyIsRefusedAndTheSdkStaysClosed() {
        assertFalse(MessegeUtil.checkKey(com.example.testbluejar.base.Conf.KEY));
        XMTClientSDK sdk = new XMTClientSDK(RuntimeEnvironment.getApplication(), com.example.testbluejar.base.Conf.KEY);
        assertFalse(Conf.SET_KEY);
        assertFalse(sdk.connect("AA:BB:CC:DD:EE:FF"));
        assertEquals("000000000000", sdk.produceQRCode("20261217120000", "15", "3", "02", "474249433001", "1", "", "0301", "", "1"));
        assertEquals("000000000000", sdk.produceQRCodeForSettingElevatorOpen("474249433001"));
        // the lift screens' codes are behind the same check
        assertEquals("000000000000", QRCodeUtil.createNewQRcode("20261217120000", "5", "1 2", "01", "474249433001", "1", "1", "0501", "1", "1", "5"));
        assertEquals("000000000000", QRCodeUtil.produceQRCodeForNewRule("01", "1", "474249433001", "9"));
    }
}
