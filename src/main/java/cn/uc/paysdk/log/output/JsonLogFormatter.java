package cn.uc.paysdk.log.output;

import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogRecord;
import cn.uc.paysdk.log.LogSerializer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the upload envelope: type as a string, user identifiers, and "data" holding the records'
 * JSON array as a string.
 */
public abstract class JsonLogFormatter implements LogSerializer {
	private final int logType;

	public JsonLogFormatter(int logType) {
		this.logType = logType;
	}

	
	@Override
	public String format(LogContext context, LogRecord record) {


		JSONObject log = new JSONObject();
		try{
			// "base" is included only while LogContext.sIsUploadSuccess is false.
			if(!LogContext.sIsUploadSuccess)
				log.put("base", buildBaseJson(context.getSystemProxy()).toString());

			List<LogRecord> list = new ArrayList<LogRecord>();
			list.add(record);
			JSONArray array = encodeRecords(list);
			log.put("type", logType+"");
			log.put("userid", context.getSystemProxy().getUserId());
			log.put("ucid", context.getSystemProxy().getUcid());
			log.put("data", array.toString());
			log.put("utdid", context.getSystemProxy().getUtdid());

		}catch (Throwable ex){
			ex.printStackTrace();
		}
		return log.toString();
	}



	@Override
	public String formatBatch(LogContext context, JSONArray data ) throws JSONException{

		// Runs outside the try, so one undecodable entry makes the whole batch throw.
		List<JSONObject> list = decodeJsonObjects(data);
		JSONObject log = new JSONObject();

		// Null or empty input yields "{}" with no type or ids.
		if (list == null || list.isEmpty()) {
			return log.toString();
		}

		try{

			if(!LogContext.sIsUploadSuccess)
				log.put("base", buildBaseJson(context.getSystemProxy()).toString());

			JSONArray array = encodeJsonObjects(list);
			log.put("type", logType+"");
			log.put("userid", context.getSystemProxy().getUserId());
			log.put("ucid", context.getSystemProxy().getUcid());
			log.put("data", array.toString());
			log.put("utdid", context.getSystemProxy().getUtdid());

		}catch (Throwable ex){
			ex.printStackTrace();
		}

		return log.toString();

	}



	/**
	 * Same decoding as decodeJsonObjects, but into LogRecord. "class" is required (getString
	 * throws); other fields default when absent.
	 */
	@Deprecated 
	private List<LogRecord> decodeRecords(JSONArray data) throws JSONException {
		List<LogRecord> list = null;
		if (data != null) {
			list = new ArrayList<LogRecord>();

			JSONObject json = new JSONObject();
			for (int i = 0; i < data.length(); i++) {
				String text = data.getString(i);
				try {
					text = LogContext.M9_LOG_ENCODER.decrypt(text);
					json = new JSONObject(text);
				} catch (Throwable e) {
					text = LogContext.M9_LOG_ENCODER.decode(text);
					json = new JSONObject(text);
				}
				LogRecord record = new LogRecord();
				record.setClassName(json.getString("class"));
				record.setCode(json.optString("code"));
				record.setLevel(json.optInt("level"));
				record.setErrTime(json.optString("errtime"));
				record.setDetail(json.optString("detail"));
				record.setMsg(json.optString("msg"));
				record.setNetwork(json.optString("network"));
				record.setGameId(json.optString("gameid"));
				list.add(record);
			}
		}
		return list;
	}


	/**
	 * Each entry is first tried with decrypt; on any failure it is tried with decode. If decoding
	 * or parsing fails there, the exception propagates.
	 */
	private List<JSONObject> decodeJsonObjects(JSONArray data) throws JSONException {
		List<JSONObject> list = null;
		if (data != null) {
			list = new ArrayList<JSONObject>();

			JSONObject json = new JSONObject();
			for (int i = 0; i < data.length(); i++) {
				String text = data.getString(i);
				try {
					text = LogContext.M9_LOG_ENCODER.decrypt(text);
					json = new JSONObject(text);
				} catch (Throwable e) {
					text = LogContext.M9_LOG_ENCODER.decode(text);
					json = new JSONObject(text);
				}
				list.add(json);
			}
		}
		return list;
	}

	protected abstract JSONArray encodeRecords(List<LogRecord> data);

	protected abstract JSONObject buildBaseJson(LogContext.LogParams logParams);
	
	protected abstract JSONArray encodeJsonObjects(List<JSONObject> data);
	
}
