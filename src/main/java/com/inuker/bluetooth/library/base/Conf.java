/*
 * Gathers shared constants in one place: Chinese status and operation labels as strings, short
 * type codes as strings, and integer message codes for device operations. Most integer codes sit
 * in families that share a base value. The base names the request and the values just above it
 * name its results, so code that receives a result can match it to its family. A few static fields
 * are not final, so they act as global state that any class may read or change at runtime.
 */
package com.inuker.bluetooth.library.base;

public class Conf {

    /**
     * These are Strings, so compare them with equals; == matches only the same instance.
     */
    public static final String SET_PSW = "设置密码";
    public static final String SUCESSE = "成功";
    public static final String DATA_ERROR = "数据错误";
    public static final String CHECK_ERROR = "校验失败";
    public static final String PSW_ERROR = "密码不对";
    public static final String REG_USER_INFO = "更新用户";
    public static final String RE_REG_USER_INFO = "重复注册用户信息";
    public static final String NO_SUPPORT_REG = "该设备不支持注册用户信息";
    public static final String REG_YHZC = "指静脉用户注册";
    public static final String OPEN = "开梯";
    public static final String FAIL = "失败";
    public static final String SET_TIME = "设置时间";
    public static final String SET_TIME_PSW_STR = "设置时间和密码";
    public static final String SET_TIME_PSW_SUCESSE = "设置密码和时间后";
    /**
     * These codes are kept as text, including the ones that look like numbers below, so they
     * compare as strings.
     */
    public static final String XMT_01 = "01";
    public static final String XMT_02 = "02";
    /**
     * The show and hide values differ only by one digit, so swapping them reverses the meaning
     * without raising any error.
     */
    public static final String showQRcord = "2";
    public static final String unShowQRcord = "1";
    public static final String HOST_QRCORD_VALIDATE = "60";
    public static final String L3 = "ID";
    public static final String XMT = "XMT";
    public static final String XMT_U = "U";
    public static final String JT = "JT";
    public static final String XMT_M1 = "XMT_M1";
    public static final String XMT_Q1 = "XMT_Q1";
    public static final String XMT_Q2 = "141";
    public static final String XMT_L4 = "146";
    public static final String XMT_Q25 = "486";

