/*
 * Robolectric tests of the QR screens and the SDK behind them, run in native graphics mode so
 * bitmaps hold real pixels for ZXing to decode. One test decodes the code that each choice on the
 * generator screen shows. Another calls the SDK's producers directly with Conf.SET_KEY set and
 * checks what each code carries, plus its checksum. The last two feed a code built by code() into
 * the scanner screen, once as a gallery picture routed through the photo picker and once as a
 * camera preview frame, and assertFields checks the seven fields of the resulting dialog.
 */
package com.example.testbluejar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.testbluejar.ui.activity.QRcodeActivity;
import com.example.testbluejar.ui.activity.QRcodeDiscernActivity;
import com.example.testbluejar.util.MQRCode;
import com.inuker.bluetooth.library.XMTClientSDK;
import com.inuker.bluetooth.library.base.Conf;
import com.inuker.bluetooth.library.base.MessegeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import static com.example.testbluejar.ScreenDriver.dialog;
import static com.example.testbluejar.ScreenDriver.find;
import static com.example.testbluejar.ScreenDriver.idle;
import static com.example.testbluejar.ScreenDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScreensTest {
    /**
     * The text that every code on the generator screen decodes to, and that the direct producer
     * calls must not return.
     */
    private static final String REFUSED = "000000000000";

    @Test
    public void eachChoiceShowsItsCodeAndThePlaceholderKeyGetsTheRefusal() {
        Activity screen = Robolectric.buildActivity(QRcodeActivity.class,
                QRcodeActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Each radio button redraws the ImageView, and the decoded text is compared rather than
        // the bitmap itself.
        for (int choice : new int[]{R.id.rb_open, R.id.rb_psw_time, R.id.rb_system}) {
            screen.findViewById(choice).performClick();
            Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
            assertEquals(REFUSED, QRCodeDecoder.syncDecodeQRCode(shown));
        }
    }

    @Test
    public void behindTheKeyEachProducerCarriesItsInput() {
        XMTClientSDK sdk = new XMTClientSDK(RuntimeEnvironment.getApplication(), com.example.testbluejar.base.Conf.KEY);
        // Set after the SDK is built and before anything is produced, so the producer calls run
        // with the flag on.
        Conf.SET_KEY = true;
        String open = sdk.produceQRCode("20261217120000", "15", "3", "02", "47 42 49 43 30 01", "1", "", "0301", "", "1");
        // spotQRcode splits a code back into its fields; index 2 holds the value passed as the
        // eighth argument.
        assertEquals("0301", sdk.spotQRcode(open)[2]);
        String system = sdk.produceQRCodeForSettingElevatorOpen("47 42 49 43 30 01");
        String psw = sdk.produceQRCodeForSettingElevatorPsw("47 42 49 43 30 01", "1", "elevator");
        for (String code : new String[]{open, system, psw}) {
            assertNotEquals(REFUSED, code);
        }
        // The system code embeds its password argument as given, spaces included, while the
        // password code embeds its text argument.
        assertTrue(system.contains("47 42 49 43 30 01"));
        assertTrue(psw.contains("elevator"));
        assertNotEquals(system, psw);
        // the checksum is of the text as the code carries it, upper-cased
        String lower = sdk.produceQRCode("20261217120000", "15", "3", "02", "4742494330ab", "1", "", "0301", "", "1");
        // The split happens at character 80. The first 80 characters are the payload, whose bytes
        // are hex-encoded and checksummed, and the rest of the code must equal that checksum.
        assertEquals(MessegeUtil.makeChecksum(MessegeUtil.byteToHexStringBySB(lower.substring(0, 80).getBytes())), lower.substring(80));
    }

    /**
     * Builds the code that both scanner tests decode. Its arguments are the values assertFields
     * expects; for example, the sixth argument, 2, shows as the call mode 手动.
     */
    private static String code() {
        XMTClientSDK sdk = new XMTClientSDK(RuntimeEnvironment.getApplication(), com.example.testbluejar.base.Conf.KEY);
        Conf.SET_KEY = true;
        return sdk.produceQRCode("20261217120000", "3 15", "3", "02", "474249433001", "2", "0001", "0301", "", "1");
    }

    /**
     * Each lookup is an exact match against the latest dialog, so labels, separators and spacing
     * all count. If no dialog exists, dialog() fails before any field is checked.
     */
    private static void assertFields() {
        assertNotNull(find(dialog(), "有效期: 20261217120000", false));
        assertNotNull(find(dialog(), "楼层:3 15", false));
        assertNotNull(find(dialog(), "房号:0301", false));
        assertNotNull(find(dialog(), "密码:474249433001", false));
        assertNotNull(find(dialog(), "梯号:02", false));
        assertNotNull(find(dialog(), "呼梯方式:手动", false));
        assertNotNull(find(dialog(), "门禁号:0001", false));
    }

    private static ScreenDriver<QRcodeDiscernActivity> scanner() {
        return new ScreenDriver<>(QRcodeDiscernActivity.class, QRcodeDiscernActivity.createIntent(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aPictureFromTheGalleryIsDecodedIntoItsSevenFields() throws Exception {
        // The test relies on this picture being the first row the picker lists.
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "code.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            MQRCode.createQRImage(code(), 400, 400).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ScreenDriver<QRcodeDiscernActivity> screen = scanner();
        screen.click(R.id.choose_qrcde_from_gallery);
        Intent pick = shadowOf(screen.activity).getNextStartedActivity();
        // The picker's intent is built into a real picker activity. Clicking row 0 sets the
        // picker's result, which is then handed to the scanner as if the picker had finished.
        Activity gallery = Robolectric.buildActivity(BGAPhotoPickerActivity.class, pick).setup().get();
        ListView pictures = ScreenDriver.first(gallery.getWindow().getDecorView(), ListView.class);
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        shadowOf(screen.activity).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        // Polls up to 100 times, each round being 20 ms of real sleep plus 100 ms of looper and
        // scheduler time, until any dialog exists. If none appears, assertFields fails.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) { // decoded in the background
            Thread.sleep(20);
            idle(100);
        }
        assertFields();
    }

    @Test
    public void theCameraViewSpotsAFrameAndRefusesAShortCode() {
        ScreenDriver<QRcodeDiscernActivity> screen = scanner();
        QRCodeView camera = (QRCodeView) screen.activity.findViewById(R.id.zxingview);
        screen.click(R.id.open_flashlight);
        // The flashlight state is checked through the camera view's background colour: light grey
        // after opening and dark grey after closing.
        assertEquals(Color.LTGRAY, ((ColorDrawable) camera.getBackground()).getColor());
        screen.click(R.id.close_flashlight);
        assertEquals(Color.DKGRAY, ((ColorDrawable) camera.getBackground()).getColor());

        // Starting and then stopping leaves the view not spotting, so the next frame must produce
        // no toast.
        screen.click(R.id.start_spot).click(R.id.stop_spot);
        // The frame is a bitmap built by MQRCode, handed straight to the view's preview callback.
        camera.onPreviewFrame(MQRCode.createQRImage("12345", 300, 300));
        idle();
        assertEquals(null, toast()); // not spotting: the frame is ignored
        screen.click(R.id.start_spot);
        camera.onPreviewFrame(MQRCode.createQRImage("12345", 300, 300));
        idle();
        // A code that decodes but is too short is refused with this toast, and no result dialog
        // opens.
        assertEquals("无法识别", toast());
        // A full-length code in the same spotting session opens the seven-field dialog.
        camera.onPreviewFrame(MQRCode.createQRImage(code(), 400, 400));
        idle();
        assertFields();
    }
}
