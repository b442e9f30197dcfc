/*
 * Drives the owner registration flow screen by screen through the AppCase helpers. Each screen is
 * started from the intent its predecessor recorded, so extras such as the VIN and the photo URLs
 * are checked as they pass along. One test walks the full path from login through the identity,
 * photo, account and confirmation screens to the home screen and then a fresh login. The other two
 * feed each screen bad or refused input and check the toast it shows and that no next screen
 * starts. The photo helper answers camera and album requests with a generated JPEG, so the uploads
 * carry real image bytes.
 */
package ixlavik.zotye.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import ixlavik.zotye.app.androidn.AppCase;
import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.utils.PrefHelper;

public class RegisterTest extends AppCase {

    /**
     * Phone and VIN of the account the full-path test creates; the refusal tests reuse the phone
     * but pass a VIN ending in 1, which the server reports as already bound.
     */
    private static final String PHONE = "13900000003";
    private static final String VIN = "LA12TEST000000003";

    @Test
    public void aNewOwnerRegistersThroughTheStepsAndLogsIn() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_register_view);
        Register1Activity r1 = start(Register1Activity.class, awaitStarted(login));
        type(r1, R.id.register1_phone_text, PHONE);
        // The verify-button click is passed to smsCode as a lambda, and the code it returns is
        // typed into the verify field.
        type(r1, R.id.register1_verify_text, smsCode(PHONE, () -> click(r1, R.id.register1_verify_button)));
        click(r1, R.id.register1_next_view);

        Register2Activity r2 = start(Register2Activity.class, awaitStarted(r1));
        type(r2, R.id.register2_name_text, "王五");
        type(r2, R.id.register2_num_text, "310101199001011234");
        // The VIN is typed in lower case while the next step expects it in upper case, so the
        // identity screen must normalise it before passing it on.
        type(r2, R.id.register2_vin_text, VIN.toLowerCase());
        click(r2, R.id.register2_next_view);

        Intent toR5 = awaitStarted(r2);
        assertEquals(VIN, toR5.getStringExtra("vin"));
        Register5Activity r5 = start(Register5Activity.class, toR5);
        // The permissions are granted ahead of the first slot, which uses the camera choice; the
        // other two slots use the album.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        photo(r5, R.id.register5_verfiy1_view, R.id.item_popupwindows_camera);
        photo(r5, R.id.register5_verfiy2_view, R.id.item_popupwindows_photo);
        photo(r5, R.id.register5_verfiy3_view, R.id.item_popupwindows_photo);
        click(r5, R.id.register5_next_view);
        Intent toR3 = awaitStarted(r5);
        // Each of the three upload URLs passed to the account step is fetched and must begin with
        // the JPEG start-of-image marker 0xFF 0xD8, so an empty or non-image upload fails here.
        for (String part : new String[] {"front", "contrary", "person"}) {
            byte[] uploaded = read(new URL(toR3.getStringExtra(part)).openStream());
            assertTrue(part, uploaded.length > 0 && uploaded[0] == (byte) 0xFF && uploaded[1] == (byte) 0xD8);
        }

        Register3Activity r3 = start(Register3Activity.class, toR3);
        // The login name field arrives prefilled with the phone number; it is overwritten with the
        // name used for the later login.
        assertEquals(PHONE, text(r3, R.id.register3_name_text));
        type(r3, R.id.register3_name_text, "wangwu");
        type(r3, R.id.register3_pass_text, "abc123");
        type(r3, R.id.register3_passsure_text, "abc123");
        type(r3, R.id.register3_pin_text, "4321");
        click(r3, R.id.register3_button_view);
        Register4Activity r4 = start(Register4Activity.class, awaitStarted(r3));
        // Reaching the confirmation screen must have finished every earlier screen, including the
        // login screen the flow began from.
        for (Activity closed : new Activity[] {login, r1, r2, r5, r3}) {
            assertTrue(closed.getClass().getSimpleName(), closed.isFinishing());
        }
        assertEquals("VIN编码：" + VIN, text(r4, R.id.register4_vin_view));
        // The stored password must not equal the plain text typed on the account screen.
        assertNotEquals("abc123", PrefHelper.getUserPass(r4));
        assertEquals("车机SIM卡：1064800000003", text(r4, R.id.register4_sim_view));
        click(r4, R.id.register4_into_view);
        Intent toHome = awaitStarted(r4);
        assertEquals(HomeManagerActivity.class.getName(), toHome.getComponent().getClassName());
        HomeManagerActivity first = start(HomeManagerActivity.class, toHome);
        assertFalse(first.isFinishing());
        // Drains every start the home screen recorded, so the later login begins from an empty
        // queue.
        while (shadowOf(first).getNextStartedActivity() != null) {
            // the main screen asked for permissions: that start is not the login's
        }

        // A second login with the new credentials must leave the registered VIN and the operation
        // code in PrefHelper.
        HomeManagerActivity home = login("wangwu", "abc123");
        assertEquals(VIN, PrefHelper.getVehicleVin(home));
        assertEquals("4321", PrefHelper.getVehiclePin(home));
    }

    @Test
    public void theIdentityStepChecksItsFieldsAndShowsTheServersReason() throws Exception {
        // Started directly with only the phone extra, so the SMS step is skipped.
        Register2Activity r2 = start(Register2Activity.class, new Intent().putExtra("phoneString", PHONE));
        // The checks run in the order name, ID number, ID length, VIN, each with its own toast;
        // the 17-character ID number is rejected and the 18-character one accepted.
        assertEquals("请输入用户名", toastOf(r2, R.id.register2_next_view));
        type(r2, R.id.register2_name_text, "王五");
        assertEquals("请输入身份证号码", toastOf(r2, R.id.register2_next_view));
        type(r2, R.id.register2_num_text, "31010119900101123");
        assertEquals("请输入正确的身份证号码", toastOf(r2, R.id.register2_next_view));
        type(r2, R.id.register2_num_text, "310101199001011234");
        assertEquals("请输入vin码", toastOf(r2, R.id.register2_next_view));
        type(r2, R.id.register2_vin_text, "LA12TEST000000001");
        // Once the local checks pass, the server's refusal of this bound VIN comes back as a
        // toast, and no next screen starts.
        click(r2, R.id.register2_next_view);
        assertEquals("该车辆已被绑定", awaitToast());
        assertNull(shadowOf(r2).getNextStartedActivity());

        // leaving the name field checks the name against the user names; a taken one blocks Next
        type(r2, R.id.register2_name_text, "zhangsan");
        // Focusing the name field first makes the following focus change a real leave from it.
        r2.findViewById(R.id.register2_name_text).requestFocus();
        r2.findViewById(R.id.register2_num_text).requestFocus();
        assertEquals("此用户名已存在", awaitToast());
        // After a taken name, Next refuses with a message different from the one the focus check
        // showed.
        assertEquals("用户名已存在", toastOf(r2, R.id.register2_next_view));
    }

    @Test
    public void thePhotoAndAccountStepsCheckTheirFieldsAndShowTheFailures() throws Exception {
        // the car of this VIN is bound already: the server refuses the registration itself
        Intent extras = new Intent().putExtra("name", "王五").putExtra("idCard", "310101199001011234")
                .putExtra("vin", "LA12TEST000000001").putExtra("phoneNum", PHONE);
        // The photo screen gets a copy of the extras, and the account screen below is started from
        // the original.
        Register5Activity r5 = start(Register5Activity.class, new Intent(extras));
        // Slot 2 is left empty, so Next asks for the ID card photo and no upload screen starts.
        photo(r5, R.id.register5_verfiy1_view, R.id.item_popupwindows_photo);
        photo(r5, R.id.register5_verfiy3_view, R.id.item_popupwindows_photo);
        assertEquals("请上传身份证照片", toastOf(r5, R.id.register5_next_view));
        assertNull(shadowOf(r5).getNextStartedActivity());

        Register3Activity r3 = start(Register3Activity.class, extras);
        // The name field is cleared first because it can arrive prefilled, as the full-path test
        // shows.
        type(r3, R.id.register3_name_text, "");
        assertEquals("请输入登录用户名", toastOf(r3, R.id.register3_button_view));
        type(r3, R.id.register3_name_text, "zhangsan");
        assertEquals("请输入密码", toastOf(r3, R.id.register3_button_view));
        // Five characters fail the 6-12 length rule; the confirmation field is held to the same
        // rule below.
        type(r3, R.id.register3_pass_text, "abc12");
        assertEquals("请输入6-12位数字或者字母不包含特殊字符", toastOf(r3, R.id.register3_button_view));
        type(r3, R.id.register3_pass_text, "abc123");
        assertEquals("请输入确认密码", toastOf(r3, R.id.register3_button_view));
        type(r3, R.id.register3_passsure_text, "abc");
        assertEquals("请输入6-12位数字或者字母不包含特殊字符", toastOf(r3, R.id.register3_button_view));
        type(r3, R.id.register3_passsure_text, "abc124");
        assertEquals("请输入操作码", toastOf(r3, R.id.register3_button_view));
        type(r3, R.id.register3_pin_text, "123");
        assertEquals("请输入4位操作码", toastOf(r3, R.id.register3_button_view));
        type(r3, R.id.register3_pin_text, "1234");
        // The mismatch between "abc123" and "abc124" is reported only after every field passes its
        // own check, so that comparison comes last.
        assertEquals("密码和确认密码不一致", toastOf(r3, R.id.register3_button_view));

        type(r3, R.id.register3_passsure_text, "abc123");
        click(r3, R.id.register3_button_view);
        // With the local checks passing, the server refuses in two ways: first a taken login name,
        // then, for a free name, the bound VIN in the extras makes the registration fail.
        assertEquals("用户名已存在", awaitToast());
        type(r3, R.id.register3_name_text, "wangwu");
        click(r3, R.id.register3_button_view);
        assertEquals("注册失败，请重试！", awaitToast());
        assertNull(shadowOf(r3).getNextStartedActivity());
        // A refused registration leaves both screens open for another try.
        assertFalse(r3.isFinishing() || r5.isFinishing());
    }

    /** Taps a photo slot, chooses camera or album in the popup, and returns a picture as that app would. */
    private static void photo(Register5Activity r5, int slot, int choice) throws Exception {
        click(r5, slot);
        // The popup is the latest one the application shows, which is the one opened by the slot
        // tap.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.getContentView().findViewById(choice).performClick());
        // Consumes the start-for-result of the chosen camera or album app.
        IntentForResult asked = shadowOf(r5).getNextStartedActivityForResult();
        // The same start is also queued among plain started activities, so it is drained here;
        // later next-started checks then see only what Next starts.
        shadowOf(r5).getNextStartedActivity();
        if (choice == R.id.item_popupwindows_camera) {
            // the camera writes into the file shared as <external>/temp/<millis>.jpg
            Uri target = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // Maps the content URI path onto the external storage directory by dropping the
            // "/external/" segment, e.g. "/external/temp/123.jpg" becomes the file "temp/123.jpg"
            // there.
            File file = new File(Environment.getExternalStorageDirectory(), target.getPath().replace("/external/", ""));
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(jpeg());
            }
            // The camera result carries no data intent, because the picture already sits in the
            // output file.
            shadowOf(r5).receiveResult(asked.intent, Activity.RESULT_OK, null);
        } else {
            // Using the slot's view id makes each picked URI distinct, so the album picks never
            // share one registered stream.
            Uri picked = Uri.parse("content://media/external/images/media/" + slot);
            shadowOf(r5.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg()));
            shadowOf(r5).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(picked));
        }
    }

    private static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 1600x1200 RGB image encoded as JPEG; its bytes start with the marker the
        // full-path test checks after upload.
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies until read reports the end of the stream with -1; a zero count also ends the
        // loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static String toastOf(Activity activity, int id) {
        // Returns the latest toast, so a click that shows none would yield the text of an earlier
        // toast; each call relies on the click raising a new one.
        click(activity, id);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
