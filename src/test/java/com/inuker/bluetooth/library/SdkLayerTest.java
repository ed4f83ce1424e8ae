package com.inuker.bluetooth.library;

import com.alroza.blue.newblueapi.QRCodeUtil;
import com.inuker.bluetooth.library.base.Conf;
import com.inuker.bluetooth.library.base.MessegeUtil;
import com.inuker.bluetooth.library.base.Register;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SdkLayerTest {

    @Test
    public void checksumsAgreeWithTheSdksOwnReplyFrames() {
        // the record-sync end frame XMTClientSDK recognises: data, then checksum 36
        assertEquals("36", MessegeUtil.makeChecksum("00000000FFFFA5A5A5A5A5FFFF0100"));
        assertEquals("0A", MessegeUtil.makeChecksum("0604"));
        // D1 01 4C 01 | 01 | D2: one data byte 01 sums to 01
        assertEquals(0x01, MessegeUtil.SumCheck(new byte[]{0x01}, 1)[0]);
        assertArrayEquals(new byte[]{0x01, (byte) 0xFE}, MessegeUtil.SumCheck(new byte[]{(byte) 0xFF, (byte) 0xFF}, 2));
    }

    @Test
    public void jtFramesCarryTheirLengthCommandAndDataChecksum() {
        Register register = new Register();
        register.PhoneMac = "FF:FF:11:00:00:04";
        register.floors = "1 2 4";
        byte[] frame = MessegeUtil.Registered(register);
        assertEquals((byte) 0xD1, frame[0]);
        assertEquals(frame.length - 5, frame[1]);
        assertEquals(0x41, frame[2]);
        assertEquals((byte) 0xD2, frame[frame.length - 1]);
        byte[] data = new byte[frame[1]];
        System.arraycopy(frame, 3, data, 0, data.length);
        assertEquals(MessegeUtil.SumCheck(data, 1)[0], frame[frame.length - 2]);

        // the record request is 16 bytes, patched in place by XMTClientSDK for the next record
        byte[] sync = MessegeUtil.getCallLiftServiceCMD("AA:BB:CC:DD:EE:FF", (byte) 0x01);
        assertEquals(16, sync.length);
        assertEquals(0x43, sync[2]);
        assertEquals("d10b43aabbccddeeff0100000001fdd2", MessegeUtil.bytesToHexString(sync));
    }

    @Test
    public void qrCodeReadsBackItsSevenFields() {
        String code = MessegeUtil.createQrcode("20261217120000", "15", "3", "01", "47 42 49 43 30 01", "1", "", "0301");
        assertEquals(82, code.length());
        assertArrayEquals(new String[]{"20261217120000", "15", "0301", "474249433001", "01", "01", "0000"},
                MessegeUtil.spotQRcodeData(code.substring(0, 82)));
        String other = MessegeUtil.createNewQRcodeOther("20261217120000", "1 2 10", "0401", "02", "474249433001", "4",
                "2", "0401", "P", "N", "N");
        assertEquals("1 2 10", MessegeUtil.spotQRcodeData(other.substring(0, 82))[1]);
    }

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
