package com.inuker.bluetooth.library;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/*
 * Stand-in for a JT lift controller (part of the simulated devices, see SimulatedDevice). It reads
 * the frames D1 | LEN | CMD | DATA | SUM8(DATA) | D2 that the phone writes as hex text, and
 * answers D1 01 CMD r r D2: 01 01 done, 02 02 when it updates what it already holds (or does
 * not hold the user), 03 03 refused. Each record request gets the next record of its type not
 * sent yet, or the end frame.
 */
class JtDevice extends SimulatedDevice {
    private static final String END_OF_RECORDS = "D10F4300000000FFFFA5A5A5A5A5FFFF010036D2";

    private final StringBuilder mBuffer = new StringBuilder();
    private final Set<String> mUsers = new LinkedHashSet<>();
    // one record: id (6 bytes), YY MM DD hh mm, type (1 card, 2 ble), sent (1 once sent)
    private final List<byte[]> mRecords = new ArrayList<>();
    private boolean mOn = true;

    JtDevice(String mac, String name) {
        super(mac, name, "69400001-b5a3-f393-e0a9-e50e24dcca99", "69400002-b5a3-f393-e0a9-e50e24dcca99",
                "69400003-b5a3-f393-e0a9-e50e24dcca99");
    }

    @Override
    List<byte[]> receive(byte[] chunk) {
        mBuffer.append(new String(chunk, UTF_8));
        int start = mBuffer.indexOf("D1");
        if (start < 0 || mBuffer.length() < start + 4) {
            return Collections.emptyList();
        }
        int total = (Integer.parseInt(mBuffer.substring(start + 2, start + 4), 16) + 5) * 2;
        if (mBuffer.length() < start + total) {
            return Collections.emptyList();
        }
        byte[] frame = hexToBytes(mBuffer.substring(start, start + total));
        mBuffer.delete(0, start + total);
        String reply = answer(frame);
        return reply == null ? Collections.<byte[]>emptyList() : replies(reply);
    }

    @Override
    void disconnected() {
        mBuffer.setLength(0);
    }

    private String answer(byte[] frame) {
        int length = frame[1] & 0xFF;
        int sum = 0;
        for (int i = 3; i < 3 + length; i++) {
            sum += frame[i] & 0xFF;
        }
        if ((byte) sum != frame[frame.length - 2] || frame[frame.length - 1] != (byte) 0xD2) {
            return null; // a damaged frame is dropped
        }
        int command = frame[2] & 0xFF;
        String user = length >= 6 ? hex(frame, 3, 6) : "";
        boolean done;
        switch (command) {
            case 0x41: // register
                done = mUsers.add(user);
                record(frame, 3, 1);
                break;
            case 0x42: // call the lift
                done = mOn;
                if (done) {
                    record(frame, 3, 2);
                }
                break;
            case 0x43: // records
                return recordFrame(frame[9]);
            case 0x48: // report loss: new user, old user
                done = !mUsers.contains(user);
                mUsers.remove(hex(frame, 9, 6));
                mUsers.add(user);
                break;
            case 0x4A: // delete
            case 0x5B: // ride directly
                done = command == 0x4A ? mUsers.remove(user) : mUsers.contains(user) && mOn;
                break;
            case 0x4B: // device parameters: range, seconds
                done = frame[3] != 0 && frame[4] != 0;
                return reply(command, done ? "01" : "03");
            case 0x4C: // switch on or off
                mOn = !mOn;
                return reply(command, "01");
            default:
                return null;
        }
        return reply(command, done ? "01" : "02");
    }

    private static String reply(int command, String result) {
        return String.format("D101%02X%s%sD2", command, result, result);
    }

    private void record(byte[] frame, int from, int type) {
        Calendar clock = clock();
        byte[] record = new byte[13];
        System.arraycopy(frame, from, record, 0, 6);
        record[6] = (byte) (clock.get(Calendar.YEAR) - 2000);
        record[7] = (byte) (clock.get(Calendar.MONTH) + 1);
        record[8] = (byte) clock.get(Calendar.DAY_OF_MONTH);
        record[9] = (byte) clock.get(Calendar.HOUR_OF_DAY);
        record[10] = (byte) clock.get(Calendar.MINUTE);
        record[11] = (byte) type;
        mRecords.add(record);
    }

    /**
     * The next record of the type not sent yet, marked sent, with its number (from 1) among the
     * type's records: D1 0F 43 id(6) YY MM DD hh mm count(2) type 00 CS D2.
     */
    private String recordFrame(int type) {
        int counter = 0;
        for (byte[] record : mRecords) {
            if (record[11] != type) {
                continue;
            }
            counter++;
            if (record[12] == 0) {
                record[12] = 1;
                byte[] data = new byte[15];
                System.arraycopy(record, 0, data, 0, 11);
                data[11] = (byte) (counter >> 8);
                data[12] = (byte) counter;
                data[13] = (byte) type;
                int sum = 0;
                for (byte b : data) {
                    sum += b & 0xFF;
                }
                return "D10F43" + hex(data, 0, data.length) + String.format("%02X", sum & 0xFF) + "D2";
            }
        }
        return END_OF_RECORDS;
    }

    private static String hex(byte[] bytes, int from, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < from + length; i++) {
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    private static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
