/*
 * Mutable bean for one log entry, filled by Logger and read by the serializers and appenders. The
 * class name is stored split at its first underscore so serializers can join it back as
 * prefix_suffix. Most string fields default to empty, but msg and gameId start as null.
 */
package cn.uc.paysdk.log;

/**
 * 一条日志,class 名为 前缀_后缀
 */
public class LogRecord {

    private String classPrefix = "";
    private String classSuffix = "";
    private String msg;
    private String detail = "";
    private String code = "";
    private int level;
    private String errTime = "";
    private long duration;
    private String gameId;
    /**
     * Has a setter but no getter, so nothing shown here reads it back.
     */
    private String network = "";

    public void setClassName(String className) {
        // Splits at the first underscore only. "anr_block" gives anr and block, "mark_pay_init"
        // gives mark and pay_init, and a name without an underscore stays whole in the prefix with
        // an empty suffix. A null name throws.
        int index = className.indexOf('_');
        classPrefix = index < 0 ? className : className.substring(0, index);
        classSuffix = index < 0 ? "" : className.substring(index + 1);
    }

    public String getClassPrefix() {
        return classPrefix;
    }

    public String getClassSuffix() {
        return classSuffix;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getErrTime() {
        return errTime;
    }

    public void setErrTime(String errTime) {
        this.errTime = errTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setNetwork(String network) {
        this.network = network;
    }
}
