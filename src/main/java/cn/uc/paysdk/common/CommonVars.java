/*
 * Holds process-wide static state for the payment SDK: build constants, business-id codes, device
 * and SIM identifiers, and the values passed in at start-up. initVars fills this state in one
 * pass. First, preparePublicVars stores the application context and the activity and reads device
 * data through helper utilities. Then the log server address is taken from stored user data when
 * one is set, and the remaining values come from the init Bundle. Other code reads these fields
 * directly, so they keep their defaults until initVars has run.
 */
package cn.uc.paysdk.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.paysdk.common.utils.APNUtil;
import cn.uc.paysdk.common.utils.DeviceInfoUtil;
import cn.uc.paysdk.common.utils.SIMCardInfoUtil;
import cn.uc.paysdk.common.utils.SystemInfoUtil;
import cn.uc.paysdk.face.commons.SDKError;

public class CommonVars {
	public static final String PACKAGE_NAME_PREFIX = "cn.uc.paysdk";

	public static Context context;
	public static Activity activity;
	public static final boolean release = false;
	public static boolean debugMode = false;
	public static String SDK_VERSION = "7.0.1.0";// sdkVersion
	public static final String SDK_SHELL_VERSION = "7.0.1.0";

	public static String GAME_SDK_VER = ""; // 游戏调用的sdk版本号
	public static String CHANNEL_ID = ""; // 渠道id

	/**
	 * Starts as JY, but initVars replaces it with the Bundle's biz_id, which is null when that key
	 * is absent.
	 */
	public static String GAME_BIZ_ID = CommonVars.BIZ_JY; // 游戏业务id
	public static final String BIZ_FT = "FT";
	public static final String BIZ_AP = "AP";
	public static final String BIZ_JY = "JY";
	public static final String BIZ_DAS = "DAS";
	public static final String BIZ_DAO = "DAO";
	public static final String BIZ_PP = "PP";

	public static String GAME_SDK_CI = ""; // 游戏调用sdk的Ci
	public static String USER_ID = "";
	public static String UCID = "";
	public static String GAME_ID = "";
	public static String UTDID = "";

	public static String EQUIPMENT_OS_NAME = "Android";
	public static String EQUIPMENT_OS; // 操作系统版本号
	public static String EQUIPMENT_IMEI = ""; // IMEI号
	public static String EQUIPMENT_MAC; // MAC地址
	public static String EQUIPMENT_MODEL;// 手机型号
	public static String NETWORK_TYPE; //3G 还是 wifi
	public static String InstallList = "";

	public static String SIM_OPERATOR; // SIM运营商名称
	public static String PHONE_IMSI = "";
	public static String PHONE_NUMBER = ""; //手机号码

	public static String SIM_ICCID = ""; //SIM卡序列号
	//上传日志的地址
	public static String LOG_SERVER = "https://logs.example/psdk/logv3.htm";
	/**
	 * 多管家接入模式
	 */
	public static int INTEGRATION_MODE; //多管家接入    单管家接入
	/**
	 * After initVars, INTEGRATION_MODE holds the parsed integration_mode value, or 0 when that
	 * value is empty or not a number.
	 */
	public static final int MODE_MUTIL_INTEGRATION = 1;
	public static final int MODE_SINGLE_INTEGRATION = 0;
	
	public static final int GUI_STYLE_0 = 0;//跳收银台
	public static final int GUI_STYLE_1 = 1;//弹渠道
	
	
	/**
	 * 是否 直接显示渠道，不显示收银台
	 */
	public static boolean isPopPay() {
		//默认收银台 加 弹渠道，  
		return true;
	}
	
	/**
	 * True only when biz_id equals JY and ucid is non-empty; for example, biz_id JY with an empty
	 * ucid gives false. initParams must not be null.
	 */
	public static boolean isLoginSDKInit(Bundle initParams) {
		final boolean isJy = BIZ_JY.equals(initParams.getString("biz_id"));
		final boolean hasUcid = !TextUtils.isEmpty(initParams.getString("ucid"));
		return isJy && hasUcid;
	}
	
	private static void preparePublicVars(Context cxt) {
		CommonVars.context = cxt.getApplicationContext();
		// The cast requires cxt to be an Activity; any other Context throws ClassCastException
		// here, after the context field is already set and before any device field is read.
		activity = (Activity) cxt;
		SIM_OPERATOR = "";
		EQUIPMENT_MAC = DeviceInfoUtil.getMACAddress(CommonVars.context);
		EQUIPMENT_MODEL=DeviceInfoUtil.getPhoneStyle(CommonVars.context);
		EQUIPMENT_OS = SystemInfoUtil.getSysVersion(CommonVars.context);
		NETWORK_TYPE=APNUtil.getApnName(CommonVars.context);
		preparePublicVars4Permission();
	}

	/**
	 * Reads IMEI, IMSI and the SIM serial through the stored context, so preparePublicVars must
	 * have set context first; since it is public, it can be called again on its own to refresh
	 * just these three fields.
	 */
	public static void preparePublicVars4Permission() {
		EQUIPMENT_IMEI = DeviceInfoUtil.getIMEICode(context);
		PHONE_IMSI = DeviceInfoUtil.getIMSICode(context);
		SIM_ICCID= SIMCardInfoUtil.getSN(context);
	}
	
	public static SDKError initVars(Context cxt,Bundle initParams) {
		preparePublicVars(cxt);
		//如果配置有logServer，优先使用logServer
		String logServer = SharePreferenceCustom.getUserdata(cxt,"logServer");
		if(!TextUtils.isEmpty(logServer)){
			LOG_SERVER = logServer;
		}
		
		debugMode = initParams.getBoolean("debug_mode", false);
		
		// Bundle.getString returns null for a missing key, so these fields can become null instead
		// of keeping their empty defaults.
		GAME_SDK_VER = initParams.getString("game_sdk_ver");
		CHANNEL_ID = initParams.getString("channel_id");
		String integrationMode = initParams.getString("integration_mode");
		if(!TextUtils.isEmpty(integrationMode)){
			try {
				// For example, "1" gives MODE_MUTIL_INTEGRATION and "x" falls back to single mode;
				// any other integer, such as 5, is stored unchanged.
				INTEGRATION_MODE = Integer.parseInt(integrationMode);
			} catch (NumberFormatException e) {
				INTEGRATION_MODE = CommonVars.MODE_SINGLE_INTEGRATION;
			}
		} else {
			INTEGRATION_MODE = CommonVars.MODE_SINGLE_INTEGRATION;
		}
				
		USER_ID = initParams.getString("user_id");
		UCID =initParams.getString("ucid");
		UTDID =initParams.getString("utdid");
		
		GAME_BIZ_ID = initParams.getString("biz_id"); // bizid

		
		// Every path returns null.
		return null;
	}

}
