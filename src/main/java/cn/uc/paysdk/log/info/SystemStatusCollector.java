/*
 * Takes a snapshot of runtime status to send with logs: CPU usage, free RAM, storage, SD card
 * presence and network state. A pending operation trace is added once. buildLogJson calls the two
 * protected builders for device and network status on every call, so each result reflects the
 * moment it was built. Each builder catches its own exceptions, and the keys put before a failure
 * are kept.
 */
package cn.uc.paysdk.log.info;

import android.content.Context;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.APNUtil;
import cn.uc.paysdk.common.utils.NetWorkInfoUtil;
import cn.uc.paysdk.common.utils.OpInfo;
import cn.uc.paysdk.common.utils.RuntimeSystemUtils;
import cn.uc.paysdk.common.utils.StorageUtil;
import cn.uc.paysdk.common.utils.TraceRecord;

import org.json.JSONObject;

/**
 * 系统状态收集器
 * 负责收集系统状态的信息，用于补充服务器端用户信息
 *
 */
public class SystemStatusCollector {
	
	public static final int VERSION = 1;

	public SystemStatusCollector() {
	}

	
	public JSONObject buildLogJson(Context context) {
		JSONObject serializeLog = new JSONObject();
		try {
			// This version is written as the string "1" under the key ver.
			serializeLog.put("ver", VERSION+"");
			serializeLog.put("device", buildDeviceStatusJson());
			serializeLog.put("net", buildNetworkJson(context));
			// TraceRecord.SEND is a shared static flag. It is cleared only after the trace is put,
			// so a failed put leaves it set for the next call.
			if(TraceRecord.SEND){
				serializeLog.put("trace",OpInfo.dumpTrace());
				TraceRecord.SEND = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serializeLog;
	}
	
	/**
	 * 构造设备状态内容
	 * @return 设备内容
	 */
	protected JSONObject buildDeviceStatusJson() {
		JSONObject device = new JSONObject();
		try {
			String cpuRate = RuntimeSystemUtils.readCpuUsageRate();
			device.put("cpu_rate",cpuRate);
			long freeMemSize = RuntimeSystemUtils.getSysRamFreeMemSize(CommonVars.context);
			// Free RAM is stored as a raw number, while the storage sizes below go through
			// StorageUtil.formatSize.
			device.put("ram_free", freeMemSize);
			long inmem = StorageUtil.getInternalStorageAvaliableSize(CommonVars.context);
			device.put("inmem", StorageUtil.formatSize(inmem));
			boolean hasSDCard = StorageUtil.isSDCardAvaliable();
			// Booleans and numbers in this section are stored as strings.
			device.put("sdcard", hasSDCard+"");
			String exmem = StorageUtil.formatSize(StorageUtil.getExternalStorageAvaliableSize(CommonVars.context));
			device.put("exmem", exmem);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return device;
	}
	
	/**
	 * 构造网络状态内容
	 * @param context 环境
	 * @return 网络内容
	 */
	protected JSONObject buildNetworkJson(Context context) {
		JSONObject net = new JSONObject();
		try {
			// RSSI and connectivity read CommonVars.context, while the APN uses the context passed
			// in.
			int rssi = NetWorkInfoUtil.getRssi(CommonVars.context);
			net.put("rssi", rssi+"");
			boolean isConnect = NetWorkInfoUtil.isNetworkAvailableAndConnected(CommonVars.context);
			net.put("connected", isConnect+"");
			String apn = APNUtil.getApnName(context);
			net.put("apn", apn );
		} catch (Exception e) {
			e.printStackTrace();
		}
		return net;
	}
	
}
