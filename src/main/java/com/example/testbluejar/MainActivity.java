/*
 * Acts as a menu screen: onCreate sets the layout, lets ButterKnife bind the title bar and click
 * handler, and fills the title bar with the app name and version. All twenty buttons route through
 * onViewClicked, which starts an activity chosen by view id. Some cases pass a label string, so
 * one activity class serves several buttons. The QR scan entry asks for runtime permissions first
 * and opens the scanner only when they are granted.
 */
package com.example.testbluejar;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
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
import com.example.testbluejar.ui.base.BaseActivity;
import com.socks.library.KLog;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

public class MainActivity extends BaseActivity {
    /**
     * Filled in by ButterKnife.bind in onCreate and null before then, so initTitleBar must not run
     * any earlier.
     */
    @BindView(R.id.rl_titlebar)
    RelativeLayout mRlTitlebar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must come after setContentView, because MainActivity_ViewBinding looks each button up in
        // the inflated layout and throws if one is absent.
        ButterKnife.bind(this);
        // The running app's version name, shown as the title bar's right-hand text.
        String appVersionName = AppUtils.getAppVersionName();
        // initTitleBar is inherited from BaseActivity, and its setters return an object that
        // allows the next call, so right text and title are set in one chain.
        initTitleBar(mRlTitlebar).setRightText(appVersionName).setTitleText(getResources().getString(R.string.app_name));
    }


    /**
     * ButterKnife attaches this one handler to all twenty ids. Each id must exist in activity_main
     * or binding fails at startup, and each one needs a case in the switch below or its click does
     * nothing.
     */
    @OnClick({R.id.btn_qrcode,
            R.id.btn_bluetooth,
            R.id.btn_bluetooth_l3,
            R.id.btn_vein_F1,
            R.id.btn_qrcode_scan,
            R.id.btn_vein,
            R.id.btn_blue_code,
            R.id.btn_blue_code2,
            R.id.btn_blue_code_c,
            R.id.btn_blue_n2,
            R.id.btn_bluetooth_sz20008,
            R.id.btn_blue_05c,
            R.id.btn_blue_02d,
            R.id.btn_debug_485,
            R.id.btn_blue_code3,
            R.id.btn_vein_F2,
            R.id.btn_vein_F3,
            R.id.btn_blue_code_2c,
            R.id.btn_blue_code_3c,
            R.id.btn_vein_01df})
    public void onViewClicked(View view) {
        // Several cases share a target class and differ only in the label passed to createIntent;
        // for example, the Q2 and Q3 buttons both open BlueCode2Activity with "Q2" or "Q3".
        switch (view.getId()) {
            case R.id.btn_qrcode:
                startActivity(QRcodeActivity.createIntent(this));
                break;
            case R.id.btn_qrcode_scan://二维码扫描
                // A fresh RxPermissions per click. request emits one Boolean, true only when both
                // CAMERA and READ_EXTERNAL_STORAGE are granted, and it prompts for any not yet
                // granted.
                RxPermissions permission = new RxPermissions(this);
                permission.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                KLog.e("aBoolean" + aBoolean);
                                // This runs later, after the permission prompt. Inside the
                                // anonymous Action1, this means the callback, so the activity is
                                // named as MainActivity.this. On refusal a toast shows and nothing
                                // opens.
                                if (aBoolean) {
                                    startActivity(QRcodeDiscernActivity.createIntent(MainActivity.this));
                                } else {
                                    ToastUtils.showShort("扫描二维码需要打开相机和散光灯的权限");
                                }
                            }
                        });
                break;
            case R.id.btn_bluetooth:
                startActivity(BluetoothActivity.createIntent(this));

                break;
            case R.id.btn_bluetooth_l3:
                startActivity(BluetoothL3Activity.createIntent(this));
                break;
            case R.id.btn_bluetooth_sz20008:
                startActivity(SZ20008BlueActivity.createIntent(this));

                break;
            case R.id.btn_vein: //指纹
                // VeinActivity serves two buttons, told apart only by the label passed in.
                startActivity(VeinActivity.createIntent(this, "指纹"));
                break;
            case R.id.btn_vein_01df://01df指纹
                startActivity(VeinActivity.createIntent(this, "01DF"));
                break;
            case R.id.btn_vein_F1: //指纹F1
                // The three F buttons all open VeinF1Activity, each with its own label.
                startActivity(VeinF1Activity.createIntent(this, "指纹F1"));
                break;
            case R.id.btn_vein_F2: //指纹F2
                startActivity(VeinF1Activity.createIntent(this, "指纹F2"));
                break;
            case R.id.btn_vein_F3: //指纹F3
                startActivity(VeinF1Activity.createIntent(this, "指纹F3"));
                break;
            case R.id.btn_blue_code:
                startActivity(BlueCodeActivity.createIntent(this));
                break;
            case R.id.btn_blue_code_c:
                startActivity(BlueCodeCActivity.createIntent(this, "Q1-C"));
                break;
            case R.id.btn_blue_code_2c:
                startActivity(BlueCodeCActivity.createIntent(this, "Q2-C"));
                break;
            case R.id.btn_blue_code_3c:
                startActivity(BlueCodeCActivity.createIntent(this, "Q3-C"));
                break;
            case R.id.btn_blue_code2:
                startActivity(BlueCode2Activity.createIntent(this, "Q2"));
                break;
            case R.id.btn_blue_code3:
                startActivity(BlueCode2Activity.createIntent(this, "Q3"));
                break;
            case R.id.btn_blue_n2:
                startActivity(BlueN2Activity.createIntent(this));
                break;
            case R.id.btn_blue_05c:
                startActivity(Blue05CjxqActivity.createIntent(this));
                break;
            case R.id.btn_blue_02d:
                startActivity(Blue02DActivity.createIntent(this));
                break;
            case R.id.btn_debug_485:
                startActivity(CheckDataActivity.createIntent(this));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The base class teardown runs before the process may exit below.
        super.onDestroy();
        // Leaving this activity ends the whole process, so every other open activity and all
        // in-process state go with it. A configuration change only recreates it.
        if (isFinishing()) System.exit(0);
    }
}
