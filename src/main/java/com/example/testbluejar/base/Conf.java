package com.example.testbluejar.base;

/**
 * The app's own settings handed to XMTClientSDK and to the vein entities.
 */
public class Conf {
    // SDK key passed to XMTClientSDK; placeholder, a real key comes from the SDK's maker
    public static final String KEY = "YOUR_SDK_KEY";

    // 静脉用户的有效期起始时间 / 截至时间 (yyyyMMddHHmmss)
    public static final String YXQSTART = "20180101000000";
    public static final String YXQEND = "20991231235959";
}
