/*
 * Shared JSON encoding for stat and ANR logs. Each LogRecord becomes an object with class, msg,
 * detail, code, level and errtime, the base object comes from LogInfoCollector, and plain JSON
 * objects are wrapped in an array unchanged. Subclasses only choose the type code passed up to
 * JsonLogFormatter.
 */
package cn.uc.paysdk.log.serializer;

import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogRecord;
import cn.uc.paysdk.log.info.LogInfoCollector;
import cn.uc.paysdk.log.output.JsonLogFormatter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各类型日志共用的序列化: 附带 LogInfoCollector 的设备与应用信息
 */
abstract class RecordSerializer extends JsonLogFormatter {

    RecordSerializer(int logType) {
        super(logType);
    }

    @Override
    protected JSONArray encodeRecords(List<LogRecord> data) {
        JSONArray array = new JSONArray();
        for (LogRecord record : data) {
            try {
                // The class is rebuilt from prefix and suffix, so a name without an underscore
                // gets a trailing underscore, for example "boot_". A null msg leaves the msg key
                // out, because JSONObject.put with null removes the name. Duration, gameId and
                // network are not written.
                array.put(new JSONObject().put("class", record.getClassPrefix() + "_" + record.getClassSuffix())
                        .put("msg", record.getMsg()).put("detail", record.getDetail()).put("code", record.getCode())
                        .put("level", record.getLevel()).put("errtime", record.getErrTime()));
            } catch (JSONException e) {
                // A record that fails to encode is skipped, and the rest still go into the array.
                e.printStackTrace();
            }
        }
        return array;
    }

    @Override
    protected JSONObject buildBaseJson(LogContext.LogParams logParams) {
        return new LogInfoCollector().buildJson(logParams);
    }

    @Override
    protected JSONArray encodeJsonObjects(List<JSONObject> data) {
        // Wraps the list in a JSONArray in the same order.
        return new JSONArray(data);
    }
}
