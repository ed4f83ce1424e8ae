/*
 * Every member is static and keeps no state. "$" commands go through cmd, with lists passed
 * through list and booleans through flag. Firmware and vein packets join a text head, raw bytes
 * and "*". JT frames are built by frame from MAC, floor and flag bytes made by macBytes,
 * floorBytes and userData. QR strings are either fixed-width (qrLayout with fit, read back by
 * spotQRcodeData) or comma-joined (qr).
 */
package com.inuker.bluetooth.library.base;

import com.alroza.blue.newblueapi.Utils;
import com.example.administrator.myapplicationmd5.test;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds the commands XMTClientSDK sends and the QR codes it makes, and holds the byte helpers
 * its reply parser uses.
 * <p>
 * "$" commands are text: "$" + mnemonic + ",field"... + "*". Each request carries the mnemonic of
 * the reply the SDK expects for it, so the device answers under the same name.
 * <p>
 * JT commands are frames: D1 | LEN | CMD | DATA[LEN] | SUM8(DATA) | D2, with the CMD byte of the
 * reply the SDK expects.
 */
public class MessegeUtil {
    /**
     * Every text-to-byte conversion uses this charset, so packet heads, terminators and the QR
     * checksum input are encoded the same way.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /*********************************** key ***********************************/

    /**
     * The SDK's licence check: the key must be the MD5 that the native library gives for this
     * package and the SDK's data key.
     */
    public static boolean checkKey(String key) {
        // A null key is rejected before the expected value is computed; that value is recomputed
        // on every call.
        return key != null && key.equals(test.getInfoMD5(Conf.STATE_PACKAGE + Conf.STATE_DATA_KEY));
    }

    /*********************************** bytes ***********************************/

    public static byte[] SumCheck(byte[] data, int len) {
        // makeChecksum and frame both call it with len 1 and use only byte [0] of the result.
        return Utils.SumCheck(data, len);
    }

    /**
     * Sum of the bytes that the hex text stands for, as exactly two hex digits.
     */
    public static String makeChecksum(String hex) {
        // Example path: hex "3031" becomes bytes {0x30, 0x31}, then the SumCheck byte; & 0xFF
        // stops a negative byte from printing as a sign-extended int.
        return String.format("%02X", SumCheck(hexToBytes(hex), 1)[0] & 0xFF);
    }

