/*
 * Holds the shared constants of the program as public static fields: name prefixes, Chinese label
 * strings that tag results and operations, and integer command and status codes. Most fields are
 * static final with compile-time constant values, so the compiler copies them into each class that
 * reads them, and changing one means rebuilding those classes. Three fields are not final:
 * STATE_DATA_KEY, STATE_PACKAGE and SET_KEY. Any code can reassign them, and every reader in the
 * process sees the same current value.
 */
package com.alroza.blue.newblueapi;

public class Conf {

    /**
     * XMT_M1, XMT_L1 and XMT_L2 all begin with XMT, so a startsWith test for XMT also matches
     * them; check the longer prefixes first when the cases must be told apart.
     */
    public static final String XMT = "XMT";//电梯名字开头
    public static final String JT = "JT";//电梯名字开头
    public static final String XMT_M1 = "XMT_M1";//二维码名字开头
    public static final String XMT_L1 = "XMT_L1";
    public static final String XMT_L2 = "XMT_L2";
    public static final String XMT_L3 = "ID";
    public static final String XMT_L4 = "ID02";
    public static final String XMT_U = "U";//U名字

    /**
     * These are kept as text rather than ints so the leading zero survives in comparisons and
     * concatenation.
     */
    public static final String XMT_01 = "01";
    public static final String XMT_02 = "02";

    /**
     * Each label ending in ing is its base label with ing appended, so the base label is a prefix
     * of it, and a startsWith check on the base also matches the ongoing form.
     */
    public static final String RES_DQJL = "卡扣记录";
    public static final String RES_DQJL_ING = "卡扣记录ing";
    public static final String RES_LYKG = "蓝牙开关";
    public static final String RES_WYZC = "物业端注册静脉信息";
    //静脉传多个信息的指令
    public static final String RES_JMXX = "静脉信息传输";
    //静脉刚接收完信息的指令
    public static final String RES_JMJS = "静脉信息接受";
    public static final String RES_SZCZ = "设置操作";
    public static final String RES_SCJM = "删除静脉";
    public static final String RES_GSGX = "挂失更新";

    /**
     * The four ing variants all start with the upgrade label and differ only in their trailing
     * digit 1 to 4.
     */
    public static final String RES_GJSJ = "程序升级";
    public static final String RES_GJSJ_ING_1 = "程序升级ing1";
    public static final String RES_GJSJ_ING_2 = "程序升级ing2";
    public static final String RES_GJSJ_ING_3 = "程序升级ing3";
    public static final String RES_GJSJ_ING_4 = "程序升级ing4";
    public static final String RES_SCXX = "删除用户";

    /**
     * Where a command has outcome codes, the command value ends in 00 and its outcomes add 1, 2 or
     * 3. For example, 100300 is the card command, 100301 success, 100302 timeout and 100303
     * failure.
     */
    public static final int GET_ELEVATOR_INFO = 101400;

    //静脉更新
    public static final String RES_GXXX = "静脉更新";

    public static final String HOST_QRCORD_VALIDATE = "30";

    //key
    public static String STATE_DATA_KEY = "YOUR_STATE_DATA_KEY";

    /**
     * Not final and starts empty. Whatever code stores here is read by every later caller, and
     * nothing in this class resets it.
     */
    public static String STATE_PACKAGE = "";

    /**
     * These flags are strings, 2 to show and 1 to hide, so compare them with equals and not as
     * numbers.
     */
    public static final String showQRcord = "2";
    public static final String unShowQRcord = "1";

    public static final int STATE_UPDATE = 100600;

    public static final int NEW_READ_RECORD = 107200;

    public static final int WY_VEIN_REGISTER = 107000;

    //指静脉用户刷卡注册
    public static final String REG_YHZC = "指静脉用户注册";
    public static final String RE_REG_USER_INFO = "重复注册用户信息";
    public static final String REG_USER_INFO = "更新用户";
    //指静脉用户不支持注册
    public static final String NO_SUPPORT_REG = "该设备不支持注册用户信息";
    //物业关闭电梯
    public static final String WUYE_CLOSE = "该设备被物业关闭了";
    //递交的数据有误
    public static final String DATA_ERROR = "数据错误";
    //校验错误
    public static final String CHECK_ERROR = "校验失败";
    public static final int CHECK_LENGTH = 5;

    //用户传送指静脉数据
    public static final int WY_VEIN_TRANSFER = 107100;
    public static final int VEIN_REGISTER = 105000;
    public static final int VEIN_USER_DEL = 105100;
    public static final int VEIN_USER_UPDATE = 105200;
    public static final int LOAD_DATA_TAKE = 100404;
    public static final int STOP_DATA_TAKE = 100403;
    //直接上楼失败
    public static final int STATE_DIRECTLY_LADDER_fail = 100802;
    //直接上楼成功
    public static final int STATE_DIRECTLY_LADDER_SUCCESS = 100801;
    //直接上楼指令
    public static final int STATE_DIRECTLY_LADDER = 100800;
    //删除指令失败
    public static final int STATE_DELETE_FAIL = 100702;
    //删除指令成功
    public static final int STATE_DELETE_SUCCESS = 100701;
    //删除指令
    public static final int STATE_DELETE = 100700;
    //默认设置指令成功
    public static final int SET_EQUIPMENT_SUCCESS = 100901;
    //默认设置指令失败
    public static final int SET_EQUIPMENT_FAIL = 100902;
    //默认设置指令
    public static final int SET_EQUIPMENT = 100900;

