/*
 * Robolectric tests of the vein, finger and N2 device screens, driven through ScreenDriver. Each
 * screen starts scanning by itself, so scanned idles six seconds before a test taps the named
 * device's row and picks an action from its sheet. The tests check each action's toast and the
 * files the screens write under the cache directory: enrolled IDs, read logs, and a 700-byte
 * update.bin that the upgrade action picks from a file dialog. Password-protected settings need
 * two enter calls, one for the password and one for the value. Three of the flows end by switching
 * Bluetooth off and expecting the connection-failure toast with no dialog left up.
 */
package com.example.testbluejar;

import android.Manifest;
import android.app.Fragment;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.FileIOUtils;
import com.example.testbluejar.ui.activity.BlueN2Activity;
import com.example.testbluejar.ui.activity.VeinActivity;
import com.example.testbluejar.ui.activity.VeinF1Activity;
import com.example.testbluejar.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.example.testbluejar.ScreenDriver.choose;
import static com.example.testbluejar.ScreenDriver.dialog;
import static com.example.testbluejar.ScreenDriver.enter;
import static com.example.testbluejar.ScreenDriver.find;
import static com.example.testbluejar.ScreenDriver.idle;
import static com.example.testbluejar.ScreenDriver.toast;
import static com.example.testbluejar.ScreenDriver.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VeinScreensTest {
    /**
     * Row texts that tapRow matches by containment when picking the device.
     */
    private static final String VEIN = "XMT_M1_00005";
    private static final String FINGER = "ID0C100000006F";

    /**
     * Six seconds of looper and scheduler time, one more than ScreenDriver's default idle, let the
     * automatic scan fill the list before any row is tapped.
     */
    private static <T extends android.app.Activity> ScreenDriver<T> scanned(ScreenDriver<T> screen) {
        idle(6000); // the scan starts on its own
        return screen;
    }

    /**
     * Writes 700 zero bytes to update.bin in the cache directory; the upgrade tests then choose
     * that name from the file dialog.
     */
    private static File firmware(android.content.Context context) {
        File file = new File(FileUtils.getCacheDirectory(context), "update.bin");
        FileIOUtils.writeFileFromBytesByStream(file, new byte[700]);
        return file;
    }

    @Test
    public void veinOpensEnrolsImportsDeletesUpdatesReadsAndResets() {
        ScreenDriver<VeinActivity> screen = scanned(new ScreenDriver<>(VeinActivity.class,
                VeinActivity.createIntent(RuntimeEnvironment.getApplication(), "01DF")));
        assertEquals("01DF", screen.text(R.id.tv_title));
        // The enrolled IDs land in this file in the cache root. Its length checks the transfer,
        // and its absence after the reset checks the clearing.
        File veins = new File(FileUtils.getCacheDirectory(screen.activity, ""), "1234567VeinId.txt");

        screen.act(VEIN, "摇一摇");
        assertEquals("开门成功", toast()); // after setting the device's clock when it asks
        screen.act(VEIN, "录入");
        assertEquals("传输成功 14", toast());
        // Fourteen records of 256 characters each: 14 × 256 = 3584 characters, matching the count
        // of 14 in the toast.
        assertEquals(14 * 256, FileIOUtils.readFile2String(veins).length());
        screen.act(VEIN, "导入");
        assertEquals("导入成功", toast());
        screen.act(VEIN, "删除");
        assertEquals("删除成功", toast());
        // A second delete straight after the first must report failure.
        screen.act(VEIN, "删除");
        assertEquals("删除失败", toast());
        firmware(screen.activity);
        screen.act(VEIN, "升级");
        // The extra second lets the file dialog list the firmware before it is chosen.
        idle(1000);
        choose("update.bin");
        assertEquals("升级成功", toast());
        screen.act(VEIN, "读取记录");
        // Reading shows a completion toast before the save toast, so the earlier one is looked for
        // in the whole list.
        assertTrue(toasts().contains("读取完成"));
        assertEquals("保存成功", toast());
        // Exactly one file ending in _Log.txt must be written, and it must hold the record text.
        File[] logs = FileUtils.getCacheDirectory(screen.activity, "").listFiles((dir, name) -> name.endsWith("_Log.txt"));
        assertEquals(1, logs.length);
        assertTrue(FileIOUtils.readFile2String(logs[0]).contains("12345678"));
        screen.act(VEIN, "恢复出厂");
        // The factory reset deletes the enrolled-ID file.
        assertFalse(veins.exists());
        ScreenDriver.bluetooth(false);
        screen.act(VEIN, "摇一摇");
        assertEquals("连接失败", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void veinAsksToAuthoriseWhenLocationIsRefused() {
        // With granted set to false, location stays refused, so the screen asks through the
        // RxPermissions fragment, and the test answers with PERMISSION_DENIED by hand.
        ScreenDriver<VeinActivity> screen = new ScreenDriver<>(VeinActivity.class,
                VeinActivity.createIntent(RuntimeEnvironment.getApplication(), "指纹"), false);
        Fragment permissions = screen.activity.getFragmentManager().findFragmentByTag("RxPermissions");
        permissions.onRequestPermissionsResult(42, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        shadowOf(screen.activity).getNextStartedActivity(); // the system's permission dialog
        // The refusal dialog's authorise item must open the app's details page in system settings.
        choose("去授权");
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(screen.activity).getNextStartedActivity().getAction());
    }

    @Test
    public void fingerDoesTheVeinJobsWithItsOwnRules() {
        ScreenDriver<VeinF1Activity> screen = scanned(new ScreenDriver<>(VeinF1Activity.class,
                VeinF1Activity.createIntent(RuntimeEnvironment.getApplication(), "指纹F1")));
        File fingers = new File(FileUtils.getCacheDirectory(screen.activity, ""), "1234567FingerId.txt");
        screen.act(FINGER, "摇一摇");
        assertEquals("开门成功", toast());
        screen.act(FINGER, "录入");
        // A finger enrol writes a single 256-character record.
        assertEquals(256, FileIOUtils.readFile2String(fingers).length());
        screen.act(FINGER, "获取指纹详情");
        assertNotNull(find(dialog(), "12345678", true));
        screen.act(FINGER, "导入");
        assertEquals("导入成功", toast());
        // Builds 2048 'A' characters by replacing the NUL characters of a fresh char array.
        FileIOUtils.writeFileFromString(fingers, new String(new char[2048]).replace('\0', 'A'));
        screen.act(FINGER, "导入"); // one whole packet and no empty one after it
        assertEquals("导入成功", toast());
        // A toast with this count would mean a second transfer followed the full packet.
        assertFalse(toasts().contains("传输成功 = 2"));
        screen.act(FINGER, "删除");
        assertEquals("删除成功", toast());
        screen.act(FINGER, "设备信息");
        // The info dialog is searched by containment for the device's colon-separated address.
        assertNotNull(find(dialog(), "C1:00:00:00:00:06", true));
        firmware(screen.activity);
        screen.act(FINGER, "升级");
        idle(1000);
        choose("update.bin");
        assertEquals("升级成功", toast());
        screen.act(FINGER, "读取记录");
        assertTrue(toasts().contains("读取完成"));
        assertEquals("保存成功", toast());
        screen.act(FINGER, "恢复出厂");
        // Unlike the vein screen, the finger reset confirms itself with a toast.
        assertEquals("已经恢复出厂", toast());
        assertFalse(fingers.exists());
        ScreenDriver.bluetooth(false);
        screen.act(FINGER, "摇一摇");
        assertEquals("连接失败", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Opens the device's other-settings sheet, gives the second list 600 ms to appear, and chooses
     * one setting from it.
     */
    private static void other(ScreenDriver<VeinF1Activity> screen, String setting) {
        screen.act(FINGER, "其他设置");
        idle(600);
        choose(setting);
    }

    @Test
    public void fingerSettingsBehindThePassword() {
        ScreenDriver<VeinF1Activity> screen = scanned(new ScreenDriver<>(VeinF1Activity.class,
                VeinF1Activity.createIntent(RuntimeEnvironment.getApplication(), "指纹F2")));
        other(screen, "MQTT参数设置");
        // Protected settings take two dialogs: the first enter types the password, and only a
        // correct one opens the value dialog.
        enter("123456");
        // A wrong password ends the flow with this toast, and no value dialog follows.
        assertEquals("密码错误", toast());
        other(screen, "MQTT参数设置");
        enter("332211");
        // The value has the form address:port, and a port that is too large, fractional, or empty
        // gets the same port toast.
        enter("10.0.0.9:99999");
        assertEquals("请输入正确端口", toast());
        other(screen, "MQTT参数设置");
        enter("332211");
        enter("10.0.0.9:1.5");
        assertEquals("请输入正确端口", toast());
        other(screen, "MQTT参数设置");
        enter("332211");
        enter("10.0.0.9:1884");
        assertEquals("设置成功", toast());
        other(screen, "读取MQTT参数");
        assertEquals("MQTT参数: 10.0.0.9:1884", toast());

        other(screen, "设置设备网络参数");
        enter("332211");
        // The network value has five colon-separated parts, and a subnet mask with three octets is
        // refused.
        enter("10.0.0.8:80:255.255.0:10.0.0.1:1");
        assertEquals("请输入正确子网", toast());
        other(screen, "设置设备网络参数");
        enter("332211");
        enter("10.0.0.8:80:255.255.0.0:10.0.0.1:1");
        assertEquals("设置成功", toast());
        other(screen, "获取网络设备参数");
        assertNotNull(find(dialog(), "0A000008", true));
        other(screen, "网络方式切换");
        enter("332211");
        assertEquals("切换成功", toast());

        other(screen, "设置收费方式");
        // The charge mode is picked from a list rather than typed, so this setting has no password
        // step.
        choose("收费");
        assertEquals("设置成功", toast());
        other(screen, "读取收费方式");
        assertEquals("当前方式为：收费", toast());

        other(screen, "MQTT账户设置");
        // The account and its password share one dialog with two boxes, and an empty account is
        // refused.
        enter("", "pw");
        assertEquals("密码账号不能为空", toast());
        other(screen, "MQTT账户设置");
        enter("Lift01", "secret9");
        assertEquals("设置成功", toast());
        other(screen, "MQTT账户查看");
        // The read-back joins account and password with CRLF in a single toast.
        assertEquals("MQTT账号: Lift01\r\n密码: secret9", toast());
        other(screen, "获取运行状态(56)");
        assertEquals("运行正常", toast());
    }

    @Test
    public void n2ListsItsDevicesUpdatesAndSetsMqtt() {
        ScreenDriver<BlueN2Activity> screen = scanned(new ScreenDriver<>(BlueN2Activity.class,
                BlueN2Activity.createIntent(RuntimeEnvironment.getApplication())));
        // After the scan, the N2 list holds exactly one device.
        assertEquals(1, ((android.support.v7.widget.RecyclerView) screen.activity.findViewById(R.id.vein_recycle)).getAdapter().getItemCount());
        String n2 = "ID0C1000004N";
        firmware(screen.activity);
        screen.act(n2, "升级");
        idle(1000);
        choose("update.bin");
        assertEquals("升级成功", toast());
        screen.act(n2, "MQTT参数设置");
        enter("332211");
        enter("10.0.0.7:1885");
        assertEquals("设置成功", toast());
        screen.act(n2, "读取MQTT参数");
        assertEquals("MQTT参数: 10.0.0.7:1885", toast());
        screen.act(n2, "MQTT参数设置");
        enter("332211");
        // An empty port after the colon is refused, just like the malformed ports on the finger
        // screen.
        enter("10.0.0.7:");
        assertEquals("请输入正确端口", toast());
        // Reading with the adapter off must fail to connect and close the dialog.
        ScreenDriver.bluetooth(false);
        screen.act(n2, "读取MQTT参数");
        assertEquals("连接失败", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