    public static byte[] byteMerger(byte[] first, byte[] second) {
        byte[] merged = new byte[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    /**
     * Big-endian: high byte first.
     */
    public static byte[] shortToByteArray(short s) {
        // Example: 0x1234 gives {0x12, 0x34}; each cast keeps the low 8 bits.
        return new byte[]{(byte) (s >> 8), (byte) s};
    }

    public static String bytesToHexString(byte[] bytes) {
        return Utils.bytesToHexString(bytes);
    }

    public static String byteToHexStringBySB(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking gives 0..255, so {0x0A, (byte) 0xFF} becomes "0AFF".
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    private static byte[] hexToBytes(String hex) {
        // Two digits per byte, and length / 2 rounds down, so "ABC" gives {0xAB} and the odd digit
        // is dropped; a non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /*********************************** QR codes ***********************************/

    /**
     * An 82-character code: version 01, validity (14), floors as a 64-bit hex map (16), room (4),
     * password (12), lift number (2), call mode (2), door number (4), user id (24), checksum (2).
     */
    public static String createQrcode(String validity, String floors, String userId, String callMode,
                                      String password, String liftNo, String doorNo, String roomNo) {
        // Arguments arrive in a different order from the layout; qrLayout places each field by
        // position.
        return qrLayout("01", validity, floors, userId, callMode, password, liftNo, doorNo, roomNo);
    }

    public static String createNewQRcodeOther(String validity, String floors, String userId, String callMode,
                                              String password, String liftNo, String doorNo, String roomNo,
                                              String psw, String newRules, String delay) {
        // The appended fields are not padded and come after the checksum, so the checksum covers
        // only the first 82 characters.
        return qrLayout("02", validity, floors, userId, callMode, password, liftNo, doorNo, roomNo)
                + "," + psw + "," + newRules + "," + delay;
    }

    private static String qrLayout(String version, String validity, String floors, String userId, String callMode,
                                   String password, String liftNo, String doorNo, String roomNo) {
        // Widths add up to 80 characters; spaces are removed from the password before fitting, and
        // upper-casing before the checksum makes lower-case input produce the same code.
        String body = (version + fit(validity, 14) + byteToHexStringBySB(floorBytes(floors)) + fit(roomNo, 4)
                + fit(password.replace(" ", ""), 12) + fit(liftNo, 2) + fit(callMode, 2) + fit(doorNo, 4)
                + fit(userId, 24)).toUpperCase();
        // The body's characters become hex and then bytes again inside makeChecksum, so the
        // checksum sums the character codes; a body starting "01" contributes 0x30 + 0x31.
        return (body + makeChecksum(byteToHexStringBySB(body.getBytes(UTF_8)))).toUpperCase();
    }

    /**
     * Right-aligned in width characters, zero-padded on the left, the leftmost cut when longer.
     */
    private static String fit(String value, int width) {
        String s = value == null ? "" : value;
        StringBuilder sb = new StringBuilder();
        // Examples: fit("123", 5) gives "00123", fit("1234567", 4) gives "4567", and null gives
        // width zeros.
        for (int i = s.length(); i < width; i++) {
            sb.append('0');
        }
        sb.append(s);
        return sb.substring(sb.length() - width);
    }

    /**
     * Reads the first 82 characters of a code from createQrcode: validity, floors, room,
     * password, lift number, call mode, door number.
     */
    public static String[] spotQRcodeData(String qr) {
        String floors;
        try {
            // Unsigned parsing lets floor 64, the top bit, parse without overflowing long.
            long floorMap = Long.parseUnsignedLong(qr.substring(16, 32), 16);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 64; i++) {
                // Bit i means floor i + 1, listed upwards; "0000000000000005" gives "1 3", which
                // reverses floorBytes.
                if ((floorMap >> i & 1) == 1) {
                    sb.append(sb.length() == 0 ? "" : " ").append(i + 1);
                }
            }
            floors = sb.toString();
        } catch (NumberFormatException e) {
            // A non-hex floor field is returned as its raw 16 characters instead of failing.
            floors = qr.substring(16, 32);
        }
        // Offsets follow qrLayout's widths: the version at 0-2, the user id at 56-80 and the
        // checksum are not returned, and a string shorter than 56 characters throws
        // StringIndexOutOfBoundsException.
        return new String[]{qr.substring(2, 16), floors, qr.substring(32, 36), qr.substring(36, 48),
                qr.substring(48, 50), qr.substring(50, 52), qr.substring(52, 56)};
    }

    public static String produceQRCodeForSettingElevator(String psw, String psw1, String psw2, String mode) {
        // Example: mode "1" gives "S1,psw,psw1,psw2".
        return qr("S" + mode, psw, psw1, psw2);
    }

    public static String produceQRCodeForNewRule(String ghnlq, String nowTime, String doorState, String type) {
        return qr("NR", ghnlq, nowTime, doorState, type);
    }

    public static String getSetDoorQRCode(String timeMinutes, String toggle, String doorClearFlag, String selfClearFlag) {
        return qr("SD", timeMinutes, toggle, doorClearFlag, selfClearFlag);
    }

    private static String qr(String type, String... fields) {
        // No "$" or "*" here, and a null field is appended as "null" by StringBuilder.
        StringBuilder sb = new StringBuilder(type);
        for (String field : fields) {
            sb.append(',').append(field);
        }
        return sb.toString();
    }

    /*********************************** "$" commands ***********************************/

    private static String cmd(String mnemonic, Object... fields) {
        // Example: cmd("OPEN", "1", "5", null, "x") gives "$OPEN,1,5,,x*"; a null becomes an empty
        // field so later fields keep their positions, and numbers are appended as decimal text.
        StringBuilder sb = new StringBuilder("$").append(mnemonic);
        for (Object field : fields) {
            sb.append(',').append(field == null ? "" : field);
        }
        return sb.append('*').toString();
    }

    private static String flag(Boolean b) {
        // Null counts as false.
        return Boolean.TRUE.equals(b) ? "1" : "0";
    }

    // lists such as "1,2,3" travel with ';' so that they stay one field
    private static String list(String s) {
        // Example: "1,2,3" gives "1;2;3"; null gives an empty field.
        return s == null ? "" : s.replace(',', ';');
    }

    public static String openOrderStr(String doorType, String floor, String cellPsw, String bPsw) {
        return cmd("OPEN", doorType, floor, cellPsw, bPsw);
    }

    public static String newOpenOrderStr(String doorType, String floor, String userId, String cellPsw, String bPsw) {
        // userId goes last, after both passwords, not in parameter order.
        return cmd("OPEN", doorType, floor, cellPsw, bPsw, userId);
    }

    public static byte[] l4OpenOrder(String doorType, String floor, String cellPsw, String bPsw) {
        // The whole command, passwords included, is upper-cased before encoding.
        return openOrderStr(doorType, floor, cellPsw, bPsw).toUpperCase().getBytes(UTF_8);
    }

    /**
     * Password and lift settings with the phone's clock (yyMMddHHmmss); the device answers with
     * its secret.
     */
    public static String timeAndScritOrder(String psw, int tiHao, int shanQu, int menjin) {
        // The clock is read in the phone's default time zone at the moment of the call.
        return cmd("SETB", psw, tiHao, shanQu, menjin, new SimpleDateFormat("yyMMddHHmmss", Locale.CHINA).format(new Date()));
    }

    public static String sendTimeAndScrit(String privateScriteStr) {
        return cmd("SETC", privateScriteStr);
    }

    public static String disconnect() {
        return cmd("DISC");
    }

    public static String infoOrder() {
        return cmd("OBIF");
    }

    /**
     * Steps 1, 2, 3 (packets, from getUpdateOrder3) and 4 share the GJSJ mnemonic, with the step
     * number as the first field.
     */
    public static String getUpdateOrder1() {
        return cmd("GJSJ", "1");
    }

    public static String getUpdateOrder2() {
        return cmd("GJSJ", "2");
    }

    /**
     * One firmware packet: "$GJSJ,3,index,length," then the bytes, then "*".
     */
    public static byte[] getUpdateOrder3(String index, String length, byte[] data) {
        // The bytes go in raw, so this bypasses cmd; index and length are sent as the caller gives
        // them.
        byte[] head = ("$GJSJ,3," + index + "," + length + ",").getBytes(UTF_8);
        return byteMerger(byteMerger(head, data), "*".getBytes(UTF_8));
    }

    public static String getUpdateOrder4() {
        return cmd("GJSJ", "4");
    }

    public static String getAllZhiWenInfo() {
        return cmd("HFZW");
    }

    public static String putRegister(Register r) {
        // floors goes through list so its commas do not split fields, and null Booleans become
        // "0".
        return cmd("ZCXX", r.PhoneMac, list(r.floors), flag(r.isSjxz), flag(r.isDirect), flag(r.isManager),
                r.yxqStart, r.yxqEnd, r.timeStart, r.timeEnd, r.weeks, r.roomnum, r.UTCTime, r.call_method, r.getPwd());
    }

    public static String putNewControlKakouRegister(String phoneMac, String newId) {
        return cmd("ZCXX", phoneMac, newId);
    }

    public static String putReportLoss(String phoneMac, String oldPhoneMac) {
        return cmd("GSGX", phoneMac, oldPhoneMac);
    }

    /**
     * A card or phone MAC, or "," and a password.
     */
    public static String putDelUserInfo(String macOrPwd) {
        // Passing ",pwd" yields "$SCXX,,pwd*": an empty first field, then the password.
        return cmd("SCXX", macOrPwd);
    }

    public static String putSetting(String range, String second, int openType) {
        return cmd("SZCZ", range, second, openType);
    }

    public static String putOpenAndClose() {
        return cmd("LYKG");
    }

    /**
     * "new,old"
     */
    public static String updateQ2Pwd(String newAndOld) {
        return cmd("SZMM", newAndOld);
    }

    public static String getKakouRecord() {
        return cmd("DQJL");
    }

    public static String getKakouRecord(String from, String to) {
        return cmd("DQJL", from, to);
    }

    public static String getF1DevInfo() {
        return cmd("NETP");
    }

    public static String chargeF1DevType() {
        return cmd("CNET");
    }

    public static String setNetF1Para(String ipHex, String port) {
        return cmd("SNET", ipHex, port);
    }

    public static String getNetF1Para() {
        return cmd("GNET");
    }

    public static String setChargeType(String type) {
        return cmd("SSFM", type);
    }

    public static String getChargeType() {
        return cmd("GSFM");
    }

    public static String setMqttAccountPara(String account, String password) {
        return cmd("SMZM", account, password);
    }

    public static String getMqttAccountPara() {
        return cmd("GMZM");
    }

    public static String setQ2SetZMode() {
        return cmd("XTZC", "1");
    }

    public static String setQ2SetCMode() {
        return cmd("XTZC", "2");
    }

    public static String setYunXingState(String state) {
        return cmd("SFBT", state);
    }

    public static String setClearAllOrder(String keep) {
        return cmd("SEFR", keep);
    }

    public static String getQ1CDevEet() {
        return cmd("GDNP");
    }

    /**
     * Fields in the order the device reports them: auto IP, IP, mask, gateway, port.
     */
    public static String setQ1CDevEet(String ipHex, String port, String maskHex, String gatewayHex, String auto) {
        // Field order is auto, IP, mask, gateway, port, unlike the parameter order.
        return cmd("SDNP", auto, ipHex, maskHex, gatewayHex, port);
    }

    public static String getQ1CEet() {
        return cmd("GSNP");
    }

    public static String setQ1CEet(String ipHex, String port) {
        // The port comes before the IP here.
        return cmd("SSNP", port, ipHex);
    }

    public static String getQ1CDtNum() {
        return cmd("GDEN");
    }

    public static String setQ1CDtNum(String num) {
        return cmd("SDEN", num);
    }

    public static String getQ1CGetIpType() {
        return cmd("GDGI");
    }

    public static String setQ1CGetIpType(String type) {
        return cmd("SDGI", type);
    }

    /*********************************** vein ***********************************/

    public static String getVeinRegisterString(String userId, String floors, String lcxx, Boolean sjxz, Boolean direct,
                                               Boolean manager, String yxqStart, String yxqEnd, String timeStart,
                                               String timeEnd, String weeks, String veinId, String cmd) {
        // The caller chooses the mnemonic, so register and update share one layout with veinId as
        // the first field.
        return cmd(cmd, veinId, userId, list(floors), list(lcxx), flag(sjxz), flag(direct), flag(manager),
                yxqStart, yxqEnd, timeStart, timeEnd, weeks);
    }

    public static String getVeinUpdateString(String userId, String floors, String lcxx, Boolean sjxz, Boolean direct,
                                             Boolean manager, String yxqStart, String yxqEnd, String timeStart,
                                             String timeEnd, String weeks, String veinId) {
        return getVeinRegisterString(userId, floors, lcxx, sjxz, direct, manager, yxqStart, yxqEnd, timeStart,
                timeEnd, weeks, veinId, "GXXX");
    }

    /**
     * A vein id, or "ALL".
     */
    public static String getVeinDelString(String veinId) {
        return cmd("SCJM", veinId);
    }

    public static String getVeinRegOkString(boolean ok) {
        return cmd("YHZC", ok ? "1" : "0");
    }

    /**
     * One packet of a vein template: "$JMXX,index,length," then the template bytes, then "*".
     */
    public static byte[] putVeinInfo(int index, int lenght, String hexInfo) {
        byte[] head = ("$JMXX," + index + "," + lenght + ",").getBytes(UTF_8);
        // The template goes as raw bytes, so "0AFF" sends two bytes.
        return byteMerger(byteMerger(head, hexToBytes(hexInfo)), "*".getBytes(UTF_8));
    }

    /*********************************** SZ20008 display ***********************************/

    public static String getShowLanguage(String mac) {
        // Conf constants supply the mnemonics; show forms send only the MAC, and set forms add the
        // value as a second field.
        return cmd(Conf.RELANGUAGE, mac);
    }

    public static String getSetLanguage(int value, String mac) {
        return cmd(Conf.RELANGUAGE, mac, value);
    }

    public static String getShowSoundCheck(String mac) {
        return cmd(Conf.RESOUND, mac);
    }

    public static String getSetSoundCheck(int value, String mac) {
        return cmd(Conf.RESOUND, mac, value);
    }

    public static String getShowScreen(String mac) {
        return cmd(Conf.REBRIGHTNESS, mac);
    }

    public static String getSetScreen(int value, String mac) {
        return cmd(Conf.REBRIGHTNESS, mac, value);
    }

    public static String getShowScreenMode(String mac) {
        return cmd(Conf.RETEMPLATE, mac);
    }

    public static String getSetScreenMode(int value, String mac) {
        return cmd(Conf.RETEMPLATE, mac, value);
    }

    public static String getShowDemo(String mac) {
        return cmd(Conf.REDEMO, mac);
    }

    public static String getSetDemo(int value, String mac) {
        return cmd(Conf.REDEMO, mac, value);
    }

    public static String getShowSound(String mac) {
        return cmd(Conf.REVOICE, mac);
    }

    public static String getSetSound(int value, String mac) {
        return cmd(Conf.REVOICE, mac, value);
    }

    public static String getShowTextLine(String mac) {
        return cmd(Conf.REDIRECTION, mac);
    }

    public static String getSetTextLine(int value, String mac) {
        return cmd(Conf.REDIRECTION, mac, value);
    }

    public static String getShowTime(String mac) {
        return cmd(Conf.RETIME, mac);
    }

    /**
     * The time in seconds since 1970.
     */
    public static String getSetTime(long seconds, String mac) {
        return cmd(Conf.RETIME, mac, seconds);
    }

    /*********************************** elevator parser parameters ***********************************/

    public static String getSetLcpy(int value) {
        // Example: getSetLcpy(3) gives "$GETRES,OffsetValue,3*"; every setter in this group
        // differs only in the parameter name.
        return cmd("GETRES", "OffsetValue", value);
    }

    public static String getSetLcDir(int value) {
        return cmd("GETRES", "OffsetDir", value);
    }

    public static String getAllpassDoor(int value) {
        return cmd("GETRES", "AllpassDoor", value);
    }

    public static String getChooseEleMode(int value) {
        return cmd("GETRES", "ChooseEleMode", value);
    }

    public static String getChooseEleValue(int value) {
        return cmd("GETRES", "ChooseEleValue", value);
    }

    public static String getCallwayEle(int value) {
        return cmd("GETRES", "CallwayEle", value);
    }

    public static String getVisitorDir(int value) {
        return cmd("GETRES", "VisitorDir", value);
    }

    public static String getVisitorFloor(int value) {
        return cmd("GETRES", "VisitorFloor", value);
    }

    public static String getResMode(int value) {
        return cmd("GETRES", "ResMode", value);
    }

    /*********************************** JT frames ***********************************/

    private static byte[] frame(int command, byte[] data) {
        // A frame is data.length + 5 bytes, and the LEN byte keeps only the low 8 bits of the
        // length; setOpenOrClose gives D1 01 4C 01 CS D2.
        byte[] frame = new byte[data.length + 5];
        frame[0] = (byte) 0xD1;
        frame[1] = (byte) data.length;
        frame[2] = (byte) command;
        System.arraycopy(data, 0, frame, 3, data.length);
        // The checksum covers the data only, not D1, LEN or CMD.
        frame[frame.length - 2] = SumCheck(data, 1)[0];
        frame[frame.length - 1] = (byte) 0xD2;
        return frame;
    }

    /**
     * Six bytes from a MAC ("AA:BB:..", "AABB..") or a card number: its hex digits, zero-padded
     * on the left.
     */
    private static byte[] macBytes(String mac) {
        // "AA:BB:CC:DD:EE:FF" gives AA BB CC DD EE FF; longer input loses its leftmost digits
        // through fit.
        String hex = mac == null ? "" : mac.replaceAll("[^0-9A-Fa-f]", "");
        return hexToBytes(fit(hex, 12));
    }

    /**
     * Floors "1 2 4" as a map of 8 bytes, floor 1 in the lowest bit of the last byte.
     */
    private static byte[] floorBytes(String floors) {
        byte[] map = new byte[8];
        if (floors != null) {
            // Spaces, commas or both separate floors, so "1,2 4" is accepted too.
            for (String floor : floors.trim().split("[ ,]+")) {
                if (floor.length() > 0) {
                    int bit = Integer.parseInt(floor) - 1;
                    // Floor 1 sets map[7] bit 0, floor 9 sets map[6] bit 0 and floor 64 sets
                    // map[0] bit 7; a floor above 64 gives an index below 0 and throws, and a
                    // non-number throws NumberFormatException.
                    map[7 - bit / 8] |= 1 << (bit % 8);
                }
            }
        }
        return map;
    }

    private static byte[] userData(Register r) {
        // Bit 0 is sjxz, bit 1 direct and bit 2 manager; direct plus manager gives 0x06.
        byte flags = (byte) (Integer.parseInt(flag(r.isSjxz)) | Integer.parseInt(flag(r.isDirect)) << 1
                | Integer.parseInt(flag(r.isManager)) << 2);
        // 6 + 8 + 1 = 15 bytes, so frames from Registered and DirectlybyLadder have LEN 0x0F and
        // are 20 bytes long.
        return byteMerger(byteMerger(macBytes(r.PhoneMac), floorBytes(r.floors)), new byte[]{flags});
    }

    public static byte[] Registered(Register r) {
        return frame(0x41, userData(r));
    }

    public static byte[] getCallLiftCMD(String phoneMac) {
        return frame(0x42, macBytes(phoneMac));
    }

    /**
     * Asks for the record with counter 1 of the type (0x01 card, 0x02 ble); XMTClientSDK patches
     * the counter and checksum in place for the next ones: D1 0B 43 MAC(6) type 00 00 counter(2) CS D2.
     */
    public static byte[] getCallLiftServiceCMD(String smac, byte type) {
        // 11 data bytes: the type sits at frame offset 9, the counter at 12-13 and the checksum at
        // 14.
        return frame(0x43, byteMerger(macBytes(smac), new byte[]{type, 0x00, 0x00, 0x00, 0x01}));
    }

    public static byte[] ReportLoss(Register r) {
        // 12 bytes: the new MAC, then the old one.
        return frame(0x48, byteMerger(macBytes(r.PhoneMac), macBytes(r.oldPhoneMac)));
    }

    public static byte[] delete(Register r) {
        return frame(0x4A, macBytes(r.PhoneMac));
    }

    public static byte[] DirectlybyLadder(Register r) {
        return frame(0x5B, userData(r));
    }

    public static byte[] setEquipment(int range, int second) {
        // Each value keeps only its low byte, so 300 is sent as 0x2C.
        return frame(0x4B, new byte[]{(byte) range, (byte) second});
    }

    public static byte[] setOpenOrClose() {
        return frame(0x4C, new byte[]{0x01});
    }
}
