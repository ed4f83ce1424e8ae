/*
 * Reads QR codes from the camera or from a gallery image, decodes their content with
 * XMTClientSDK.spotQRcode, and lists the fields in an action sheet. The camera preview follows the
 * lifecycle: it starts in onStart, stops in onStop, and the scanner view is destroyed in
 * onDestroy. Camera results arrive through the QRCodeView.Delegate callback. Gallery images are
 * decoded on a background thread in onActivityResult. Both routes end in spotQRcode, which pauses
 * recognition after an accepted code and restarts it after a rejected one.
 */
package com.example.testbluejar.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.blankj.utilcode.util.ToastUtils;
import com.example.testbluejar.R;
import com.example.testbluejar.base.Conf;
import com.example.testbluejar.third.alertview.AlertView;
import com.example.testbluejar.ui.base.BaseActivity;
import com.inuker.bluetooth.library.XMTClientSDK;

public class QRcodeDiscernActivity extends BaseActivity implements QRCodeView.Delegate {

    @BindView(R.id.rl_titlebar)
    RelativeLayout mRlTitlebar;
    /**
     * Drives the camera and reports results to this activity through the delegate set in onCreate.
     */
    @BindView(R.id.zxingview)
    QRCodeView mQRCodeView;
    /**
     * 从相册选取二维码图片
     */
    private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;


    /**
     * Built in onCreate with Conf.KEY; turns accepted QR text into the displayed fields.
     */
    private XMTClientSDK mXMTClientSDK;

    public static Intent createIntent(Context context) {
        return new Intent(context, QRcodeDiscernActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qrcode_discern);
        ButterKnife.bind(this);

        initTitleBar(mRlTitlebar)
                .setTitleText(getResources().getString(R.string.qrcode_discern));

        mQRCodeView.setDelegate(this);
        mXMTClientSDK = new XMTClientSDK(QRcodeDiscernActivity.this, Conf.KEY);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so the preview comes back after returning from the gallery
        // picker.
        mQRCodeView.startCamera(Camera.CameraInfo.CAMERA_FACING_BACK);// 打开后置摄像头开始预览，但是并未开始识别
        mQRCodeView.showScanRect();// 显示扫描框
    }

    @Override
    protected void onStop() {
        // The camera is released before the activity stops so it is not held while the screen is
        // hidden.
        mQRCodeView.stopCamera();// 关闭摄像头预览，并且隐藏扫描框
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mQRCodeView.onDestroy();// 销毁二维码扫描控件
        super.onDestroy();
    }

    /**
     * Vibrates for 200 ms; spotQRcode calls it for every result, accepted or rejected.
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        //扫码二维码
        spotQRcode(result);
    }


    /**
     * 识别结果
     * @param qrCode 扫描或从图片解析出的二维码内容
     */
    public void spotQRcode(String qrCode) {
        vibrate();

        //二维码不为空
        if (!"".equals(qrCode) && qrCode.length() >= 82) {

            //识别成功
            mQRCodeView.stopSpot();

            //展示的结果信息
            String[] items = new String[7];
            //调用sdk方法进行识别
            String[] spotQRcodes = mXMTClientSDK.spotQRcode(qrCode.substring(0, 82));

            items[0] = "有效期: " + spotQRcodes[0];
            items[1] = "楼层:" + spotQRcodes[1];
            items[2] = "房号:" + spotQRcodes[2];
            items[3] = "密码:" + spotQRcodes[3];
            items[4] = "梯号:" + spotQRcodes[4];
            // Index 5 is a two-digit mode code; "01" to "04" map to readable labels for manual,
            // direct, setting time/password/elevator/door number, and on/off.
            if ("01".equals(spotQRcodes[5])) {
                items[5] = "呼梯方式:" + "手动";
            } else if ("02".equals(spotQRcodes[5])) {
                items[5] = "呼梯方式:" + "直达";
            } else if ("03".equals(spotQRcodes[5])) {
                items[5] = "呼梯方式:" + "设置时间,密码,梯号,门禁号";
            } else if ("04".equals(spotQRcodes[5])) {
                items[5] = "呼梯方式:" + "开关";
            }

            // The door number is added last; the item order fixes the order of rows in the sheet.
            items[6] = "门禁号:" + spotQRcodes[6];

            // The seven items become the action sheet's option rows under a title and message,
            // with a cancel button.
            final AlertView alertView = new AlertView.Builder()
                    .setContext(this)
                    .setStyle(AlertView.Style.ActionSheet)
                    .setTitle("提示")
                    .setMessage("蓝牙设备信息")
                    .setCancelText("取消")
                    .setOthers(items)
                    .build();
            alertView.show();
        }else {

            //识别失败
            mQRCodeView.startSpot();
            // Recognition restarts first, so the camera keeps trying after the "cannot recognize"
            // toast.
            ToastUtils.showShort("无法识别");
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

        // Only a toast is shown; the activity stays open without a working preview.
        ToastUtils.showShort("打开相机出错");


    }

    /**
     * Dispatches on the view's id: start or pause recognition, switch the flashlight, or open the
     * gallery picker; other ids do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_spot://开始识别
                mQRCodeView.startSpot();
                break;
            case R.id.stop_spot://暂停识别
                mQRCodeView.stopSpot();
                break;
            case R.id.open_flashlight://打开闪光灯
                mQRCodeView.openFlashlight();
                break;
            case R.id.close_flashlight://关闭闪光灯
                mQRCodeView.closeFlashlight();
                break;
            case R.id.choose_qrcde_from_gallery://图库选择图片
                // The picker's result returns to onActivityResult under
                // REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY.
                startActivityForResult(BGAPhotoPickerActivity.newIntent(this, null, 1, null, false), REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY);
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scan frame is shown again on any return, whether or not a picture was chosen.
        mQRCodeView.showScanRect();

        // A cancelled pick or another request code does nothing more.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY) {
            // Only the first selected image path is used.
            final String picturePath = BGAPhotoPickerActivity.getSelectedImages(data).get(0);

            /*
             * 匿名 AsyncTask 内部类持有 Activity 引用，可能导致 Activity 内存泄漏
             */
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    // Decoding runs off the main thread; an image with no QR code gives an empty
                    // or null result.
                    return QRCodeDecoder.syncDecodeQRCode(picturePath);
                }

                @Override
                protected void onPostExecute(String result) {
                    // A result with no text shows a "no QR code found" toast; any text goes
                    // through the same check as a camera scan.
                    if (TextUtils.isEmpty(result)) {
                        Toast.makeText(QRcodeDiscernActivity.this, "未发现二维码", Toast.LENGTH_SHORT).show();
                    } else {
                        spotQRcode(result);
                    }
                }
            }.execute();
        }
    }


}
