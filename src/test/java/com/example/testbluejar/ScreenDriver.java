package com.example.testbluejar;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.inuker.bluetooth.library.base.Conf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives a screen as a person would, with the phone's Bluetooth on and the permissions granted.
 * Background work runs at once and timers follow the main looper's clock, so that idle runs the
 * screen's work to its end.
 */
public class ScreenDriver<T extends Activity> {
    private static final TestScheduler TIME = new TestScheduler();
    public final T activity;

    public ScreenDriver(Class<T> screen, Intent intent) {
        this(screen, intent, true);
    }

    /**
     * With granted false, the screen finds every permission refused until the test answers.
     */
    public ScreenDriver(Class<T> screen, Intent intent, boolean granted) {
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return Schedulers.immediate();
            }
        });
        RxJavaHooks.setOnComputationScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return TIME;
            }
        });
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.CAMERA);
        }
        bluetooth(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("66:55:44:33:22:11");
        activity = Robolectric.buildActivity(screen, intent).setup().get();
        // behind the SDK key check, which the app's placeholder key does not pass
        Conf.SET_KEY = true;
        idle();
    }

    public static void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
    }

    public static void idle(long millis) {
        for (long left = millis; left > 0; left -= 100) {
            long step = Math.min(100, left);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            TIME.advanceTimeBy(step, TimeUnit.MILLISECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idle() {
        idle(5000);
    }

    public ScreenDriver<T> click(int id) {
        activity.findViewById(id).performClick();
        idle();
        return this;
    }

    public void outOfReach(int button, long retryAfter, String giveUp) {
        outOfReach(activity.findViewById(button)::performClick, retryAfter, giveUp);
    }

    /**
     * Presses while the chosen device goes out of reach: the screen tries once more after
     * retryAfter milliseconds, then gives up with the toast and no dialog left up.
     */
    public static void outOfReach(Runnable press, long retryAfter, String giveUp) {
        ShadowToast.reset();
        press.run();
        bluetooth(false);
        idle(retryAfter - 100);
        assertFalse(toasts().contains(giveUp));
        idle();
        assertEquals(giveUp, toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Searches with the title bar's right text and picks the found device whose name contains name.
     */
    public ScreenDriver<T> pick(String name) {
        click(R.id.tv_title_right);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tapRow((RecyclerView) popup.getContentView().findViewById(R.id.rv_blue_mac), name);
        return this;
    }

    /**
     * Taps the row of a list that shows the text.
     */
    public static void tapRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (find(row, text, true) != null) {
                float x = row.getLeft() + row.getWidth() / 2f;
                float y = row.getTop() + row.getHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                idle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * The first text view under root whose text equals text (or contains it).
     */
    public static TextView find(View root, String text, boolean contains) {
        if (root instanceof TextView) {
            String shown = ((TextView) root).getText().toString();
            if (contains ? shown.contains(text) : shown.equals(text)) {
                return (TextView) root;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text, contains);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The first view of the type under root.
     */
    public static <V extends View> V first(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    /**
     * Taps the item of the dialog on top.
     */
    public static void choose(String item) {
        TextView view = find(dialog(), item, false);
        assertNotNull(item, view);
        view.performClick();
        idle();
    }

    public static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            View message = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
            texts.add(message == null ? ShadowToast.getTextOfLatestToast() : ((TextView) message).getText().toString());
        }
        return texts;
    }

    public static String toast() {
        List<String> texts = toasts();
        return texts.isEmpty() ? null : texts.get(texts.size() - 1);
    }

    /**
     * Taps the device's row in the screen's own list and chooses the action from its sheet.
     */
    public ScreenDriver<T> act(String device, String action) {
        tapRow((RecyclerView) activity.findViewById(R.id.vein_recycle), device);
        choose(action);
        return this;
    }

    /**
     * Types the text into the edit boxes of the dialog on top and confirms.
     */
    public static void enter(String... texts) {
        idle(600);
        List<EditText> boxes = new ArrayList<>();
        collect(dialog(), EditText.class, boxes);
        for (int i = 0; i < texts.length; i++) {
            boxes.get(i).setText(texts[i]);
        }
        choose("确定");
    }

    private static <V extends View> void collect(View root, Class<V> type, List<V> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
    }

    public String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
