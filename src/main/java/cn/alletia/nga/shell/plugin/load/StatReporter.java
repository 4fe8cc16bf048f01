/*
 * Sends technical statistics through the shared ReportSender. Each static helper builds a TechStat
 * for one load or apply event (start, success or failure), stamps costTime as now minus the
 * caller's start, copies in the caller's params and child maps, and hands the result to the
 * singleton's report. report sends only when the TechStat and its action are non-null; collecting
 * the reports also fills in storage info right before sending.
 */
package cn.alletia.nga.shell.plugin.load;

import cn.alletia.nga.shell.ReportSender;

import java.util.Collection;
import java.util.Map;

public class StatReporter {

    public static StatReporter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void report(TechStat techStat) {
        if (techStat != null && techStat.getAction() != null) {
            ReportSender sender = ReportSender.getInstance();
            sender.sendReports(techStat.getReports());
        }
    }

    /**
     * Start events carry only the ct and action keys set by TechStat, with no cost time or params.
     */
    public static void reportLoadStart() {
        TechStat techStat = new TechStat(StatAction.LOAD_PLUGIN_START);
        StatReporter.getInstance().report(techStat);
    }

    /**
     * start is a System.currentTimeMillis value taken by the caller, e.g. start 5000 and now 5800
     * gives costTime 800. params are copied after setCostTime, so a costTime, ct or action key in
     * params replaces the value set here.
     */
    public static void reportLoadSuccess(long start, Map<String, String> params, Collection<Map<String, String>> children) {
        TechStat techStat = new TechStat(StatAction.LOAD_PLUGIN_SUCCESS);
        techStat.setCostTime(System.currentTimeMillis() - start);
        techStat.putAll(params);
        techStat.addReports(children);
        StatReporter.getInstance().report(techStat);
    }

    public static void reportLoadFailure(long start, Map<String, String> params, Collection<Map<String, String>> children) {
        TechStat techStat = new TechStat(StatAction.LOAD_PLUGIN_FAILURE);
        techStat.setCostTime(System.currentTimeMillis() - start);
        techStat.putAll(params);
        techStat.addReports(children);
        StatReporter.getInstance().report(techStat);
    }

    public static void reportApplyStart() {
        TechStat techStat = new TechStat(StatAction.APPLY_UPDATE_START);
        StatReporter.getInstance().report(techStat);
    }

    /**
     * Apply events carry no child reports, only the merged params map.
     */
    public static void reportApplySuccess(long start, Map<String, String> params) {
        TechStat techStat = new TechStat(StatAction.APPLY_UPDATE_SUCCESS);
        techStat.setCostTime(System.currentTimeMillis() - start);
        techStat.putAll(params);
        StatReporter.getInstance().report(techStat);
    }

    public static void reportApplyFailure(long start, Map<String, String> params) {
        TechStat techStat = new TechStat(StatAction.APPLY_UPDATE_FAILURE);
        techStat.setCostTime(System.currentTimeMillis() - start);
        techStat.putAll(params);
        StatReporter.getInstance().report(techStat);
    }

    /**
     * The holder class is initialized once, on the first getInstance call, so every call returns
     * the same instance.
     */
    private static class SingletonHolder {
        private static final StatReporter INSTANCE = new StatReporter();
    }
}
