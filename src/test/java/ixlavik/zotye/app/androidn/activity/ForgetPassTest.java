/*
 * Tests the forgotten-password screen: requesting an SMS code and its countdown, the checks made
 * before a reset, and that the new password replaces the old at login. smsCode runs the
 * code-request click and hands back the code sent for the number. Checks answered on the screen
 * itself show their toast at once and are read with toastOf, while those that wait for the server
 * are read with sureAnswer or awaitToast.
 */
package ixlavik.zotye.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ixlavik.zotye.app.androidn.AppCase;
import ixlavik.zotye.app.androidn.R;

public class ForgetPassTest extends AppCase {

    /**
     * The registered number the code is requested for.
     */
    private static final String PHONE = "13800000001";

    @Test
    public void aNewPasswordSetByCodeLogsInAndTheOldNoLonger() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_forget_view);
        ForgetPassActivity forget = start(ForgetPassActivity.class, awaitStarted(login));
        type(forget, R.id.forget_pass_phone_text, PHONE);
        // The wait for the success toast makes sure the countdown has begun before the button is
        // read.
        String code = smsCode(PHONE, () -> click(forget, R.id.forget_pass_verify_button));
        waitFor(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        TextView button = forget.findViewById(R.id.forget_pass_verify_button);
        // After a sent code the button counts down from 60 s and cannot be clicked.
        assertEquals("60秒", button.getText().toString());
        assertFalse(button.isClickable());
        // Sixty-one seconds on the main looper's clock take the countdown past zero, restoring the
        // button's text and clicking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isClickable());

        type(forget, R.id.forget_pass_verify_text, code);
        type(forget, R.id.forget_pass_pass_text, "newpass1");
        type(forget, R.id.forget_pass_surepass_text, "newpass1");
        click(forget, R.id.forget_pass_sure);
        assertEquals("修改密码成功！", awaitToast());
        assertTrue(forget.isFinishing());

        // The new password logs in; a fresh login screen then refuses the old one with the
        // credentials error.
        login("zhangsan", "newpass1");
        LoginActivity again = start(LoginActivity.class);
        type(again, R.id.login_user_text, "zhangsan");
        type(again, R.id.login_pass_text, "123456");
        click(again, R.id.login_button_layout);
        assertEquals("用户名或密码错误", awaitToast());
    }

    @Test
    public void theCodeRequestChecksThePhone() throws Exception {
        ForgetPassActivity forget = start(ForgetPassActivity.class);
        // An empty number and a ten-digit one are refused on the screen, without a request.
        assertEquals("手机号不能为空", toastOf(forget, R.id.forget_pass_verify_button));
        type(forget, R.id.forget_pass_phone_text, "1380000000");
        assertEquals("请输入正确的手机号", toastOf(forget, R.id.forget_pass_verify_button));
        type(forget, R.id.forget_pass_phone_text, "13900000009");
        click(forget, R.id.forget_pass_verify_button);
        // A well-formed number the server does not know is refused by the server, so the toast is
        // awaited.
        assertEquals("该手机号未注册", awaitToast());
        // no code was sent: the button asks again at once, without its countdown
        TextView button = forget.findViewById(R.id.forget_pass_verify_button);
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isClickable());
    }

    @Test
    public void theResetChecksTheCodeThenTheNewPassword() throws Exception {
        ForgetPassActivity forget = start(ForgetPassActivity.class);
        // The reset checks the number, then the code's presence, before anything else.
        assertEquals("请输入手机号", toastOf(forget, R.id.forget_pass_sure));
        type(forget, R.id.forget_pass_phone_text, PHONE);
        assertEquals("请输入验证码", toastOf(forget, R.id.forget_pass_sure));
        String code = smsCode(PHONE, () -> click(forget, R.id.forget_pass_verify_button));
        waitFor(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        // Flips the first digit to build a wrong code of the same length: a leading 0 becomes 1
        // and any other becomes 0, so "123456" becomes "023456".
        type(forget, R.id.forget_pass_verify_text, (code.charAt(0) == '0' ? "1" : "0") + code.substring(1));
        // The code is checked by the server before the password rules, which is why each later
        // answer is awaited too.
        assertEquals("验证码校验失败，请重试", sureAnswer(forget));

        type(forget, R.id.forget_pass_verify_text, code);
        // With the right code typed, the password checks run in order: new password empty, its
        // length, confirmation empty, its length, then the two differing.
        assertEquals("新密码不能为空", sureAnswer(forget));
        // Five characters, below the six allowed.
        type(forget, R.id.forget_pass_pass_text, "abc12");
        assertEquals("请输入6-12位数字或者字母不包含特殊字符", sureAnswer(forget));
        type(forget, R.id.forget_pass_pass_text, "abc123");
        assertEquals("确认密码不能为空", sureAnswer(forget));
        type(forget, R.id.forget_pass_surepass_text, "abc");
        assertEquals("请输入6-12位数字或者字母不包含特殊字符", sureAnswer(forget));
        type(forget, R.id.forget_pass_surepass_text, "abc124");
        assertEquals("新密码和确认密码不一致", sureAnswer(forget));
        // None of these refusals closes the screen.
        assertFalse(forget.isFinishing());
    }

    /** Taps "确定" and returns the toast shown once the code check has answered. */
    private static String sureAnswer(ForgetPassActivity forget) throws Exception {
        click(forget, R.id.forget_pass_sure);
        return awaitToast();
    }

    /**
     * Reads the latest toast right after the click, so it suits only checks made on the screen
     * itself.
     */
    private static String toastOf(ForgetPassActivity forget, int id) {
        click(forget, id);
        return ShadowToast.getTextOfLatestToast();
    }
}
