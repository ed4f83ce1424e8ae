package com.inuker.bluetooth.library;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;

/*
 * Stand-in for a device of the "$" text protocol (part of the simulated devices, see
 * SimulatedDevice): lift controllers, card readers, displays, finger-vein readers. A command is
 * "$MNEMONIC,field,...*"; the firmware packet "$GJSJ,3,index,length," and the vein packet
 * "$JMXX,index,length," carry that many raw bytes before the "*". The reply comes under the same
 * mnemonic; "$RETN,MNEMONIC,code*" carries a code: 0 success, 1 failure, 2 check failed,
 * 3 wrong password, 4 bad data, 7 the clock must be set first, 9 closed by the property.
 */
class TextDevice extends SimulatedDevice {
    private static final String DEFAULT_PASSWORD = "474249433001";
    private static final String FACTORY_RESET_PASSWORD = "000000000000";
    private static final String[] PARAMETERS = {"OffsetValue", "OffsetDir", "AllpassDoor", "ChooseEleMode",
            "ChooseEleValue", "CallwayEle", "VisitorDir", "VisitorFloor", "ResMode"};
    private static final int VEIN_PART_LENGTH = 128;

    private final int mVeinParts;
    private final boolean mN2Upgrade;
    private final Random mRandom = new Random();
    private final ByteArrayOutputStream mBuffer = new ByteArrayOutputStream();

    private String mPassword = DEFAULT_PASSWORD;
    private boolean mClockSet;
    private String mPendingPassword;
    private String mSecret;
    // users by card or phone MAC, or by room and password
    private final Map<String, String> mUsers = new LinkedHashMap<>();
    // vein templates by vein id
    private final Map<String, ByteArrayOutputStream> mVeins = new LinkedHashMap<>();
    private String mImportingVein;
    private String mEnrolledVein;
    // switched by LYKG (all open / all closed); a closed device refuses OPEN
    private boolean mClosed;
    // records: user id, time as hex pairs yyMMddHHmm
    private final List<String[]> mRecords = new ArrayList<>();
    private final Map<String, String> mSettings = new HashMap<>();
    private final TreeSet<Integer> mPackets = new TreeSet<>();
    private boolean mPacketLost;

    TextDevice(String mac, String name, String service, String write, String notify, int veinParts, boolean n2Upgrade) {
        super(mac, name, service, write, notify);
        mVeinParts = veinParts;
        mN2Upgrade = n2Upgrade;
        factorySettings();
    }

    private void factorySettings() {
        mSettings.clear();
        mSettings.put("SNET", "C0A80164,1883");
        mSettings.put("SSFM", "0");
        mSettings.put("SMZM", "admin,123456");
        mSettings.put("SDNP", "0,C0A80165,FFFFFF00,C0A80101,8080");
        mSettings.put("SSNP", "1883,C0A80164");
        mSettings.put("SDEN", "1");
        mSettings.put("SDGI", "0");
        mSettings.put("CNET", "0");
        mSettings.put("XTZC", "1");
        for (String display : new String[]{"RELANGUAGE", "RESOUND", "REBRIGHTNESS", "RETEMPLATE", "REDEMO",
                "REVOICE", "REDIRECTION"}) {
            mSettings.put(display, "1");
        }
        mUsers.clear();
        mVeins.clear();
        mRecords.clear();
    }

    @Override
    List<byte[]> receive(byte[] chunk) {
        mBuffer.write(chunk, 0, chunk.length);
        List<byte[]> replies = new ArrayList<>();
        byte[] bytes;
        while ((bytes = nextCommand()) != null) {
            replies.addAll(answer(bytes));
        }
        return replies;
    }

    @Override
    void disconnected() {
        mBuffer.reset();
    }