    //直接传送静脉数据
    public static final int SEND_PRIVATE_SCRIT = 101700;
    //密码等加密
    public static final String SET_TIME_SCRIT_STR = "YOUR_TIME_SCRIT_KEY";
    /**
     * Not final and never initialised, so it is false until some code assigns it. Being static,
     * one value is shared by the whole process.
     */
    public static boolean SET_KEY;
    public static final String SET_TIME_PSW_SUCESSE = "设置密码和时间后";
    public static final int SET_TIME_SCRIT = 101600;

    //recod file name
    public static final String CARD_RECORD = "card";
    //recod file name
    public static final String BLE_RECORD = "ble";

    //刷卡指令发送成功
    public static final int STATE_RESULT_LADDER_SUCCESS = 100301;
    //刷卡指令发送超时
    public static final int STATE_RESULT_LADDER_TIMEOUT = 100302;
    //刷卡指令发送失败
    public static final int STATE_RESULT_LADDER_FAIL = 100303;
    //刷卡指令
    public static final int STATE_DATA_LADDER = 100300;

    //脉纹仪注册成功
    public static final int STATE_RESULT_REGISTERED_SUCCESS = 100201;
    //脉纹仪注册失败
    public static final int STATE_RESULT_REGISTERED_FAIL = 100202;
    //脉纹仪注册指令
    public static final int STATE_DATA_REGISTERED = 100200;

    /**
     * The combined label is its own string and is not SET_TIME followed by SET_PSW, so matching it
     * needs this constant.
     */
    public static final String SET_TIME_PSW_STR = "设置时间和密码";

    public static final String SET_TIME = "设置时间";
    public static final String SET_PSW = "设置密码";

    //新版的密码刷卡开梯需要
    public static final int NEW_PSW_OPEN_ELEVATOR = 102400;

    //老版的密码刷卡开梯需要
    public static final int PSW_OPEN_ELEVATOR = 101300;
    //设置静脉个数指令
    public static final int SET_SYSTEM_SWIF = 101000;
    public static final int SET_REGISTER = 101900;
    /**
     * This is SET_REGISTER plus 10, the same step the ELEVATOR_UPDATE codes take from
     * GET_ELEVATOR_INFO.
     */
    public static final int SET_NEW_REGISTER = 101910;
    public static final int UPDATE_Q2_PWD = 102500;
    //静脉设置失败
    public static final int SET_SYSTEM_SWIF_FAIL = 101002;
    //静脉设置成功
    public static final int SET_SYSTEM_SWIF_SUCCESS = 101001;
    /**
     * Four codes that step by 10 from GET_ELEVATOR_INFO (101400): 101410, 101420, 101430 and
     * 101440.
     */
    public static final int ELEVATOR_UPDATE_1 = 101410;
    public static final int ELEVATOR_UPDATE_2 = 101420;
    public static final int ELEVATOR_UPDATE_3 = 101430;
    public static final int ELEVATOR_UPDATE_4 = 101440;
    public static final int USER_INFO_UPDATE = 102000;
    //删除用户
    public static final int USER_DEL = 102100;

    public static final int SETTING = 102200;

    //校验关闭蓝牙指令
    public static final int BLU_OPEN_CLOSE = 102300;

    public static final int UNSUPPORT_ANSY_TYPE = 101500;

    //静脉状态接收
    public static final int STATE_RESULT_TAKE_SUCCESS = 100401;

    public static final int STATE_RESULT_TAKE_FAIL = 100402;

    /**
     * The loss codes follow the layout above: 100500 is the command, 100501 success and 100502
     * failure.
     */
    public static final int STATE_RESULT_LOSS_SUCCESS = 100501;

    public static final int STATE_RESULT_LOSS_FAIL = 100502;
    public static final int STATE_DATA_LOSS = 100500;
    //接收网关数据
    public static final int STATE_DATA_TAKE = 100400;

    //断开连接指令
    public static final int DISCONNECT = 101800;

    public static final String OPEN = "开梯";
    public static final String READ_INFO = "读取设备信息";
    //更新、注册、删除结果
    public static final String SUCESSE = "成功";
    public static final String FAIL = "失败";
    //日期不对需要校时
    public static final String NEED_UPDATE_TIME = "需要校时";
    //信息没有改动不需要更新
    public static final String UPDATE_FAILE = "信息没有变更，不需要更新";
    //密码不对
    public static final String PSW_ERROR = "密码不对";

}