    public static final String XMT_Q2_ = "458";
    public static final String XMT_Q2X = "459";
    public static final String XMT_Q3 = "484";
    public static final String CARD_RECORD = "card";
    public static final String BLE_RECORD = "ble";
    /**
     * This code stands apart from the families below. Every integer code in this class has a
     * distinct value, so they can share one switch statement, and a new code must not reuse an
     * existing number.
     */
    public static final int BLU_OPEN_CLOSE = 102300;
    /**
     * Each of these eight keys holds a value equal to its own name, so a key received as text
     * matches its constant directly.
     */
    public static final String RESOUND = "RESOUND";
    public static final String REVOICE = "REVOICE";
    public static final String RETEMPLATE = "RETEMPLATE";
    public static final String RELANGUAGE = "RELANGUAGE";
    public static final String RETIME = "RETIME";
    public static final String REDIRECTION = "REDIRECTION";
    public static final String REBRIGHTNESS = "REBRIGHTNESS";
    public static final String REDEMO = "REDEMO";
    /**
     * Not final, so this is a process-wide flag that starts false and that any class can set; its
     * value depends on what ran before.
     */
    public static boolean SET_KEY = false;
    /**
     * Also not final, so these two strings can be replaced at runtime, and readers see whatever
     * was assigned last.
     */
    public static String STATE_DATA_KEY = "YOUR_STATE_DATA_KEY";
    public static String STATE_PACKAGE = "";
    public static final int CHECK_LENGTH = 5;//校验的长度
    //------------------------升降----------------------------
    public static final int GET_ELEVATOR_INFO = 101400;
    public static final String GETALLFINGERINFO = "GETALLFINGERINFO";
    public static final int ELEVATOR_UPDATE_1 = 101410;//升级1
    public static final int ELEVATOR_UPDATE_2 = 101420;//升级2
    public static final int ELEVATOR_UPDATE_3 = 101430;//升级3
    public static final int ELEVATOR_UPDATE_4 = 101440;//升级4
    public static final int FINGER_LOAD_INFO = 101450;//静脉信息
    //----------------------启动信息---------------------------
    public static final int STATE_DATA_REGISTERED = 100200;
    public static final int STATE_RESULT_REGISTERED_SUCCESS = 100201;
    public static final int STATE_RESULT_REGISTERED_FAIL = 100202;
    //------------------------取电----------------------------
    public static final int STATE_DATA_TAKE = 100400;
    public static final int STATE_RESULT_TAKE_SUCCESS = 100401;
    public static final int STATE_RESULT_TAKE_FAIL = 100402;
    //------------------------梯控----------------------------
    public static final int STATE_DATA_LADDER = 100300;
    public static final int STATE_RESULT_LADDER_SUCCESS = 100301;
    public static final int STATE_RESULT_LADDER_TIMEOUT = 100302;
    public static final int STATE_RESULT_LADDER_FAIL = 100303;
    //------------------------心跳----------------------------
    public static final int STATE_DATA_LOSS = 100500;
    public static final int STATE_RESULT_LOSS_SUCCESS = 100501;
    public static final int STATE_RESULT_LOSS_FAIL = 100502;
    //------------------------梯控----------------------------
    public static final int STATE_DIRECTLY_LADDER = 100800;
    public static final int STATE_DIRECTLY_LADDER_SUCCESS = 100801;
    public static final int STATE_DIRECTLY_LADDER_fail = 100802;
    //------------------------取电----------------------------
    public static final int LOAD_DATA_TAKE = 100404;
    public static final int STOP_DATA_TAKE = 100403;
    //------------------------保存设备----------------------------
    public static final int SET_EQUIPMENT = 100900;
    public static final int SET_EQUIPMENT_SUCCESS = 100901;
    public static final int SET_EQUIPMENT_FAIL = 100902;
    //------------------------系统开关----------------------------
    public static final int SET_SYSTEM_SWIF = 101000;
    public static final int SET_SYSTEM_SWIF_SUCCESS = 101001;
    public static final int SET_SYSTEM_SWIF_FAIL = 101002;
    //------------------------开关----------------------------
    public static final int PSW_OPEN_ELEVATOR = 101300;//密码梯控
    public static final int UNSUPPORT_ANSY_TYPE = 101500;//该设备不参与电梯联动
    public static final int SET_TIME_SCRIT = 101600;//设置时间
    public static final String SET_TIME_SCRIT_STR = "YOUR_TIME_SECRET";
    public static final int SEND_PRIVATE_SCRIT = 101700;//发送私钥
    public static final int DISCONNECT = 101800;//断开连接
    public static final int SET_REGISTER = 101900;//设备注册
    public static final int SET_NEW_REGISTER = 101910;//新设备注册
    //------------------------管理----------------------------
    public static final int STATE_DELETE = 100700;
    public static final int STATE_DELETE_SUCCESS = 100701;
    public static final int STATE_DELETE_FAIL = 100702;
    public static final int STATE_UPDATE = 100600;
    public static final int NEW_READ_RECORD = 107200;//读取设备新记录
    //------------------------用户信息----------------------------
    public static final int NEW_PSW_OPEN_ELEVATOR = 102400;//新密码梯控
    public static final int L4_PSW_OPEN_ELEVATOR = 102450;
    public static final int USER_INFO_UPDATE = 102000;//用户设置
    public static final int USER_DEL = 102100;//用户删除
    public static final int SETTING = 102200;//设置
    public static final int UPDATE_Q2_PWD = 102500;//密码设置
    public static final int GET_DEV_INFO = 107300;//获取设备信息
    public static final int VEIN_REGISTER = 105000;
    public static final int VEIN_USER_DEL = 105100;//静脉删除
    public static final int VEIN_USER_UPDATE = 105200;//静脉修改
    public static final int VEIN_REG_OK = 105300;//静脉注册完成
    public static final int WY_VEIN_REGISTER = 107000;//物业端注册静脉
    public static final int WY_VEIN_TRANSFER = 107100;//静脉信息传输
    public static final int WY_FINGER_TRANSFER = 107110;//指静脉信息传输
    //------------------------电控桩--------------------------
    public static final int CHARGE_DEV_TYPE = 107310;
    //------------------------Q2设置--------------------------
    public static final int SET_CHARGE_CARD_TYPE = 107340;//刷卡
    public static final int GET_CHARGE_CARD_TYPE = 107350;
    public static final int SET_MQTT_ACCOUNT_TYPE = 107360;//账户
    public static final int GET_MQTT_ACCOUNT_TYPE = 107370;
    public static final int SET_NET_PARA_TYPE = 107320;//服务器网络参数类型
    public static final int GET_NET_PARA_TYPE = 107330;
    /**
     * Mode codes 107400 and 107500; the two state codes 107510 and 107520 are declared in the
     * opposite order to their values.
     */
    public static final int SET_Q2_SET_Z_MODE = 107400;//主模式
    public static final int SET_Q2_SET_C_MODE = 107500;//从模式
    public static final int SET_CLEAR_ALL_ORDER = 107520;
    public static final int SET_YUNXING_STATE = 107510;//设置运行状态
    /**
     * Get and set pairs on consecutive values: each get is even and its set is the next odd
     * number, from 107380/107381 to 107388/107389.
     */
    public static final int GET_Q1C_DEV_NET_TYPE =  107380;//设备网络类型
    public static final int SET_Q1C_DEV_NET_TYPE =  107381;//设备网络类型
    public static final int GET_Q1C_NET_TYPE =      107382;//网络参数类型
    public static final int SET_Q1C_NET_TYPE =      107383;//网络参数类型
    public static final int GET_Q1C_CHARGE_TYPE =   107384;//收费方式
    public static final int SET_Q1C_CHARGE_TYPE =   107385;//收费方式
    public static final int GET_Q1C_DTNUM_TYPE =   107386;//梯号
    public static final int SET_Q1C_DTNUM_TYPE =   107387;//梯号
    public static final int GET_Q1C_GET_IP_TYPE =   107388;//获取ip方式
    public static final int SET_Q1C_GET_IP_TYPE =   107389;//获取ip方式