    /**
     * The next whole command in the buffer, or null while it is still arriving. A packet with
     * raw bytes ends where its length says; a damaged one does not end in "*" there.
     */
    private byte[] nextCommand() {
        byte[] buffer = mBuffer.toByteArray();
        int start = 0;
        while (start < buffer.length && buffer[start] != '$') {
            start++;
        }
        String head = new String(buffer, start, Math.min(buffer.length - start, 24), UTF_8);
        int end;
        int commas = head.startsWith("$GJSJ,3,") ? 4 : head.startsWith("$JMXX,") ? 3 : 0;
        if (commas > 0) {
            int at = -1;
            for (int i = 0; i < commas; i++) {
                at = head.indexOf(',', at + 1);
                if (at < 0) {
                    return null;
                }
            }
            String[] fields = head.substring(0, at).split(",");
            end = start + at + 1 + Integer.parseInt(fields[fields.length - 1]);
            if (end >= buffer.length) {
                return null;
            }
        } else {
            end = start;
            while (end < buffer.length && buffer[end] != '*') {
                end++;
            }
            if (end >= buffer.length) {
                return null;
            }
        }
        mBuffer.reset();
        mBuffer.write(buffer, end + 1, buffer.length - end - 1);
        return Arrays.copyOfRange(buffer, start, end + 1);
    }

