/*
 * Collects the server base addresses and the relative endpoint paths of the backend API, which
 * callers join to WEB_ULR. WEB_ULR is fixed once, at class initialization: when Constants.SERVICE
 * is true it takes the HTTPS address, otherwise the web.url system property, falling back to a
 * built-in address when that property is unset. Because both base addresses end in a slash, the
 * relative paths start without one.
 */
package ixlavik.zotye.app.androidn.config;

public class Urls {
    // 服务器地址
    public static final String WEB_ULR =Constants.SERVICE? "https://appweb.vehicle.example:7107/":System.getProperty("web.url", "http://203.0.113.75:17107/");//false 为test环境，true 为perform环境
    // 配置同的服务器地址
    public static final String CONFIG_URL = "https://config.vehicle.example/";

    /**
     * 第三方接口
     */
    public static final String THIRDPARTY = "thirdparty/";

    // 发送短信验证码
    public static final String USER_SMS_VERIFICATION ="user/sms/verification/";
    //验证手机验证码
    public static final String USER_SMS_VERIFYVERIFICATION="user/sms/verifyVerification/";
    //校验手机号码是否重复
    public static final String USER_ISEXIST_PHONE="user/isexist/phone/";
    //校验用户名是否重复
    public static final String USER_ISREPETITION_USERNAME="user/isrepetition/userName/";
    //检验车辆是否可以被绑定
    public static final String USER_IDVERIFICATION="user/idVerification";

    public static final String USER_REGISTER="user/register";
    public static final String USER_LOGIN="user/login";

    /***-诊断服务接口***/
    public static final String  DIAGNOSIS_SERVICE_STARTDIAGNOSIS="diagnosis/service/startDiagnosis";
    public static final String  DIAGNOSIS_SERVICE_GETDIAGNOSISREPORT="diagnosis/service/getDiagnosisReport";
}
