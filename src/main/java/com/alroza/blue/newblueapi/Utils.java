/*
 * Decodes BLE advertisement bytes. getKakouMacByScanRecord turns the record into lower-case hex
 * with bytesToHexString, looks for a fixed marker and rebuilds a MAC address from the bytes after
 * it. It accepts the address only if a one-byte sum, computed through bitBluetoothMac and
 * SumCheck, equals the checksum byte stored beside it.
 */
package com.alroza.blue.newblueapi;

import android.text.TextUtils;

public class Utils {

    /**
     * 校验和
     *
     * @param data 数据
     * @param len  长度
     * @return 校验后的结果
     */
    public static byte[] SumCheck(byte[] data, int len) {
        // Adds every byte of data as an unsigned value from 0 to 255, whatever len is, then writes
        // the low len bytes of the total, most significant first. For example, {0xFF,0x02} sums to
        // 257 (0x101), giving {0x01} for len 1 and {0x01,0x01} for len 2.
        byte[] LEN = new byte[len];
        long sum = 0;
        for (byte datum : data) {
            long datas = datum;
            if (datas < 0)
                datas = datum + 256;
            sum = sum + datas;
        }
        for (int i = 0; i < len; i++) {
            LEN[len - i - 1] = (byte) ((sum >> 8 * i) & 0xFF);
        }
        return LEN;
    }

    //将冒号分隔的MAC地址转为字节数组，用于校验和计算
    private static byte[] bitBluetoothMac(String dataMac) {
        byte[] macByte = new byte[6];
        String[] mac = dataMac.split(":");
        for (int i = 0; i < macByte.length; i++) {
            // Parses only the first six colon-separated parts as hex. Fewer parts throws
            // ArrayIndexOutOfBoundsException, and a non-hex part throws NumberFormatException.
            macByte[i] = (byte) Integer.parseInt(mac[i], 16);
        }
        return macByte;
    }

    /**
     * byte数组转为16进制的String字符串，空数组返回null
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder("");
        if (bytes != null && bytes.length > 0) {
            char[] buffer = new char[2];
            for (int i = 0; i < bytes.length; i++) {
                // The byte is sign-extended to int before the shift, so the 0x0F mask is what
                // keeps just the high nibble. 0xA5 yields a5, in lower case.
                buffer[0] = Character.forDigit((bytes[i] >>> 4) & 0x0F, 16);
                buffer[1] = Character.forDigit(bytes[i] & 0x0F, 16);
                sb.append(buffer);
            }
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * 从广播中获取卡扣的mac地址
     *
     * @return MAC地址
     */
    public static String getKakouMacByScanRecord(byte[] scanRecord) {
        String hexString = bytesToHexString(scanRecord);
        // A null or empty record gives null hex, which ends here with an empty string.
        if (TextUtils.isEmpty(hexString)) {
            return "";
        }
        // The record must be at least 18 bytes (36 hex chars), or substring throws. This window
        // covers bytes 7 to 17: the marker, then six MAC bytes, a checksum byte and 5a.
        String substring = hexString.substring(14, 36);
        if (substring.substring(0, 6).equals("5b37c1") && substring.substring(20, 22).equals("5a")) {
            // The MAC bytes sit at window bytes 3 to 8 in reverse order, so 01 02 03 04 05 06
            // gives 06:05:04:03:02:01. Their byte sum, 21, must appear as the checksum 15 at
            // window byte 9.
            String mac = substring.substring(16, 18).toUpperCase()
                    + ":" + substring.substring(14, 16).toUpperCase() + ":"
                    + substring.substring(12, 14).toUpperCase() + ":"
                    + substring.substring(10, 12).toUpperCase() + ":"
                    + substring.substring(8, 10).toUpperCase() + ":"
                    + substring.substring(6, 8).toUpperCase();
            if (!substring.equals("")) {
                String byteMac = bytesToHexString(SumCheck(bitBluetoothMac(mac), 1));
                if (substring.substring(18, 20).equals(byteMac)) {
                    return mac;
                }
            }
        } else {
            // The fallback window starts two bytes earlier, at byte 5. Only its first 22 chars are
            // tested, so the checked layout is the same as above.
            substring = hexString.substring(10, 36);
            if (substring.substring(0, 6).equals("5b37c1") && substring.substring(20, 22).equals("5a")) {
                String mac = substring.substring(16, 18).toUpperCase()
                        + ":" + substring.substring(14, 16).toUpperCase() + ":"
                        + substring.substring(12, 14).toUpperCase() + ":"
                        + substring.substring(10, 12).toUpperCase() + ":"
                        + substring.substring(8, 10).toUpperCase() + ":"
                        + substring.substring(6, 8).toUpperCase();
                if (!substring.equals("")) {
                    String byteMac = bytesToHexString(SumCheck(bitBluetoothMac(mac), 1));
                    if (substring.substring(18, 20).equals(byteMac)) {
                        return mac;
                    }
                }
            }
        }
        // Any failed marker or checksum test ends here with an empty string, never null.
        return "";
    }
}