    //------------------------管理返回Id----------------------------
    public static final String RES_GSNP = "获取服务器网络参数";
    public static final String RES_SSNP = "设置服务器网络参数";
    public static final String RES_GDNP = "获取设备网络参数";
    public static final String RES_SDNP = "设置设备网络参数";
    public static final String RES_GDGI = "获取获取IP方式";
    public static final String RES_SDGI = "设置获取IP方式";
    public static final String RES_GDEN = "获取梯号";
    public static final String RES_SDEN = "设置梯号";
    public static final String RES_GNET = "获取MQTT参数";
    public static final String RES_SNET = "设置MQTT参数";

    public static final String RES_GMZM = "获取MQTT账户";
    public static final String RES_SMZM = "设置MQTT账户";
    public static final String RES_GSFM = "获取收费方式";
    public static final String RES_SSFM = "设置收费方式";

    /**
     * One label for the whole upgrade plus four numbered stage labels, the same count as the four
     * upgrade stage codes above.
     */
    public static final String RES_GJSJ = "程序升级";
    public static final String RES_YUNXING_STATE = "获取运行状态";
    public static final String RES_GJSJ_ING_1 = "程序升级ing1";
    public static final String RES_GJSJ_ING_2 = "程序升级ing2";
    public static final String RES_GJSJ_ING_3 = "程序升级ing3";
    public static final String RES_GJSJ_ING_4 = "程序升级ing4";

    public static final String RES_HFJL_ING = "新记录ing";
    public static final String RES_DQJL = "卡扣记录";
    public static final String RES_DQJL_ING = "卡扣记录ing";
    public static final String RES_SCXX = "删除用户";

    public static final String RES_Q2_SET_MODE = "Q2主从模式设置";

    //------------------------管理返回Id----------------------------

    public static final String RES_JMJS = "静脉信息接受";
    public static final String RES_WYZC = "物业端注册静脉信息";
    public static final String RES_JMXX = "静脉信息传输";

    public static final String RES_CNET = "网络方式";
    public static final String RES_NETP = "网络参数";
    public static final String RES_LYKG = "蓝牙开关";
    public static final String RES_SCJM = "删除静脉";

    public static final String RES_GXXX = "静脉更新";
    public static final String RES_GSGX = "挂失更新";
    public static final String RES_CLEAR_ALL_ORDER = "厂外清零命令";

    public static final String RES_SZCZ = "设置操作";
    /**
     * Messages for a device that property management has closed, for a required time sync, and for
     * an update that changes nothing.
     */
    public static final String WUYE_CLOSE = "该设备被物业关闭了";
    public static final String NEED_UPDATE_TIME = "需要校时";

    public static final String UPDATE_FAILE = "信息没有变更，不需要更新";

}
