package cn.tornevia.sdk.shell.param;

import java.util.HashMap;

/**
 * 调用游戏 SDK 的参数
 */
public class SDKParams extends HashMap<String, Object> {
}