    private List<byte[]> answer(byte[] command) {
        String text = new String(command, UTF_8);
        String[] f = text.substring(1, text.length() - 1).split(",", -1);
        String m = f[0];
        if (m.startsWith("RE") && mSettings.containsKey(m) || m.equals("RETIME")) {
            return display(m, f);
        }
        switch (m) {
            case "OPEN":
                if (mClosed) {
                    return retn(m, 9);
                }
                if (!mClockSet) {
                    return retn(m, 7);
                }
                if (!mPassword.equals(f[3])) {
                    return retn(m, 3);
                }
                record(f.length > 5 && f[5].length() > 0 ? f[5] : "000000");
                return retn(m, 0);
            case "SETB":
                // password, lift number, sector, door, phone clock yyMMddHHmmss
                try {
                    setClock(new SimpleDateFormat("yyMMddHHmmss", Locale.CHINA).parse(f[5]).getTime());
                } catch (ParseException | ArrayIndexOutOfBoundsException e) {
                    return retn(m, 4);
                }
                mPendingPassword = f[1];
                mSecret = String.format("%08X", mRandom.nextInt());
                return replies("$SETB," + mSecret + "*");
            case "SETC":
                if (mSecret == null || !mSecret.equals(f[1])) {
                    return retn(m, 2);
                }
                if (FACTORY_RESET_PASSWORD.equals(mPendingPassword)) {
                    factorySettings();
                    mPassword = DEFAULT_PASSWORD;
                } else {
                    mPassword = mPendingPassword;
                }
                mSecret = null;
                mClockSet = true;
                return retn(m, 0);
            case "DISC":
                return Collections.emptyList();
            case "OBIF":
                Calendar now = clock();
                return replies("$OBIF," + name.substring(0, 2) + ",V1.0.3," + mac.replace(":", "") + ","
                        + new SimpleDateFormat("yyMMddHHmmss", Locale.CHINA).format(now.getTime())
                        + String.format("%02d", now.get(Calendar.DAY_OF_WEEK)) + "*");
            case "GJSJ":
                return upgrade(f, command);
            case "ZCXX":
                // a card or phone MAC, or room and password for a user with no MAC
                String user = f.length > 14 && (f[1].isEmpty() || f[1].matches("0+")) ? f[11] + f[14] : f[1];
                if (user.isEmpty()) {
                    return retn(m, 4);
                }
                mUsers.put(user, text);
                record(user);
                return retn(m, 0);
            case "GSGX":
                if (mUsers.remove(f[2]) == null) {
                    return retn(m, 1);
                }
                mUsers.put(f[1], text);
                return retn(m, 0);
            case "SCXX":
                return retn(m, mUsers.remove(f[1].isEmpty() && f.length > 2 ? f[2] : f[1]) == null ? 1 : 0);
            case "SZMM":
                if (f.length < 3 || mUsers.remove(f[2]) == null) {
                    return retn(m, 3);
                }
                mUsers.put(f[1], text);
                return retn(m, 0);
            case "SZCZ":
                mSettings.put(m, text);
                return retn(m, 0);
            case "LYKG":
                mClosed = !mClosed;
                return retn(m, 0);
            case "DQJL":
                return records(f);
            case "YHZC":
                if (f.length < 3) {
                    // the check that the last registration is valid: 0 drops the vein enrolled last
                    if ("0".equals(f[1]) && mEnrolledVein != null) {
                        mVeins.remove(mEnrolledVein);
                    }
                    mEnrolledVein = null;
                    return retn(m, 0);
                }
                return enrol(f[1]);
            case "WYZC":
                record(f[1]);
                mImportingVein = f[1];
                mVeins.put(f[1], new ByteArrayOutputStream());
                return retn(m, 0);
            case "JMXX":
                return veinPacket(f, command);
            case "SCJM":
                if ("ALL".equals(f[1])) {
                    mVeins.clear();
                    return retn(m, 0);
                }
                return retn(m, mVeins.remove(f[1]) == null ? 1 : 0);
            case "GXXX":
                return retn(m, mVeins.containsKey(f[1]) ? 0 : 1);
            case "HFZW":
                if (mVeins.isEmpty()) {
                    return replies("$HFZW,1,-*");
                }
                List<byte[]> fingers = new ArrayList<>();
                for (String veinId : mVeins.keySet()) {
                    fingers.addAll(replies("$HFZW,0," + veinId + "*"));
                }
                return fingers;
            case "NETP":
                String[] net = mSettings.get("SDNP").split(",");
                return replies("$NETP," + mSettings.get("CNET") + "," + net[1] + "," + net[2] + "," + net[3] + ","
                        + mac.replace(":", "") + "*");
            case "CNET":
                mSettings.put(m, "0".equals(mSettings.get(m)) ? "1" : "0");
                return replies("$CNET,0*");
            case "SNET":
            case "SSFM":
            case "SMZM":
            case "SDNP":
            case "SSNP":
            case "SDEN":
            case "SDGI":
            case "XTZC":
                if (f.length < 2 || f[1].isEmpty()) {
                    return replies("$" + m + ",1*");
                }
                mSettings.put(m, text.substring(m.length() + 2, text.length() - 1));
                return replies("$" + m + ",0*");
            case "GNET":
            case "GSFM":
            case "GMZM":
            case "GDNP":
            case "GSNP":
            case "GDEN":
            case "GDGI":
                return replies("$" + m + "," + mSettings.get("S" + m.substring(1)) + "*");
            case "SFBT":
                return replies("$SFBT,0*");
            case "SEFR":
                // "0" clears everything, "1" keeps the users and clears the records
                if ("0".equals(f[1])) {
                    mUsers.clear();
                    mVeins.clear();
                }
                mRecords.clear();
                return replies("$SEFR,0*");
            case "GETRES":
                for (String parameter : PARAMETERS) {
                    if (parameter.equalsIgnoreCase(f[1]) && f.length > 2) {
                        mSettings.put(parameter, f[2]);
                        return replies("$GETRES,0," + parameter + "*");
                    }
                }
                return replies("$GETRES,4," + f[1] + "*");
            default:
                return retn(m, 4);
        }
    }

    private static List<byte[]> retn(String mnemonic, int code) {
        return replies("$RETN," + mnemonic + "," + code + "*");
    }

