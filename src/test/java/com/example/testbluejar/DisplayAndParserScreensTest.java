/*
 * Robolectric tests that drive the display, factory-reset and parser screens through ScreenDriver.
 * Each test builds its screen with Bluetooth on and permissions granted, then picks or taps the
 * device row whose text contains ID0C10000003. It then presses buttons or dialog items and checks
 * the latest toast once idle has run the screen's work out. The failure paths switch the adapter
 * off during an operation and expect a failure toast with no dialog left showing.
 */
package com.example.testbluejar;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.example.testbluejar.ui.activity.Blue02DActivity;
import com.example.testbluejar.ui.activity.Blue05CjxqActivity;
import com.example.testbluejar.ui.activity.SZ20008BlueActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.example.testbluejar.ScreenDriver.choose;
import static com.example.testbluejar.ScreenDriver.dialog;
import static com.example.testbluejar.ScreenDriver.find;
import static com.example.testbluejar.ScreenDriver.idle;
import static com.example.testbluejar.ScreenDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class DisplayAndParserScreensTest {

    @Test
    public void displayWritesEachSettingAndReadsItBack() {
        ScreenDriver<SZ20008BlueActivity> screen = new ScreenDriver<>(SZ20008BlueActivity.class,
                SZ20008BlueActivity.createIntent(RuntimeEnvironment.getApplication()));
        screen.click(R.id.b_show_view);
        assertEquals("请打开蓝牙，选择要链接的蓝牙", toast());
        screen.pick("ID0C10000003");
        // Each row holds a button id, the dialog item to choose after a long press (null when the
        // long press offers no choice), and the toast expected after both the write and the
        // read-back. The time row formats its expected text from the current clock, so it only
        // matches if the screen reports the same minute.
        Object[][] settings = {
                {R.id.b_show_view, "英文", "英文"},
                {R.id.b_sound_on, "开", "开启"},
                {R.id.b_up_screen, "7", "亮度 7"},
                {R.id.b_show_mode, "mode2", "模板 2"},
                {R.id.b_show_pro, "开", "开"},
                {R.id.b_update_sound, "5", "声音 5"},
                {R.id.b_update_text_ori, "从下到上", "文字方向 从下到上"},
                {R.id.b_up_date, null, "时间 " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())},
        };
        for (Object[] setting : settings) {
            screen.activity.findViewById((Integer) setting[0]).performLongClick();
            idle();
            if (setting[1] != null) {
                choose((String) setting[1]);
            }
            // The long press writes the setting, so this toast confirms the write.
            assertEquals(setting[2], toast());
            // The short click on the same button reads the setting back, and it must report the
            // same text that was written.
            screen.click((Integer) setting[0]);
            assertEquals(setting[2], toast());
        }
    }

    @Test
    public void displayReportsFailureWhenTheDeviceDoesNotAnswerOrIsOutOfReach() {
        ScreenDriver<SZ20008BlueActivity> screen = new ScreenDriver<>(SZ20008BlueActivity.class,
                SZ20008BlueActivity.createIntent(RuntimeEnvironment.getApplication())).pick("ID0C10000003");
        // This clicks directly rather than through screen.click, which would idle five seconds, so
        // Bluetooth can go off only 120 ms into the exchange.
        screen.activity.findViewById(R.id.b_up_screen).performClick();
        idle(120);
        ScreenDriver.bluetooth(false);
        // Running 9000 ms of looper and scheduler time lets the unanswered request end in the
        // failure toast.
        idle(9000);
        assertEquals("操作失败", toast());
        ScreenDriver.bluetooth(true);
        // With Bluetooth back on, outOfReach checks the retry path. No give-up toast may appear
        // within retryAfter - 100 = 1900 ms, and after that the toast shows with no dialog left
        // up.
        screen.outOfReach(R.id.b_up_screen, 2000, "连接失败，稍后再试");
    }

    @Test
    public void factoryClearAllOrKeepPart() {
        ScreenDriver<Blue02DActivity> screen = new ScreenDriver<>(Blue02DActivity.class,
                Blue02DActivity.createIntent(RuntimeEnvironment.getApplication())).pick("ID0C10000003");
        // Both reset choices go through the same dialog and each must report success.
        for (String choice : new String[]{"全清", "保留部分"}) {
            screen.click(R.id.b_sefr);
            choose(choice);
            assertEquals("设置成功", toast());
        }
        screen.click(R.id.b_sefr);
        // The dialog from the previous click is still up, so the press taps its item directly from
        // inside outOfReach.
        ScreenDriver.outOfReach(() -> find(dialog(), "全清", false).performClick(), 2000, "连接失败，稍后再试");
    }

    @Test
    public void parserSetsEachParameterAfterTheInputChecks() {
        ScreenDriver<Blue05CjxqActivity> screen = new ScreenDriver<>(Blue05CjxqActivity.class,
                Blue05CjxqActivity.createIntent(RuntimeEnvironment.getApplication()));
        idle(6000); // the search starts on its own
        RecyclerView devices = (RecyclerView) screen.activity.findViewById(R.id.vein_recycle);
        String[] parameters = {"楼层偏置参数", "楼层偏置方向", "贯通门接线方式", "指定电梯数量", "呼梯方式", "访客直达",
                "访客目的层", "应答对讲", "指定电梯模式"};
        // The rows check, in order: an empty value, a non-numeric value, values the range check
        // refuses for parameter 0 (8) and parameter 1 (2), and then a value parameter 0 accepts
        // (3).
        Object[][] inputs = {{0, "", "设置数据不能为空"}, {0, "x", "数据类型错误"}, {0, "8", "数据范围错误"},
                {1, "2", "数据范围错误"}, {0, "3", "操作成功"}};
        for (Object[] input : inputs) {
            enter(devices, parameters[(Integer) input[0]], (String) input[1]);
            assertEquals(input[2], toast());
        }
        // After the accepted value, the input dialog must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The loop starts at 1 because parameter 0 was already set above, and each remaining
        // parameter accepts the value 1.
        for (int i = 1; i < parameters.length; i++) {
            enter(devices, parameters[i], "1");
            assertEquals("操作成功", toast()); // only option 0 shows its result
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // With the adapter off, the same accepted value now gives the connection-failure toast,
        // and the dialog still closes.
        ScreenDriver.bluetooth(false);
        enter(devices, parameters[0], "3");
        assertEquals("连接失败", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Reopens the device's sheet for every entry: the row tap shows the parameter list and
     * choosing a parameter opens the input dialog. idle(400) lets that dialog appear before its
     * first EditText is looked up and filled.
     */
    private static void enter(RecyclerView devices, String parameter, String value) {
        ScreenDriver.tapRow(devices, "ID0C10000003");
        choose(parameter);
        idle(400);
        ScreenDriver.first(dialog(), EditText.class).setText(value);
        choose("确定");
    }
}
