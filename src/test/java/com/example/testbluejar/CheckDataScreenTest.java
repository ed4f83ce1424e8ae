/*
 * Two cases drive CheckDataActivity: one finds and pairs a board and sends by hand, and the other
 * uses an already bonded board for the automatic check. The helpers reach into the screen.
 * socket() reads its private BTSocket field by reflection, written() reads exactly the requested
 * number of bytes the screen sent, and settle() polls the disconnect button's label while idling,
 * because connecting and reading happen off the main thread. A case must settle on the connected
 * label before it takes the socket, and after the link drops that field is asserted to be null.
 */
package com.example.testbluejar;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.example.testbluejar.ui.activity.CheckDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Collections;

import static com.example.testbluejar.ScreenDriver.dialog;
import static com.example.testbluejar.ScreenDriver.find;
import static com.example.testbluejar.ScreenDriver.idle;
import static com.example.testbluejar.ScreenDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The RS485 board's side is played through Robolectric's Bluetooth shadows: the test answers the
 * pairing, reads what the screen writes to the serial socket and writes the board's replies.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckDataScreenTest {

    /**
     * Each call makes a new shadow device named RS485. The first case therefore keeps one instance
     * for "…55", so that the bond change later applies to the same object the screen was given.
     */
    private static BluetoothDevice board(String address) {
        BluetoothDevice board = ShadowBluetoothDevice.newInstance(address);
        shadowOf(board).setName("RS485");
        return board;
    }

    private static BluetoothSocket socket(CheckDataActivity screen) throws Exception {
        // The private field is read by name, so renaming BTSocket breaks both cases.
        Field field = CheckDataActivity.class.getDeclaredField("BTSocket");
        field.setAccessible(true);
        return (BluetoothSocket) field.get(screen);
    }

    /**
     * Waits for the screen's connect and read threads.
     */
    private static void settle(ScreenDriver<CheckDataActivity> screen, String connected) throws InterruptedException {
        // Polls for up to 100 rounds of a 20 ms sleep plus 100 ms of looper idle, and the
        // assertion after the loop reports the label if it never changed.
        for (int i = 0; i < 100 && !screen.text(R.id.bt_disconnect).equals(connected); i++) {
            Thread.sleep(20);
            idle(100);
        }
        assertEquals(connected, screen.text(R.id.bt_disconnect));
    }

    private static byte[] written(BluetoothSocket socket, int length) throws IOException {
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        byte[] bytes = new byte[length];
        // A read may return fewer bytes than asked for, so reading continues until all length
        // bytes have arrived.
        for (int read = 0; read < length; ) {
            read += sink.read(bytes, read, length - read);
        }
        return bytes;
    }

    private static ScreenDriver<CheckDataActivity> screen() {
        return new ScreenDriver<>(CheckDataActivity.class, CheckDataActivity.createIntent(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void pairsAFoundBoardConnectsSendsAndShowsItsReply() throws Exception {
        ScreenDriver<CheckDataActivity> screen = screen();
        // Before any connection, starting the check only toasts that the device is not connected.
        screen.click(R.id.bt_start_check);
        assertEquals("设备未连接", toast());
        BluetoothDevice board = board("00:11:22:33:44:55");
        screen.click(R.id.bt_search);
        for (String found : new String[]{"00:11:22:33:44:55", "00:11:22:33:44:56"}) {
            screen.activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE,
                    found.endsWith("55") ? board : board(found)));
        }
        idle();
        // Tapping the "…55" row in the list of found devices starts pairing rather than
        // connecting.
        ScreenDriver.tapRow((RecyclerView) dialog().findViewById(R.id.rv_other_bluetooth), "00:11:22:33:44:55");
        assertEquals("客户端:开始配对", toast());
        // The screen connects only after the bond state is BONDED and the bond-change broadcast
        // has reached it.
        shadowOf(board).setBondState(BluetoothDevice.BOND_BONDED);
        screen.activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, board));
        settle(screen, "断开RS485");

        BluetoothSocket socket = socket(screen.activity);
        // A lone "D2" and a double-spaced "D2  00" are both refused as badly formatted.
        for (String malformed : new String[]{"D2", "D2  00"}) {
            ((EditText) screen.activity.findViewById(R.id.et_commond)).setText(malformed);
            screen.click(R.id.bt_send);
            assertEquals("数据格式不对", toast());
        }
        ((EditText) screen.activity.findViewById(R.id.et_commond)).setText("D2 00 00 00 00 00 00 00 01 D3");
        screen.click(R.id.bt_send);
        byte[] command = written(socket, 10);
        assertEquals((byte) 0xD2, command[0]);
        assertEquals((byte) 0xD3, command[9]);

        // The bytes fed back as the board's reply are shown as uppercase hex, each followed by a
        // space, after the "returned data" prefix.
        shadowOf(socket).getInputStreamFeeder().write(new byte[]{(byte) 0xD2, 0, 0, 0, 0, 0, 0, 0, 1, (byte) 0xD3});
        for (int i = 0; i < 100 && !screen.text(R.id.tv_result).startsWith("返回的数据"); i++) {
            Thread.sleep(20);
            idle(100);
        }
        assertEquals("返回的数据：D2 00 00 00 00 00 00 00 01 D3 ", screen.text(R.id.tv_result));
        screen.click(R.id.bt_clear_data);
        assertEquals("", screen.text(R.id.tv_result));
        screen.click(R.id.bt_disconnect);
        assertEquals("未连接", screen.text(R.id.bt_disconnect));
    }

    @Test
    public void automaticCheckSendsTheFiftySixCommandsEachWithItsChecksum() throws Exception {
        BluetoothDevice board = board("00:11:22:33:44:66");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(board));
        ScreenDriver<CheckDataActivity> screen = screen();
        screen.click(R.id.bt_search);
        // Seven found devices, "…00" to "…06", fill the found list.
        for (int i = 0; i < 7; i++) {
            screen.activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, board("00:11:22:33:44:0" + i)));
        }
        idle();
        // seven found: the dialog spans the screen and still shows 取消
        assertEquals(screen.activity.getWindow().getDecorView().getWidth(), dialog().getWidth());
        assertTrue(find(dialog(), "取消", false).getHeight() > 0);
        ScreenDriver.tapRow((RecyclerView) dialog().findViewById(R.id.rv_checked_bluetooth), "00:11:22:33:44:66");
        settle(screen, "断开RS485");
        BluetoothSocket socket = socket(screen.activity);

        screen.click(R.id.bt_start_check); // one command a second
        // Right after starting, both the result text and the spoken text show 5.
        assertEquals(" 第 5 次", screen.text(R.id.tv_result));
        assertEquals("5", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        // After 51 s of idle, all 56 commands are read back. In each one the tenth byte is the low
        // eight bits of the sum of the first nine, as in the manual command: 0xD2 + 0x01 = 0xD3.
        idle(51000);
        for (int round = 0; round < 56; round++) {
            byte[] command = written(socket, 10);
            int sum = 0;
            for (int i = 0; i < 9; i++) {
                sum += command[i] & 0xFF;
            }
            assertEquals("round " + (round + 1), (byte) sum, command[9]);
        }
        // One more second of idle ends the run with the "automatic check stopped" toast.
        idle(1000);
        assertEquals("停止自动检测了", toast());

        // A second run stopped by hand gives the same toast and leaves the result text empty.
        screen.click(R.id.bt_start_check);
        idle(1000);
        screen.click(R.id.bt_end_check);
        assertEquals("停止自动检测了", toast());
        assertTrue(screen.text(R.id.tv_result).isEmpty());

        // the board drops the link: its last bytes come from a writer that is gone
        Thread lastWriter = new Thread(() -> {
            try {
                shadowOf(socket).getInputStreamFeeder().write(0xD2);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        lastWriter.start();
        lastWriter.join();
        // Once the writer thread has ended, the screen shows "not connected" and clears its socket
        // field.
        settle(screen, "未连接");
        assertNull(socket(screen.activity));
    }
}
