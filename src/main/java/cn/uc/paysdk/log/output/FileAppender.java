/*
 * Writes each log record, encoded from JSON, to a file in an external or internal log directory
 * chosen by free space. append queues the write on a shared executor, while appendNow writes on
 * the caller's thread. Both go through writeLog, which cleans old logs and retries once when no
 * directory has room, then hands the record to the fallback appender. After a write, the roll
 * policy may have the file renamed to an upload name and the rename listener told the new path.
 */
package cn.uc.paysdk.log.output;

import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.NetWorkInfoUtil;
import cn.uc.paysdk.common.utils.TraceRecord;
import cn.uc.paysdk.log.FallbackAppender;
import cn.uc.paysdk.log.LogCleaner;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogRecord;
import cn.uc.paysdk.log.RenameListener;
import cn.uc.paysdk.log.info.LogFileManager;
import cn.uc.paysdk.log.info.SystemStatusCollector;

import java.io.File;
import java.util.Date;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class FileAppender extends LogAppender {

	private static Executor executor = LogContext.FILE_EXECUTOR;

	private final static String TAG = "FileAppender";

	/**
	 * The field is static, so replacing it changes the executor for every FileAppender instance.
	 */
	static void setExecutor(Executor executor) {
		FileAppender.executor = executor;
	}

	String fileName;
	private RollPolicy rollPolicy;
	private FallbackAppender nextAppender;
	private RenameListener renameListener;

	public void setRollPolicy(RollPolicy rollPolicy) {
		this.rollPolicy = rollPolicy;
	}

	public RollPolicy getRollPolicy() {
		return this.rollPolicy;
	}

	public void setNextAppender(FallbackAppender appender) {
		this.nextAppender = appender;
	}

	public void setRenameListener(RenameListener listener) {
		this.renameListener = listener;
	}

	public RenameListener getRenameListener() {
		return this.renameListener;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return this.fileName;
	}

	@Override
	public void append(final LogContext context, final LogRecord record) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					writeLog(context, true, record);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void appendNow(LogContext context, LogRecord record) {
		try {
			writeLog(context, true, record);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}


	private void writeLog(LogContext context, boolean allowClean, LogRecord record) {
		String targetDir = null;
		// This do-while(false) is a block left by break. The external path is kept only if it
		// exists and shared space strictly exceeds the minimum; equal space, e.g. 100 against a
		// minimum of 100, falls through to the internal path.
		do {
			targetDir = context.getExternalLogPath();
			if (targetDir == null) {
				break;
			}
			long currentShareStorageSpace = context.getSystemProxy().getShareStorageSpace();
			long flagShareStorageSpace = context.getConfig().getMinShareStorageSpace();
			if (currentShareStorageSpace > flagShareStorageSpace) {
				break;
			}
			targetDir = null;
		} while (false);
		if (targetDir == null) {
			targetDir = context.getInternalLogPath();
			if (targetDir != null) {
				long currentPrivateStorageSpace = context.getSystemProxy().getPrivateStorageSpace();
				long flagPrivateStorageSpace = context.getConfig().getMinPrivateStorageSpace();
				// The internal path gets the same strict greater-than test against the
				// private-space minimum.
				if (currentPrivateStorageSpace > flagPrivateStorageSpace) {
				} else {
					targetDir = null;
				}
			}
		}

		if (targetDir == null) {
			Log.w(TAG, "没有可用存储空间");
			if (allowClean) {
				Log.d(TAG, "开始旧日志检查删除");
				// The retry passes allowClean as false, so recursion stops after one extra
				// attempt.
				LogCleaner.clean(context, new OldLogFilter(new Date(), 1));
				// 再次尝试保存数据
				writeLog(context, false, record);
			} else {
				// 降级处理
				if (nextAppender != null) {
					// With no fallback set, a record that still finds no space after cleaning is
					// dropped.
					nextAppender.append(context, record);
				}
			}
			return;
		}

		String fullname = targetDir + File.separator + fileName;

		String logJson = toJson(record);

		// A null record or an empty message gives null JSON, and nothing is written.
		if (TextUtils.isEmpty(logJson)) {
			return;
		}
		LogFileManager.writeLogFile(fullname, logJson);

		if (rollPolicy != null && rollPolicy.shouldRoll(fullname)) {
			// Without a rename listener the file never rolls, even when the policy asks for it.
			if (renameListener != null) {
				// 滚动文件
				// 开始旧日志检查删除
				LogCleaner.cleanOldLogs(context);
				String destName = targetDir + File.separator + LogFileManager.buildUploadName(fileName);
				File sourceFile = new File(fullname);
				File destFile = new File(destName);
				// If the rename fails, the file keeps its current name and the listener is not
				// called.
				if (sourceFile.renameTo(destFile)) {
					renameListener.onRenamed(destName);
				} else {

					Log.e(TAG, "重命名文件失败 from:" + fullname + " to:" + destName);

				}
			}
		}
	}

	private String toJson(LogRecord record) {
		JSONObject json = new JSONObject();
		if (record == null || TextUtils.isEmpty(record.getMsg())) {
			return null;
		}
		// The class code joins prefix and suffix with an underscore, e.g. "pay" and "init" give
		// "pay_init".
		String code = record.getClassPrefix() + "_" + record.getClassSuffix();
		try {
			json.put("class", code);
			json.put("msg", record.getMsg());
			json.put("detail", record.getDetail());
			json.put("code", record.getCode());
			json.put("level", record.getLevel());
			json.put("errtime", record.getErrTime());
			json.put("network", NetWorkInfoUtil.getSubTypeName(CommonVars.context));
			json.put("duration", record.getDuration());
			
			if (CommonVars.MODE_MUTIL_INTEGRATION == CommonVars.INTEGRATION_MODE) {
				
				// The global game id is written into the record itself, not only into the JSON.
				if (TextUtils.isEmpty(record.getGameId())) {
					record.setGameId(CommonVars.GAME_ID);
				}
				json.put("gameid", record.getGameId());
			}
			
			// Levels 4, 6 and 7 attach a runtime status snapshot; 6 and 7 also set the global
			// TraceRecord.SEND flag.
			if (4 == record.getLevel() || 6 == record.getLevel() || 7 == record.getLevel()) {
				if (6 == record.getLevel() || 7 == record.getLevel()) {
					TraceRecord.SEND = true;
				}
				SystemStatusCollector systemInfoCollector = new SystemStatusCollector();
				json.put("runtime", systemInfoCollector.buildLogJson(CommonVars.context));
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// On a JSONException, the fields put so far stay in the object, and that partial object is
		// still encoded.
		return encode(json.toString());
	}

}
