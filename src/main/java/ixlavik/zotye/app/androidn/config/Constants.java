/*
 * Holds app-wide static settings and lookup values: two mutable switches, integer codes for remote
 * vehicle-control commands, double codes identifying vehicle services, preference keys and
 * broadcast identifiers. The SERVICE switch is read by Urls when that class initializes, so it
 * must be assigned before Urls is first touched; later changes do not move the server address.
 * Nothing here is computed, and every value is a literal.
 */
package ixlavik.zotye.app.androidn.config;

public class Constants {
	/**
	 * Not final, so any code can flip it at runtime, and readers see whatever value was last
	 * assigned.
	 */
	public static boolean isDebug = true;
	/** 服务器地址切换开关，见 Urls.WEB_ULR */
	public static boolean SERVICE = false;
	/* 新添加的控车指令 需要手动添加在此处 */
    public static final class ControlVehicleService {
        public final static int OPEN_CONTROL_DOOR = 10000; // 开车门
        public final static int CLOSE_CONTROL_DOOR = 10001;// 关车门
        public final static int OPEN_CONTROL_AIR = 10003;// 开空调
        public final static int CLOSE_CONTROL_AIR = 10004;// 关空调
        public final static int OPEN_CONTROL_ENGINE = 10005;// 开引擎
        public final static int CLOSE_CONTROL_ENGINE = 10006;// 关引擎
        public final static int OPEN_CONTROL_WIN = 10007; // 开车窗
        public final static int CLOSE_CONTROL_WIN = 10008;// 关车窗
        public final static int OPEN_CONTROL_SKY = 10009; // 开天窗
        public final static int CLOSE_CONTROL_SKY = 10010;// 关天窗

        public final static int OPEN_CONTROL_TRUNK = 10011;// 打开后备箱
        public final static int CLOSE_CONTROL_TRUNK = 10012;// 关闭后备箱

        public final static int OPEN_CONTROL_SEAT = 10014;// 打开电动座椅
        public final static int CLOSE_CONTROL_SEAT = 10015;// 关闭电动座椅
        public final static int CLOSE_CONTROL_REFRESH = 10013;// 刷新电动座椅状态

    }


    /**
     * Codes are doubles, so comparing one with an int or long operand promotes that operand to
     * double; because every value is a small whole number the comparison stays exact. The sequence
     * has gaps, with no 10015, 10021 or 10026 to 10030.
     */
    public static final class VehicleService {

        public static final double SERVICE_CODE_GUZHANG = 10001;// 故障指令ID
        public static final double SERVICE_CODE_CHEKUANG = 10002;// 车况指令ID
        public static final double SERVICE_CODE_YIBIAOPAN = 10003;// 仪表盘指令ID
        public static final double SERVICE_CODE_JIUYUAN = 10011;// 救援指令ID
        public static final double SERVICE_CODE_DAOLUJIUYUAN = 10013;// 道路救援指令ID
        public static final double SERVICE_CODE_BEIDAOCHE = 10014;// 被盗找车
        public static final double SERVICE_CODE_PENGZHUANG = 10012;// 碰撞信息

        public static final double SERVICE_CODE_CHEFANGDAO = 10016; // 车辆防盗
        public static final double SERVICE_CODE_CHEDINGWEI = 10017;// 车辆定位
        public static final double SERVICE_CODE_CHEDAOHAN = 10018;// 车道偏离
        public static final double SERVICE_CODE_SHISHILUKUANG = 10019;// 实时路况
        public static final double SERVICE_CODE_FASONGDAOCHE = 10020;// 路线规划
        public static final double SERVICE_CODE_TIANQI = 10022;// 天气
        public static final double SERVICE_CODE_WEIZHUANG = 10023;// 违章

        public static final double SERVICE_CODE_4SSIANBAOYANG = 10024;// 维修保养
        public static final double SERVICE_CODE_XIAOXI = 10025;   // 消息

        /* 控車指令 */
        public static final double SERVICE_CODE_CONTROL_CHEMEN = 10004;  // 車門
        public static final double SERVICE_CODE_CONTROL_HOUBEIXIANG = 10006; // 後備箱
        public static final double SERVICE_CODE_CONTROL_DADENG = 10005; // 打燈
        public static final double SERVICE_CODE_CONTROL_CHECHUANG = 10007;  // 車窗
        public static final double SERVICE_CODE_CONTROL_KONGTIAO = 10008; // 空調
        public static final double SERVICE_CODE_CONTROL_TIANCHUANG = 10009;  // 天窗
        public static final double SERVICE_CODE_CONTROL_FADONGJI = 10010; // 發動機

        /* 座椅控制 */
        public static final double SERVICE_CODE_CONTROL_SEAT = 10031;

    }

    /**
     * PREF_NAME names the preference store itself and the other constants are keys inside it;
     * changing any of these strings leaves values saved under the old string unreachable.
     */
    public static final class PreferencesName {
        public final static String DEFAULT_MAP = "default_map";
        public final static String FUEL = "fuel"; // 记录是否显示油量图标
        public final static String TRIPS_STATUS = "trips_status"; // 记录行程的状态 0是 未开启 1是开启
        public final static String IS_REMEMBER = "is_remember";
        public final static String PREF_NAME = "sirun_project";
        public final static String USER_NAME = "user_name";
        public final static String USER_PASS = "user_pass";
        public final static String USER_ID = "user_id";
        public final static String SIM_ID = "sim_Id";
        public final static String TOKEN_ID = "token_id";
        public final static String VEHICLE_MODEL = "vehicle_model";
        public final static String VEHICLE_VIN = "vehicle_vin";
        public final static String VEHICLE_PIN = "vehicle_pin";
    }

    /**
     * This and the following identifiers are matched by exact string value, so a sender and its
     * receiver must use the same constant for the message to arrive.
     */
    public final static String GESTURE_PASSWORD = "GesturePassword";
    //注册页面点击关闭发送给登陆页面的广播
    public final static String REGISTER_CLOSE = "register_close";
    //退出程序点击关闭发送给主页面的广播
    public final static String QUIT_APP_CLOSE = "quit_app_close";
    /* 修改电子围栏点击完成后  发给列表的广播*/
    public final static String MODIFY_AREA_CLOSE = "modify_area_close";
    /* 添加电子围栏点击完成后  发给列表的广播*/
    public final static String ADD_RAIL_CLOSE = "add_rail_close";

    /**
     * 添加车辆是点击关闭发送给主页面的广播的标识
     */
    public final static String ADD_VEHICLE_CLOSE = "add_vehicle_close";
}
