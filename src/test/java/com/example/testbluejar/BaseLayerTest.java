/*
 * Robolectric checks of three reusable pieces: the AlertView action sheet's item numbering, the
 * RecyclerView child-click listener with BluetoothFingerListAdapter, and the RetryWithDelay retry
 * rule. Each case builds its own Activity or Observable, records every callback into a list or
 * counter, and compares that record with the expected sequence at the end. Nothing is shared
 * between the cases, except that the retry case resets the global RxJavaHooks first.
 */
package com.example.testbluejar;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.testbluejar.entity.FingerBean;
import com.example.testbluejar.third.alertview.AlertView;
import com.example.testbluejar.third.alertview.OnAlertItemClickListener;
import com.example.testbluejar.third.rxerrorhandler.handler.RetryWithDelay;
import com.example.testbluejar.ui.base.adapter.BluetoothFingerListAdapter;
import com.example.testbluejar.widget.recyclerview.BaseQuickAdapter;
import com.example.testbluejar.widget.recyclerview.listener.OnItemChildClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscriber;
import rx.observers.TestSubscriber;
import rx.plugins.RxJavaHooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {

    @Test
    public void alertViewNumbersDestructiveThenOthersSkipsNullsAndCancelIsMinusOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> clicked = new ArrayList<>();
        // Destructive items are numbered first, 0 and 1, and the others follow. The null first
        // entry in others gets no number, so "o2" reports 2 rather than 3, and cancel reports -1.
        AlertView alert = new AlertView.Builder().setContext(activity).setStyle(AlertView.Style.ActionSheet)
                .setTitle("提示").setCancelText("取消").setDestructive("d0", "d1")
                .setOthers(new String[]{null, "o2"})
                .setOnItemClickListener(new OnAlertItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        clicked.add(position);
                    }
                }).build();
        for (String item : new String[]{"d0", "d1", "o2", "取消"}) {
            alert.show();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ScreenDriver.find(dialog.getWindow().getDecorView(), item, false).performClick();
            assertFalse(alert.isShowing());
        }
        // The order of the list follows the click order d0, d1, o2, cancel.
        assertEquals(Arrays.asList(0, 1, 2, -1), clicked);
    }

    @Test
    public void childClickIsReportedOnlyForTheRegisteredViewWithItsRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        final List<Integer> positions = new ArrayList<>();
        // The listener is attached as an item touch listener, so taps reach it through the
        // RecyclerView's touch handling rather than through a click listener on the view.
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // If any child other than cv_click were reported, this assertion would fail inside
                // the callback.
                assertEquals(R.id.cv_click, view.getId());
                positions.add(position);
            }
        });
        BluetoothFingerListAdapter adapter = new BluetoothFingerListAdapter(R.layout.activity_vein_item);
        recyclerView.setAdapter(adapter);
        List<FingerBean> fingers = new ArrayList<>();
        for (String name : new String[]{"F1", "F2"}) {
            FingerBean bean = new FingerBean();
            bean.setFinger_name(name);
            // The MAC ends with the digit from the name, so "F1" gives "AA:BB:CC:DD:EE:01".
            bean.setFinger_mac("AA:BB:CC:DD:EE:0" + name.charAt(1));
            fingers.add(bean);
        }
        adapter.setNewData(fingers);
        activity.setContentView(recyclerView);
        // Idling the main looper lets layout and binding run, so the rows exist before they are
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();

        // F2 is tapped before F1, yet the record is 1 then 0, which shows that the reported number
        // is the row's index and not the order of the taps.
        ScreenDriver.tapRow(recyclerView, "F2");
        ScreenDriver.tapRow(recyclerView, "F1");
        assertEquals(Arrays.asList(1, 0), positions);
        // Asking for an index past the two items returns null instead of throwing.
        assertNull(adapter.getItem(2));
    }

    @Test
    public void retryWithDelayResubscribesTheGivenNumberOfTimesThenFails() {
        RxJavaHooks.reset(); // real time, whatever a screen test set before
        final AtomicInteger subscriptions = new AtomicInteger();
        TestSubscriber<Object> subscriber = new TestSubscriber<>();
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> s) {
                subscriptions.incrementAndGet();
                // Every subscription fails at once, so each retry is a fresh subscription, and the
                // counter shows how many there were.
                s.onError(new IllegalStateException("no reply"));
            }
        }).retryWhen(new RetryWithDelay(2, 10)).subscribe(subscriber);
        // The retries are delayed, so the test blocks for up to five seconds until the error
        // arrives instead of asserting at once.
        subscriber.awaitTerminalEvent(5, TimeUnit.SECONDS);
        subscriber.assertError(IllegalStateException.class);
        assertEquals(3, subscriptions.get());
    }
}
