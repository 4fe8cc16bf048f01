package cn.tornevia.sdk.shell.even;

/**
 * 事件接收者,以 @Subscribe(event = N) 标注的方法接收事件
 */
public class SDKEventReceiver {
}