    private void record(String userId) {
        Calendar now = clock();
        mRecords.add(new String[]{userId, String.format("%02X%02X%02X%02X%02X", now.get(Calendar.YEAR) - 2000,
                now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE))});
    }

    /**
     * All records, or those numbered from to to (from 1): one "$DQJL" each, then the end.
     */
    private List<byte[]> records(String[] f) {
        int from = f.length > 2 ? Integer.parseInt(f[1]) : 1;
        int to = f.length > 2 ? Integer.parseInt(f[2]) : mRecords.size();
        List<byte[]> replies = new ArrayList<>();
        for (int i = Math.max(from, 1); i <= Math.min(to, mRecords.size()); i++) {
            String[] record = mRecords.get(i - 1);
            replies.addAll(replies("$DQJL,1," + i + "," + record[0] + "," + record[1] + "*"));
        }
        replies.addAll(retn("DQJL", 0));
        return replies;
    }

    /**
     * Firmware upgrade: prepare (1), ready (2), packets (3) each answered with its index and
     * 0 when whole or 1 when not, then the end (4), which succeeds only when every packet from 0
     * to the last arrived. The N2 device gives the same answers in the order its screen reads:
     * 4 for prepare, 1 for ready, 2 for a whole packet, 3,index,0 for a damaged one, and
     * 3,index,1 for success at the end.
     */
    private List<byte[]> upgrade(String[] f, byte[] command) {
        switch (f[1]) {
            case "1":
                return replies(mN2Upgrade ? "$GJSJ,4*" : "$GJSJ,1*");
            case "2":
                mPackets.clear();
                mPacketLost = false;
                return replies(mN2Upgrade ? "$GJSJ,1*" : "$GJSJ,2*");
            case "3":
                int index = Integer.parseInt(f[2]);
                boolean whole = command[command.length - 1] == '*';
                if (whole) {
                    mPackets.add(index);
                }
                if (mN2Upgrade) {
                    return replies(whole ? "$GJSJ,2*" : "$GJSJ,3," + index + ",0*");
                }
                return replies("$GJSJ,3," + index + "," + (whole ? 0 : 1) + "*");
            case "4":
                boolean complete = !mPackets.isEmpty() && mPackets.first() == 0 && mPackets.last() == mPackets.size() - 1;
                if (!complete) {
                    return replies("$GJSJ,5*");
                }
                return replies(mN2Upgrade ? "$GJSJ,3," + mPackets.last() + ",1*" : "$GJSJ,4*");
            default:
                return retn("GJSJ", 4);
        }
    }

    /**
     * Enrols a finger vein: keeps its template and uploads it in parts, each a 16-byte header
     * "$JMXX,part,parts,length," and then the template bytes with "*" in a second notification.
     */
    private List<byte[]> enrol(String veinId) {
        ByteArrayOutputStream template = new ByteArrayOutputStream();
        Random random = new Random(veinId.hashCode());
        byte[] part = new byte[VEIN_PART_LENGTH];
        List<byte[]> replies = new ArrayList<>(retn("YHZC", 0));
        for (int i = 1; i <= mVeinParts; i++) {
            random.nextBytes(part);
            template.write(part, 0, part.length);
            replies.addAll(replies(String.format(Locale.CHINA, "$JMXX,%02d,%02d,%03d,", i, mVeinParts, part.length)));
            byte[] body = Arrays.copyOf(part, part.length + 1);
            body[part.length] = '*';
            replies.add(body);
        }
        mVeins.put(veinId, template);
        mEnrolledVein = veinId;
        record(veinId);
        return replies;
    }

    /**
     * A packet of a vein template being imported: index, length, then that many bytes.
     */
    private List<byte[]> veinPacket(String[] f, byte[] command) {
        ByteArrayOutputStream template = mImportingVein == null ? null : mVeins.get(mImportingVein);
        int length = Integer.parseInt(f[2]);
        if (template == null || command[command.length - 1] != '*') {
            return retn("JMXX", 2);
        }
        template.write(command, command.length - 1 - length, length);
        return retn("JMXX", 0);
    }

    /**
     * The display's settings: "$RE<X>,mac*" reads one, "$RE<X>,mac,value*" writes it; the reply
     * "$RE<X>,value,code*" has code 1 for success. RETIME is the clock in seconds.
     */
    private List<byte[]> display(String m, String[] f) {
        if (f.length < 2 || !mac.equalsIgnoreCase(f[1])) {
            return replies("$" + m + ",0,0*");
        }
        if (f.length > 2) {
            if (m.equals("RETIME")) {
                setClock(Long.parseLong(f[2]) * 1000);
            } else {
                mSettings.put(m, f[2]);
            }
        }
        String value = m.equals("RETIME") ? String.valueOf(clock().getTimeInMillis() / 1000) : mSettings.get(m);
        return replies("$" + m + "," + value + ",1*");
    }
}
