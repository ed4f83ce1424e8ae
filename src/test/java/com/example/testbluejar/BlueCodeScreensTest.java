/*
 * Drives three lift-controller screens, BlueCodeActivity, BlueCode2Activity and BlueCodeCActivity,
 * through ScreenDriver, picking the device DEVICE by name and checking the toast, dialog or view
 * state that each button produces. sharedJobs runs the sequence all three screens have in common,
 * and the order of its steps matters: opening comes before init, records are saved before the
 * factory reset empties them, and the device is picked again after every reset. The Q2 and QC
 * cases then add the screen-specific jobs, and several of them read back a value set in an earlier
 * step.
 */
package com.example.testbluejar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import com.blankj.utilcode.util.FileIOUtils;
import com.example.testbluejar.ui.activity.BlueCode2Activity;
import com.example.testbluejar.ui.activity.BlueCodeActivity;
import com.example.testbluejar.ui.activity.BlueCodeCActivity;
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

@RunWith(RobolectricTestRunner.class)
public class BlueCodeScreensTest {
    private static final String DEVICE = "ID0C10000003";

    /**
     * The jobs the three lift screens share, on a new device.
     */
    private static <T extends Activity> void sharedJobs(ScreenDriver<T> screen) {
        // With no device picked yet, init only prompts the user to turn on Bluetooth and choose a
        // device.
        screen.click(R.id.b_init);
        assertEquals("请打开蓝牙，选择要链接的蓝牙", toast());
        screen.pick(DEVICE);
        screen.click(R.id.b_open);
        assertEquals("开梯成功", toast()); // after setting the device's clock when it asks
        screen.click(R.id.b_init);
        assertEquals("密码和时间设置成功", toast());
        screen.click(R.id.b_blue_info);
        assertNotNull(find(dialog(), "蓝牙MAC: C1:00:00:00:00:03", false));
        // Reading the records gives a "read complete" toast followed by a "saved" toast, so the
        // first is looked for among all toasts and only the second is the latest.
        screen.click(R.id.b_record);
        assertTrue(toasts().contains("读取完成"));
        assertEquals("保存成功", toast());
        // A 300-byte file of zeros in the cache directory is the upgrade image that the chooser
        // lists as "update.bin".
        FileIOUtils.writeFileFromBytesByStream(new File(FileUtils.getCacheDirectory(screen.activity), "update.bin"), new byte[300]);
        screen.click(R.id.b_dev_update);
        choose("update.bin");
        assertEquals("升级成功", toast());
        // Reset runs before each QR button, so each one is shown to make the QR image visible
        // starting from a reset screen.
        for (int qrcode : new int[]{R.id.b_qrcode, R.id.set_qrcode}) {
            screen.click(R.id.b_reset).click(qrcode);
            assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.iv_qrcode).getVisibility());
        }
        // The reset above forgot the device, so it has to be picked again before the factory
        // reset.
        screen.pick(DEVICE).click(R.id.b_dev_reset);
        assertEquals("已经恢复出厂", toast());
        // After the factory reset there are no records, so saving reports that there is nothing to
        // save and leaves no dialog showing.
        screen.click(R.id.b_record);
        assertTrue(toasts().contains("没有记录要保存"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        screen.outOfReach(R.id.b_open, 2000, "连接失败，稍后再试");
        // Bluetooth is switched on before the last reset, whose effect is then checked: the device
        // label is empty and the QR image is gone.
        ScreenDriver.bluetooth(true);
        screen.click(R.id.b_reset);
        assertEquals("当前设备：", screen.text(R.id.tv_blue_info));
        assertEquals(View.GONE, screen.activity.findViewById(R.id.iv_qrcode).getVisibility());
    }

    @Test
    public void q1DoesTheSharedJobs() {
        sharedJobs(new ScreenDriver<>(BlueCodeActivity.class, BlueCodeActivity.createIntent(RuntimeEnvironment.getApplication())));
    }

    @Test
    public void q1ReportsFailureWhenTheDeviceDoesNotAnswer() {
        // Picking the device is the only setup, so the info request runs on a device that has not
        // had its clock or password set.
        ScreenDriver<BlueCodeActivity> screen = new ScreenDriver<>(BlueCodeActivity.class,
                BlueCodeActivity.createIntent(RuntimeEnvironment.getApplication())).pick(DEVICE);
        // The click is performed directly on the view, which leaves the timing to the explicit
        // idle calls that follow.
        screen.activity.findViewById(R.id.b_blue_info).performClick();
        // 120 ms of idle lets the request start before Bluetooth is cut, and the 9000 ms that
        // follow let the unanswered request end with the "operation failed" toast.
        idle(120);
        ScreenDriver.bluetooth(false);
        idle(9000);
        assertEquals("操作失败", toast());
    }

    @Test
    public void q2RegistersChangesAndDeletesPasswordsAndControlCards() {
        // The "Q3" passed in the intent becomes the screen's title.
        Intent intent = BlueCode2Activity.createIntent(RuntimeEnvironment.getApplication(), "Q3");
        ScreenDriver<BlueCode2Activity> screen = new ScreenDriver<>(BlueCode2Activity.class, intent);
        assertEquals("Q3", screen.text(R.id.tv_title));
        sharedJobs(screen);
        // A two-digit password is refused with an "incorrect password" toast, while the four-digit
        // "1234" registers.
        screen.pick(DEVICE).click(R.id.b_reg_pwd);
        enter("12");
        assertEquals("输入密码不正确", toast());
        screen.click(R.id.b_reg_pwd);
        enter("1234");
        assertEquals("注册成功", toast());
        // Changing "1234" to "5678" succeeds. Trying "1234" again then fails because it is no
        // longer the current password, and only "5678" can be deleted.
        screen.click(R.id.b_update_pwd);
        enter("1234", "5678");
        assertEquals("更新成功", toast());
        screen.click(R.id.b_update_pwd);
        enter("1234", "4321");
        assertEquals("更新失败", toast());
        screen.click(R.id.b_del_pwd);
        enter("5678");
        assertEquals("删除成功", toast());

        // rb_kakou_mac3 and then rb_kakou_mac7 are clicked before registering, and only the mac7
        // card ends up registered, which is why deleting mac3 fails and deleting mac7 succeeds
        // below.
        screen.click(R.id.rb_kakou_mac3).click(R.id.rb_kakou_mac7).click(R.id.b_reg_kakou);
        assertEquals("成功", toast());
        screen.click(R.id.rb_kakou_mac3).click(R.id.b_del_kakou);
        assertEquals("失败", toast()); // the first row's card was not registered
        screen.click(R.id.rb_kakou_mac7).click(R.id.b_del_kakou);
        assertEquals("成功", toast());
    }

    @Test
    public void q2SetsModesRunStateAndLightRange() {
        ScreenDriver<BlueCode2Activity> screen = new ScreenDriver<>(BlueCode2Activity.class,
                BlueCode2Activity.createIntent(RuntimeEnvironment.getApplication(), "Q2")).pick(DEVICE);
        // Each pair holds a menu item and the toast it must produce: main mode, slave mode, and
        // the run state for 120, which reports normal running.
        String[][] others = {{"设置主模式", "设置成功"}, {"设置从模式", "设置成功"}, {"获取运行状态(120)", "运行正常"}};
        for (String[] other : others) {
            screen.click(R.id.other_click);
            choose(other[0]);
            assertEquals(other[1], toast());
        }
        screen.click(R.id.b_set_light);
        // The light-range dialog's first SeekBar is moved to 42 before confirming.
        ScreenDriver.first(dialog(), SeekBar.class).setProgress(42);
        choose("确定");
        assertEquals("设置成功", toast());
    }

    /**
     * Opens the other-operations menu, picks the item, then idles 600 ms so that the item's prompt
     * or command is ready before the caller enters text or checks a toast.
     */
    private static void menu(ScreenDriver<BlueCodeCActivity> screen, String item) {
        screen.click(R.id.other_click);
        choose(item);
        idle(600);
    }

    @Test
    public void qcDoesTheSharedJobsAndItsMenu() {
        ScreenDriver<BlueCodeCActivity> screen = new ScreenDriver<>(BlueCodeCActivity.class,
                BlueCodeCActivity.createIntent(RuntimeEnvironment.getApplication(), "Q2-C"));
        sharedJobs(screen);
        screen.pick(DEVICE);
        menu(screen, "MQTT账户设置");
        // Each protected item first asks for the admin password "332211", and "000000" is refused
        // below. The MQTT account name and password are then entered together and read back joined
        // by CRLF.
        enter("332211");
        enter("Lift02", "pass8");
        assertEquals("设置成功", toast());
        menu(screen, "MQTT账户查看");
        assertEquals("MQTT账号: Lift02\r\n密码: pass8", toast());

        menu(screen, "MQTT参数设置");
        enter("000000");
        assertEquals("密码错误", toast());
        menu(screen, "MQTT参数设置");
        enter("332211");
        enter("10.1.1");
        assertEquals("请输入正确的信息", toast());
        menu(screen, "MQTT参数设置");
        enter("332211");
        enter("10.1.1.5:");
        assertEquals("请输入正确端口", toast());
        menu(screen, "MQTT参数设置");
        enter("332211");
        enter("10.1.1.5:1886");
        assertEquals("设置成功", toast());
        menu(screen, "读取MQTT参数");
        assertEquals("MQTT参数: 10.1.1.5:1886", toast());

        menu(screen, "设置收费方式");
        choose("收费");
        assertEquals("设置成功", toast());
        menu(screen, "获取收费方式");
        assertEquals("当前方式为：收费", toast());

        menu(screen, "设置梯号");
        enter("332211");
        // Lift numbers above 255 are refused, so 300 fails and 12 is stored and read back.
        enter("300");
        assertEquals("梯号不可大于255", toast());
        menu(screen, "设置梯号");
        enter("332211");
        enter("12");
        assertEquals("设置成功", toast());
        menu(screen, "获取梯号");
        assertEquals("当前梯号为：12", toast());

        menu(screen, "设置设备网络参数");
        enter("332211");
        enter("10.1.1.9:8081:255.255.255.0:10.1.1.1:1");
        assertEquals("设置成功", toast());
        menu(screen, "获取设备网络参数");
        assertEquals("设备网络参数: 1_10.1.1.9_255.255.255.0_10.1.1.1", toast());
        menu(screen, "获取运行状态(56)");
        assertEquals("运行正常", toast());
    }
}
