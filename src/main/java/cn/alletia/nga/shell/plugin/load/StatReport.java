/*
 * Builds a tree of timing and parameter records for one operation. Each node keeps a string map of
 * params, a list of child nodes and a payload of type T. recordAction and addActionStep measure
 * elapsed time from lastTime, so setLastTime should get the start timestamp first or the first
 * costTime is counted from epoch zero. getAllParams flattens the children into maps in the shape
 * StatReporter's load reports take as child reports.
 */
package cn.alletia.nga.shell.plugin.load;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class StatReport<T> {

    private final Collection<StatReport<?>> children = new ArrayList<>();
    private final Map<String, String> params = new HashMap<>();

    private T data;
    private long lastTime;

    public StatReport(T data) {
        this.data = data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /**
     * Reads the code written by setCodeAndMsg; a missing or non-numeric value makes
     * Integer.valueOf throw, which is swallowed, so the result is 0.
     */
    public int getCode() {
        String code = params.get(TechStat.CODE);
        try {
            return Integer.valueOf(code);
        } catch (Throwable e) {
        }
        return 0;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public String getMsg() {
        return params.get(TechStat.MSG);
    }

    public void putInt(String k, int v) {
        params.put(k, String.valueOf(v));
    }

    public void putBoolean(String k, boolean v) {
        params.put(k, String.valueOf(v));
    }

    public void putLong(String k, long v) {
        params.put(k, String.valueOf(v));
    }

    public void putString(String k, String v) {
        params.put(k, v);
    }

    public void putObject(String k, Object o) {
        if (o != null) {
            params.put(k, String.valueOf(o));
        }
    }

    /**
     * The literal "code" and "msg" keys equal TechStat.CODE and TechStat.MSG, which is what lets
     * getCode and getMsg read them back; the message is built with String.format, so msgFormat
     * must be a valid format for args.
     */
    public void setCodeAndMsg(int code, String msgFormat, Object... args) {
        params.put("code", String.valueOf(code));
        params.put("msg", String.format(msgFormat, args));
    }

    /**
     * costTime is the gap since lastTime, e.g. lastTime 1000 and now 1250 gives "250". Only one
     * action is kept on this node, since a second call overwrites both keys; lastTime then moves
     * to now so the next step is timed from here.
     */
    public void recordAction(StatAction action) {
        params.put("costTime", String.valueOf(System.currentTimeMillis() - lastTime));
        params.put("action", action.getAction());
        lastTime = System.currentTimeMillis();
    }

    /**
     * Null and the node itself are refused, so a node never lists itself as its own child.
     */
    public void addChild(StatReport<?> child) {
        if (child != null && this != child) {
            children.add(child);
        }
    }

    /**
     * Unlike recordAction, each step becomes a separate child with a null payload and only
     * costTime and action, so a sequence of steps is kept in order.
     */
    public void addActionStep(StatAction action) {
        StatReport child = new StatReport<Map<String, String>>(null);
        child.putString("costTime", String.valueOf(System.currentTimeMillis() - lastTime));
        child.putString("action", action.getAction());
        children.add(child);
        lastTime = System.currentTimeMillis();
    }

    /**
     * Flattens the stack trace to one line: newlines become <br>, carriage returns are dropped and
     * commas turn into apostrophes.
     */
    public void setException(Throwable exception) {
        String e = Log.getStackTraceString(exception);
        if (!TextUtils.isEmpty(e)) {
            e = e.replace("\n", "<br>").replace("\r", "").replace(",", "'");
        }
        params.put("exception", e);
    }

    /**
     * Returns the live map, so changes made by the caller show up in this report.
     */
    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Depth-first: each child's map comes before its descendants' maps, and the root's own params
     * are left out. E.g. a root with children A (which has child A1) and B yields [A, A1, B].
     */
    public Collection<Map<String, String>> getAllParams() {
        Collection<Map<String, String>> all = new ArrayList<>();
        for (StatReport<?> child : children) {
            all.add(child.getParams());
            all.addAll(child.getAllParams());
        }
        return all;
    }

    /**
     * Appends the other report's children and copies its params over same-named keys here; its
     * data and lastTime are not taken over.
     */
    public void merge(StatReport<?> statReport) {
        if (statReport != null && this != statReport) {
            children.addAll(statReport.children);
            params.putAll(statReport.params);
        }
    }

}
