/*
 * Stores log entries in files, one file per log type and day, and uploads each file to the log
 * server as a single batch. writeLogFile appends one record through writeLogEntry, which writes a
 * 4-byte length followed by the UTF-8 bytes; readLogEntries and countLogStreamEntries walk that
 * same framing back. buildLogFileName puts a type prefix and a date into each file name.
 * getSerializer picks a serializer from the prefix, and parseLogFileDate recovers the date.
 * uploadLogFile reads the entries, serializes them, posts them to CommonVars.LOG_SERVER and can
 * then delete the file, while the static sequence and LogContext.sIsUploadSuccess hold state
 * across calls.
 */
package cn.uc.paysdk.log.info;

import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.common.utils.DateUtil;
import cn.uc.paysdk.common.utils.LogUploadUtil;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogSerializer;
import cn.uc.paysdk.log.serializer.AnrLogSerializer;
import cn.uc.paysdk.log.serializer.FatalLogSerializer;
import cn.uc.paysdk.log.serializer.StatLogSerializer;
import cn.uc.paysdk.log.serializer.SysLogSerializer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *  @class LogFileManager
 *  @brief 管理Log文件
 */
public class LogFileManager {

	private static final String TAG = "LogUtil";
	public static final String UPLOAD_SUFFIX = "_upload";
	
	public static final String TYPE_SYS = "sys";
	public static final String TYPE_STAT = "stat";
	public static final String TYPE_MARK = "mark";
	public static final String TYPE_FATAL = "fatal";
	public static final String TYPE_ANR = "anr";
	
	/**
	 * Its length, 14, is what parseLogFileDate uses to recognise the timestamp inside an upload
	 * name.
	 */
	static final String DATETIME_PATTERN = "yyyyMMddHHmmss";
	static final int DATETIME_LENGTH = DATETIME_PATTERN.length();
	
	/**
	 * Its length, 8, marks the date part of a local log name such as sys_20130412_log.
	 */
	static final String DATE_PATTERN = "yyyyMMdd";
	static final int DATE_LENGTH = DATE_PATTERN.length();
	
	/**
	 * This is 2^30 = 1073741824, the largest suffix nextSequence returns before it wraps to 0.
	 */
	static final int MAX_SEQUENCE = (int)(Math.pow(2, 30));
	/**
	 * This counter is shared by all callers and starts at 0, so the first upload name ends in
	 * _upload1.
	 */
	private static int sequence = 0;
	
	/**格式化时间为 yyyy-MM-dd HH:mm:ss 格式*/
	public static String formatTime(Date date) {
		return DateUtil.format(date, "yyyy-MM-dd HH:mm:ss");
	}
	
	/**格式化日期*/
	public static String formatDate(Date date, String pattern) {
		return DateUtil.format(date, pattern);
	}
	
