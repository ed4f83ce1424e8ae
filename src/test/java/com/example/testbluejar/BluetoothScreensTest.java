/*
 * Drives the BluetoothActivity, BluetoothL3Activity and BluetoothL4Activity screens through
 * ScreenDriver, picking devices by name and checking the toast, dialog, label or window alpha that
 * each button produces. The device name decides which flow runs. On the XMT device, open fails
 * until init has set its clock. The JT device registers, opens and returns pass records. The ID0C
 * device on L3 and L4 sets its clock by itself when opening. Each case builds fresh screens, but
 * device state carries from step to step within a case, so the order of the clicks matters.
 */
package com.example.testbluejar;

import android.app.Dialog;

import com.blankj.utilcode.util.FileIOUtils;
import com.example.testbluejar.ui.activity.BluetoothActivity;
import com.example.testbluejar.ui.activity.BluetoothL3Activity;
import com.example.testbluejar.ui.activity.BluetoothL4Activity;
import com.example.testbluejar.util.FileUtils;
import com.inuker.bluetooth.library.base.Conf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.example.testbluejar.ScreenDriver.choose;
import static com.example.testbluejar.ScreenDriver.dialog;
import static com.example.testbluejar.ScreenDriver.find;
import static com.example.testbluejar.ScreenDriver.toast;
import static com.example.testbluejar.ScreenDriver.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BluetoothScreensTest {

    /**
     * Builds a new BluetoothActivity driver from the screen's own intent factory.
     */
    private static ScreenDriver<BluetoothActivity> bluetooth() {
        return new ScreenDriver<>(BluetoothActivity.class, BluetoothActivity.createIntent(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void pickingNeedsBluetoothAndShowsTheDeviceAndResetForgetsIt() {
        ScreenDriver<BluetoothActivity> screen = bluetooth();
        // Before a device is picked, init only prompts the user to turn on Bluetooth and choose a
        // device.
        screen.click(R.id.b_init);
        assertEquals("请打开蓝牙，选择要链接的蓝牙", toast());
        screen.pick("XMT-E00001");
        // After picking, the label shows both the device name and its MAC.
        assertEquals("当前设备：XMT-E00001 MAC：C1:00:00:00:00:01", screen.text(R.id.tv_blue_info));
        screen.click(R.id.b_reset);
        assertEquals("当前设备：", screen.text(R.id.tv_blue_info));
        // The reset forgot the device, so open goes back to the same prompt.
        screen.click(R.id.b_open);
        assertEquals("请打开蓝牙，选择要链接的蓝牙", toast());
    }

    @Test
    public void devicePopupDimsTheScreenAndBackLeavesTheRefusedConnection() {
        ScreenDriver<BluetoothActivity> screen = bluetooth();
        // The title's right button opens the device popup and dims the window to alpha 0.7.
        // Picking a device closes the popup and restores full alpha.
        screen.click(R.id.tv_title_right);
        assertEquals(0.7f, screen.activity.getWindow().getAttributes().alpha, 0);
        screen.pick("XMT-E00001");
        assertEquals(1f, screen.activity.getWindow().getAttributes().alpha, 0);
        Conf.SET_KEY = false; // as with the app's placeholder key: the SDK does not connect
        screen.click(R.id.b_open);
        // Open shows a progress dialog, which stays up because no connection completes, and back
        // dismisses it.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        progress.onBackPressed();
        assertFalse(progress.isShowing());
    }

    @Test
    public void aFailingConnectIsRetriedOnceAfterTwoSecondsThenGivenUp() {
        bluetooth().pick("XMT-E00001").outOfReach(R.id.b_open, 2000, "连接失败，稍后再试");
    }

    @Test
    public void xmtDeviceOpensAfterInitOnBothFloorChoices() {
        ScreenDriver<BluetoothActivity> screen = bluetooth().pick("XMT-E00001");
        screen.click(R.id.b_open);
        assertEquals("操作失败", toast()); // the device's clock is not set yet
        screen.click(R.id.b_init);
        assertEquals("密码和时间设置成功", toast());
        screen.click(R.id.b_open);
        assertEquals("密码开梯成功", toast());
        // The toasts are cleared so that the second assertion cannot be met by the toast from the
        // first open.
        ShadowToast.reset();
        // rb_120 switches the floor choice, and opening works with it as well.
        screen.click(R.id.rb_120).click(R.id.b_open);
        assertEquals("密码开梯成功", toast());
    }

    @Test
    public void jtDeviceOpensRegistersAndGivesItsPassRecords() {
        // An XMT_M1 device is opened first, then JT-E00002 is picked on the same screen, so the JT
        // flow runs after another device was used.
        ScreenDriver<BluetoothActivity> screen = bluetooth().pick("XMT_M1_00005").click(R.id.b_open);
        screen.pick("JT-E00002").click(R.id.b_open).click(R.id.b_ansy);
        assertEquals("注册成功", toast());
        screen.click(R.id.b_open);
        assertEquals("开梯成功", toast());
        screen.click(R.id.b_ansy);
        screen.click(R.id.b_blue_record);
        choose("蓝牙记录");
        // The Bluetooth records carry the phone MAC. Splitting on "CardTime" gives three pieces,
        // which means two records, and an "all read" callback toast also appears.
        assertTrue(toast(), toast().contains("\"PhoneMac\":\"66:55:44:33:22:11\""));
        assertEquals(toast(), 3, toast().split("CardTime").length);
        assertTrue(toasts().contains("全部读完回调"));
        screen.click(R.id.b_blue_record);
        choose("IC卡记录");
        // The IC card records also hold two entries.
        assertEquals(toast(), 3, toast().split("CardTime").length);
    }

    @Test
    public void xmtDeviceRegistersThroughTheQueueAndShowsItsInfo() {
        ScreenDriver<BluetoothActivity> screen = bluetooth().pick("XMT-E00001");
        // With rb_120 chosen, registering through the queue reports success.
        screen.click(R.id.rb_120).click(R.id.b_ansy);
        assertEquals("成功", toast());
        screen.click(R.id.b_blue_info);
        assertNotNull(find(dialog(), "蓝牙MAC: C1:00:00:00:00:01", false));
        assertNotNull(find(dialog(), "版本号为:V1.0.3", false));
    }

    @Test
    public void firmwareUpdateSendsEveryPacketOfTheChosenFile() {
        ScreenDriver<BluetoothActivity> screen = bluetooth().pick("XMT-E00001");
        // A 600-byte file of zeros in the cache directory is the firmware image offered by name in
        // the chooser, and only the final success toast is checked.
        FileIOUtils.writeFileFromBytesByStream(new File(FileUtils.getCacheDirectory(screen.activity), "update.bin"), new byte[600]);
        screen.click(R.id.b_update);
        choose("update.bin");
        assertEquals("升级成功", toast());
    }

    @Test
    public void l3AndL4InitOpenSyncInfoAndRecords() {
        // Both screens run the same sequence below against the same ID0C device.
        ScreenDriver<?>[] screens = {
                new ScreenDriver<>(BluetoothL3Activity.class, BluetoothL3Activity.createIntent(RuntimeEnvironment.getApplication())),
                new ScreenDriver<>(BluetoothL4Activity.class, BluetoothL4Activity.createIntent(RuntimeEnvironment.getApplication()))};
        for (ScreenDriver<?> screen : screens) {
            screen.pick("ID0C10000003");
            screen.click(R.id.b_open);
            assertEquals("开梯成功", toast()); // after setting the device's clock on its own
            screen.click(R.id.b_init);
            assertEquals("密码和时间设置成功", toast());
            // Syncing the card chosen by rb_kakou_mac2 reports success.
            screen.click(R.id.rb_kakou_mac2).click(R.id.b_sync);
            assertEquals("成功", toast());
            screen.click(R.id.b_blue_info);
            assertNotNull(find(dialog(), "蓝牙MAC: C1:00:00:00:00:03", false));
            screen.click(R.id.b_blue_record);
            // These screens refuse the record button with a "records not supported yet" toast.
            assertEquals("暂不支持记录获取", toast());
            screen.outOfReach(R.id.b_open, 2000, "连接失败，稍后再试");
        }
    }

    @Test
    public void l3ReportsFailureWhenTheDeviceDoesNotAnswer() {
        ScreenDriver<BluetoothL3Activity> screen = new ScreenDriver<>(BluetoothL3Activity.class,
                BluetoothL3Activity.createIntent(RuntimeEnvironment.getApplication())).pick("ID0C10000003");
        screen.activity.findViewById(R.id.b_open).performClick();
        ScreenDriver.idle(120); // connected, notifying, the command waits to be written
        ScreenDriver.bluetooth(false);
        // With Bluetooth off, 9000 ms of idle lets the unanswered command end with the "operation
        // failed" toast.
        ScreenDriver.idle(9000);
        assertEquals("操作失败", toast());
    }
}
