/*
 * Robolectric tests of the launcher screen. They check that the screen keeps its title across
 * recreation, that each button starts the expected activity with the expected title extra or none,
 * and that the QR-scan button opens the scanner only once camera and storage permissions are held.
 * These tests build activities directly rather than through ScreenDriver, so nothing is granted
 * unless a test grants it. The local toast helper reads the message view of the latest toast.
 */
package com.example.testbluejar;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.example.testbluejar.ui.activity.Blue02DActivity;
import com.example.testbluejar.ui.activity.Blue05CjxqActivity;
import com.example.testbluejar.ui.activity.BlueCode2Activity;
import com.example.testbluejar.ui.activity.BlueCodeActivity;
import com.example.testbluejar.ui.activity.BlueCodeCActivity;
import com.example.testbluejar.ui.activity.BlueN2Activity;
import com.example.testbluejar.ui.activity.BluetoothActivity;
import com.example.testbluejar.ui.activity.BluetoothL3Activity;
import com.example.testbluejar.ui.activity.CheckDataActivity;
import com.example.testbluejar.ui.activity.QRcodeActivity;
import com.example.testbluejar.ui.activity.QRcodeDiscernActivity;
import com.example.testbluejar.ui.activity.SZ20008BlueActivity;
import com.example.testbluejar.ui.activity.VeinActivity;
import com.example.testbluejar.ui.activity.VeinF1Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Unlike ScreenDriver.toast, which returns null, this throws if no toast has been shown or the
     * toast has no view.
     */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void turningThePhoneRecreatesTheMainScreen() {
        // recreate destroys and rebuilds the activity the way a configuration change does, and the
        // title must come back on the new instance.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        assertEquals("蓝牙测试工具", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void startsWithItsTitleAndEachButtonOpensItsScreen() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("蓝牙测试工具", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("1.0", ((TextView) main.findViewById(R.id.tv_title_right)).getText().toString());
        // Each row holds a button id, the activity class it must start, and the title extra it
        // must pass, where null means no title. Several buttons share one activity and differ only
        // by title; for example, both vein buttons open VeinActivity, with the titles 指纹 and 01DF.
        Object[][] buttons = {
                {R.id.btn_qrcode, QRcodeActivity.class, null},
                {R.id.btn_bluetooth, BluetoothActivity.class, null},
                {R.id.btn_bluetooth_l3, BluetoothL3Activity.class, null},
                {R.id.btn_bluetooth_sz20008, SZ20008BlueActivity.class, null},
                {R.id.btn_vein, VeinActivity.class, "指纹"},
                {R.id.btn_vein_01df, VeinActivity.class, "01DF"},
                {R.id.btn_vein_F1, VeinF1Activity.class, "指纹F1"},
                {R.id.btn_vein_F2, VeinF1Activity.class, "指纹F2"},
                {R.id.btn_vein_F3, VeinF1Activity.class, "指纹F3"},
                {R.id.btn_blue_code, BlueCodeActivity.class, null},
                {R.id.btn_blue_code2, BlueCode2Activity.class, "Q2"},
                {R.id.btn_blue_code3, BlueCode2Activity.class, "Q3"},
                {R.id.btn_blue_code_c, BlueCodeCActivity.class, "Q1-C"},
                {R.id.btn_blue_code_2c, BlueCodeCActivity.class, "Q2-C"},
                {R.id.btn_blue_code_3c, BlueCodeCActivity.class, "Q3-C"},
                {R.id.btn_blue_n2, BlueN2Activity.class, null},
                {R.id.btn_blue_05c, Blue05CjxqActivity.class, null},
                {R.id.btn_blue_02d, Blue02DActivity.class, null},
                {R.id.btn_debug_485, CheckDataActivity.class, null},
        };
        for (Object[] button : buttons) {
            main.findViewById((Integer) button[0]).performClick();
            // getNextStartedActivity removes the intent from the queue, so each loop round sees
            // only the intent from its own click.
            Intent started = shadowOf(main).getNextStartedActivity();
            // Only the component's class name is compared, not the package.
            assertEquals(((Class<?>) button[1]).getName(), started.getComponent().getClassName());
            assertEquals(button[2], started.getStringExtra("title"));
            // the screen itself starts: its layout inflates and its views bind
            Robolectric.buildActivity((Class<? extends Activity>) button[1], started).setup();
        }
    }

    @Test
    public void qrScanOpensOnlyWithCameraAndStoragePermissions() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_qrcode_scan).performClick();
        // The permission request goes through a headless fragment tagged RxPermissions. Answering
        // its callback with PERMISSION_DENIED plays the user refusing the camera.
        Fragment permissions = main.getFragmentManager().findFragmentByTag("RxPermissions");
        permissions.onRequestPermissionsResult(42, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Runs the work the refusal posts to the main looper before the intents and the toast are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // the system's permission dialog was asked for, and nothing else started
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        // An empty queue after the permission request means the scanner did not open.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("扫描二维码需要打开相机和散光灯的权限", toast());

        // Once both permissions are granted, the next click skips the request and starts the
        // scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.btn_qrcode_scan).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(QRcodeDiscernActivity.class.getName(), started.getComponent().getClassName());
        // Building the started scanner from its intent checks that it can inflate and bind with
        // what it was given.
        Robolectric.buildActivity(QRcodeDiscernActivity.class, started).setup();
    }
}