	/**
	 * 读取log文件条目
	 * @param src log文件输入流
	 * @return 解析后的log json数组
	 */
	public static JSONArray readLogEntries(InputStream src) {
		DataInputStream in = null;
		JSONArray listEntries = new JSONArray();
		try{
			in = new DataInputStream(src);
			// Each record is a 4-byte big-endian length followed by that many UTF-8 bytes,
			// matching writeLogEntry. Any exception, such as a truncated length, stops the loop,
			// and the entries read so far are still returned.
			while(in.available() > 0){
				int logLen = in.readInt();
				byte[] entries = new byte[logLen];
				// A short read only logs a warning, and the buffer is still decoded and added as
				// an entry.
				if(in.read(entries) != logLen){
					Log.w(TAG, "read log error");
				}
				String logEntry = new String(entries, "UTF-8");
				// Putting at index length() appends the entry at the end of the array.
				listEntries.put(listEntries.length(), logEntry);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Closing the wrapper also closes src, so the caller cannot reuse that stream
			// afterwards.
			StreamUtil.close(in);
		}
		
		return listEntries;
	}
	
	/**
	 * 写log到指定文件
	 * @param path log文件路径
	 * @param content Log内容
	 * @return 是否写入成功
	 */
	public static boolean writeLogFile(String path, String content) {
		FileOutputStream fos;
		try {
			boolean prepared = false;
			File file = new File(path);
			// The parent directory is only checked or created when the file is missing.
			// FileOutputStream then creates the file itself. A bare name such as sys_20130412_log
			// has no parent, so the method returns false.
			if(!file.exists()){
				File parentDir = file.getParentFile();
				if(parentDir == null){
					Log.e(TAG, "getParentFile result in null, path:" + path);
				}else if(parentDir.exists() || parentDir.mkdirs()){
					prepared = true;
				}else {
					Log.e(TAG, "mkdir|createNewFile for writeLog to path:"+path+" failed!");
				}
			}else {
				prepared = true;
			}
			
			if(!prepared) return false;
			
			// append mode
			fos = new FileOutputStream(path,true);
			return writeLogEntry(fos, content);
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 按照格式写一条Log
	 * @param out log保存文件的写入流
	 * @param content Log的内容，Json格式，utf-8编码
	 * @return 是否写入成功
	 */
	public static boolean writeLogEntry(OutputStream out,String content) {
		DataOutputStream writer = null;
		try {
			writer = new DataOutputStream(out);
			// The prefix counts bytes, not characters. For example, a single Chinese character
			// writes the length 3 and then 3 bytes, 7 bytes in all.
			writer.writeInt(content.getBytes("UTF-8").length);
			writer.write(content.getBytes("UTF-8"));
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}finally{
			// Closing the DataOutputStream closes out too, so each stream passed in carries
			// exactly one entry.
			StreamUtil.close(writer);
		}
		return true;
	}
	
	/**
	 * 计算日志条目
	 * @param path log文件路径
	 * @return log条目数
	 */
	public static int countLogFileEntries(String path) {
		try {
			// Any failure, such as a missing file, is reported as 0 entries.
			return countLogStreamEntries(new FileInputStream(path));
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public static int countLogStreamEntries(InputStream src) {
		int count = 0;
		DataInputStream in = null;
		try {
			in = new DataInputStream(src);
			// Each payload is skipped without being decoded, so only the length prefixes are read.
			// A record counts once its length has been read.
			while(in.available() > 0){
				int len = in.readInt();
				in.skipBytes(len);
				count++;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			StreamUtil.close(in);
		}
		
		return count;
	}
	
	/**
	 * 生成日志文件名 
	 * @param type 日志类型
	 * @return log文件名称，例如：sys_20130412_log
	 */
	public static String buildLogFileName(int type) {
		String logName = "";
		String logType = "";
		// The codes 1 to 5 map to sys, stat, mark, fatal and anr. Any other code leaves the type
		// empty and gives a name like _20130412_log.
		switch(type){
		case 1:
			logType = TYPE_SYS;
			break;
		case 2:
			logType = TYPE_STAT;
			break;
		case 3:
			logType = TYPE_MARK;
			break;
		case 4:
			logType = TYPE_FATAL;
			break;
		case 5:
			logType = TYPE_ANR;
			break;
		default:
			break;
		}
		
		// The date comes from the current clock, so a new file name starts each day.
		logName = logType + "_"+ formatDate(new Date(), "yyyyMMdd")+"_log";
		
		return logName;
	}
	
	/**
	 * 上传的日志名称
	 * @param logFileName 本地日志名称
	 * @return 上传日志名称 格式：sys_20131122101010_upload1
	 */
	public static String buildUploadName(String logFileName) {
		// Every run of 8 digits is replaced by the current 14-digit timestamp. For example,
		// sys_20130412_log with sequence 1 becomes sys_20131122101010_log_upload1.
		String uploadName = logFileName.replaceAll("[0-9]{8}", formatDate(new Date(), "yyyyMMddHHmmss"));
		uploadName += UPLOAD_SUFFIX+nextSequence();
		return uploadName;
	}
	
	private static int nextSequence() {
		sequence++;
		if(sequence > MAX_SEQUENCE){
			sequence = 0;
		}
		return sequence;
	}
	
	/**
	 * 解析Log日志中的创建日期
	 * @param logName 日志名称，例如：sys_20130412_log
	 * @return 创建日期
	 */
	public static Date parseLogFileDate(String logName) {
		if(TextUtils.isEmpty(logName)) return null;
		String[] parts = logName.split("_");
		if(parts == null || parts.length < 2) return null;
		// The second underscore-separated part holds the date. A length of 14 is parsed as date
		// and time, a length of 8 as a date, and any other length returns null.
		String dateTime = parts[1];
		int index  = -1;
		String pattern = null; 
		if(dateTime.length() == DATETIME_LENGTH){
			index  = DATETIME_LENGTH;
			pattern = DATETIME_PATTERN;
		}else if(dateTime.length() == DATE_LENGTH){
			index  = DATE_LENGTH;
			pattern = DATE_PATTERN;
		}
		if(index > 0 && !TextUtils.isEmpty(pattern)){
			try {
				return DateUtil.parse(dateTime.substring(0, index), pattern);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * 上传本地日志并删除
	 * @param logPath 日志
	 * @param shouldDelete 上传成功后是否删除
	 * @return 是否处理完成（读取或序列化出错时返回false）
	 */
	public static boolean uploadLogFile(String logPath, boolean shouldDelete) {
		File logFile = null;
		FileInputStream in = null;
		String data = null;
		try{
			logFile = new File(logPath);
			// A file that does not exist counts as handled, and the method returns true.
			if (logFile != null && logFile.exists()) {
				in = new FileInputStream(logFile);
				JSONArray logEntries = readLogEntries(in);
				
				// The serializer is chosen from the file name. A name with no matching prefix,
				// such as mark, gets no serializer, the call ends in the catch-all, and the method
				// returns false.
				data = serializeLog(logPath,logEntries);
				// An empty batch skips posting, keeps the file and still returns true.
				if(!TextUtils.isEmpty(data)){
					String httpurl = CommonVars.LOG_SERVER;
					String host = getHost(CommonVars.LOG_SERVER);
					boolean hasIpUrl = false; //首次上传失败，需重试
					// The shared flag is reset so that it reflects only this upload.
					LogContext.sIsUploadSuccess = false;
					if(!TextUtils.isEmpty(httpurl)){
						try {
							Log.d("HTTPDNS_LOG", "Shell上传日志："+httpurl);
							// For the first attempt, only an IOException sets hasIpUrl, which
							// allows the second attempt below.
							LogContext.sIsUploadSuccess = LogUploadUtil.postLogToRemoteServerByBatch(CommonVars.LOG_SERVER, data);
						} catch (IOException e) {
							
							Log.d("HTTPDNS_LOG", "Shell上传日志失败："+httpurl+e.getMessage());
							host = getHost(CommonVars.LOG_SERVER);//上传失败，再次根据访问host
							hasIpUrl = true;
						} catch (NullPointerException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// The second post runs only after an IOException on the first one and only
					// when a host could be parsed. It posts to CommonVars.LOG_SERVER again.
					if(!TextUtils.isEmpty(host) && hasIpUrl){
						try {
							String logUrl = CommonVars.LOG_SERVER;
							Log.d("HTTPDNS_LOG", "使用IP上传日志："+logUrl);
							LogContext.sIsUploadSuccess = LogUploadUtil.postLogToRemoteServerByBatch(logUrl, data);
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if(LogContext.sIsUploadSuccess){
						Log.d("HTTPDNS_LOG", "上传日志成功");
					}

					// The file is deleted only when a post succeeded and the caller asked for
					// deletion. The method returns true whether or not the upload succeeded.
					if(LogContext.sIsUploadSuccess&&shouldDelete){
						logFile.delete();
					}
				}
				return true;
			}else {
				// 文件不存在，返回上传成功
				return true;
			}
		}catch(JSONException e){
			// 日志内容无法序列化，直接删除
			logFile.delete();
		}catch(Throwable e){
			e.printStackTrace();
			Log.e(TAG,"upload failed:"+e.toString());
		}finally{
			// readLogEntries has already closed this stream through its wrapper.
			StreamUtil.close(in);
		}
		return false;
	}
	
	private static String serializeLog(String logPath,JSONArray logEntries) throws JSONException{
		LogSerializer serializer = getSerializer(logPath);
		return serializer.formatBatch(LogContext.getInstance(),logEntries);
	}
	
	private static LogSerializer getSerializer(String logPath) {
		// The last path segment is the file name. Its prefix decides between the sys, stat, fatal
		// and anr serializers.
		String[] parts = logPath.split(File.separator);
		if(parts != null && parts.length > 0){
			String logName = parts[parts.length - 1];
			if(logName.startsWith(TYPE_SYS)){
				return new SysLogSerializer();
			}else if(logName.startsWith(TYPE_STAT)){
				return new StatLogSerializer();
			}else if(logName.startsWith(TYPE_FATAL)){
				return new FatalLogSerializer(); 
			}else if(logName.startsWith(TYPE_ANR)){
				return new AnrLogSerializer();
			}
		}
		return null;
	}
	/**
	 * 解析上传地址的host
	 * @param url 上传地址字符串
	 * @return host，解析失败返回空串
	 */
	public static String getHost(String url) {
		String host  = "";
		try {
			URL addUrl = new URL(url);
			host = addUrl.getHost();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return host;
	}

	
}
