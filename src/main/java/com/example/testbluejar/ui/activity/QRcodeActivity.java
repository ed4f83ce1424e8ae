/*
 * Shows one of three QR codes built by XMTClientSDK, chosen with a radio group. onCreate sets the
 * layout, binds the views and sets up the title bar, whose back arrow finishes the activity. It
 * then calls initqrcode, which computes all three payload strings once into fields. After that the
 * radio group listener only encodes the stored string for the checked button into the image. The
 * listener is attached after initqrcode runs, so every selection sees filled strings rather than
 * the initial empty ones.
 */
package com.example.testbluejar.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.testbluejar.R;
import com.example.testbluejar.base.Conf;
import com.example.testbluejar.ui.base.BaseActivity;
import com.example.testbluejar.util.MQRCode;
import com.inuker.bluetooth.library.XMTClientSDK;
import com.socks.library.KLog;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("Registered")
public class QRcodeActivity extends BaseActivity {

    @BindView(R.id.rl_titlebar)
    RelativeLayout mRlTitlebar;
    @BindView(R.id.iv_qrcode)
    ImageView ivQrcode;
    @BindView(R.id.rg_qrcode)
    RadioGroup rgQrcode;
    @BindView(R.id.rb_open)
    RadioButton rbOpen;
    @BindView(R.id.rb_psw_time)
    RadioButton rbPswTime;
    @BindView(R.id.rb_system)
    RadioButton rbSystem;

    /**
     * Created in initqrcode with Conf.KEY; used only there to build the three payloads.
     */
    private XMTClientSDK mBluetoothClientManger;
    /**
     * Payload strings read by the radio listener; they stay empty until initqrcode assigns them.
     */
    private String code = "";
    private String system = "";
    private String pswTime = "";
    /**
     * Passed unchanged as the same argument to all three SDK calls.
     */
    private static final String PSW = "47 42 49 43 30 01";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qrcode);
        ButterKnife.bind(this);

        // The title bar setters chain, each returning the same builder-like object.
        initTitleBar(mRlTitlebar)
                .setTitleText("二维码SDK")
                .setLeftImage(R.mipmap.ic_arrow_back_white_24dp)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

        initqrcode();

        // Receives the id of the newly checked button; an id not matched by any case leaves the
        // current image unchanged.
        rgQrcode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    /**
                     * XMTClientSDK#produceQRCode //开门
                     * XMTClientSDK#produceQRCodeForSettingElevatorOpen//免填模式
                     * XMTClientSDK#produceQRCodeForSettingElevatorPsw //设置闭梯密码
                     * **/
                    case R.id.rb_open:
                        // The payload is uppercased before encoding and drawn as a 250 by 250
                        // bitmap.
                        ivQrcode.setImageBitmap(MQRCode.createQRImage(code.toUpperCase(),250,250));
                        break;

                    case R.id.rb_psw_time:
                        ivQrcode.setImageBitmap(MQRCode.createQRImage(pswTime.toUpperCase(),250,250));
                        break;

                    case R.id.rb_system:
                        ivQrcode.setImageBitmap(MQRCode.createQRImage(system.toUpperCase(),250,250));
                        break;

                }
            }
        });
    }

    private void initqrcode() {
        mBluetoothClientManger = new XMTClientSDK(QRcodeActivity.this, Conf.KEY);

        // Fourteen digits with no separators (year, month, day, hour, minute, second), taken from
        // the device's local time.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String newTime = sdf.format(new Date());
        // The timestamp is taken once when the screen is created, so the open-door code reflects
        // that moment, not the moment it is displayed.
        code = mBluetoothClientManger.produceQRCode(newTime, "15", "3", "02", PSW,"1","","0301","","1");
        system = mBluetoothClientManger.produceQRCodeForSettingElevatorOpen(PSW);
        // KLog.e logs the payload at error level so it shows in the log output.
        KLog.e("system=" + system);

        pswTime = mBluetoothClientManger.produceQRCodeForSettingElevatorPsw(PSW,"1","elevator");
        KLog.e("pswTime=" + pswTime);

    }

    /**
     * Builds an explicit intent for callers that want to start this screen.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, QRcodeActivity.class);
    }


}
