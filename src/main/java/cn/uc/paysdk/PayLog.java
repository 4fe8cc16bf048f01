/*
 * Reports the stages of a payment through EventReporter: opening started, open failed, open
 * succeeded, payment succeeded and payment failed. start stores one static timestamp. Both openSuc
 * and paySuc report the milliseconds since that single stamp, so paySuc's value covers the whole
 * flow, not just the payment step. Because the stamp is static, a new start during an ongoing flow
 * changes the times both later calls report.
 */
package cn.uc.paysdk;

import cn.uc.paysdk.util.EventReporter;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKError;

/**
 * 支付统计
 */
public class PayLog {
    public static final int PAY_CODE_1 = 1;
    public static final int PAY_CODE_2 = 2;
    public static final int PAY_CODE_3 = 3;
    public static final int PAY_CODE_4 = 4;
    public static final int PAY_CODE_5 = 5;
    public static final int PAY_CODE_6 = 6;
    public static final int PAY_CODE_7 = 7;
    public static final int PAY_CODE_8 = 8;
    public static final int PAY_CODE_9 = 9;

    private static long startTimeMillis;//用于统计耗时的打点数据

    /**
     * 支付日志—开始执行支付日志时应该调用的接口
     */
    public static void start() {
        startTimeMillis = System.currentTimeMillis();

        EventReporter.report("open_pay_start", "", "", "", "", "", "");
    }

    /**
     * 支付日志—支付打开异常
     *
     * @param code
     * @param msg
     */
    public static void openFail(int code, String msg) {
        EventReporter.report("open_pay_fail", String.valueOf(code), msg, "", "", "", "");
    }

    /**
     * 支付日志—支付打开成功
     */
    public static void openSuc() {
        // The elapsed time goes in the first detail slot, where openFail puts its error code.
        EventReporter.report("open_pay_suc", String.valueOf(System.currentTimeMillis() - startTimeMillis), "", "", "", "", "");
    }

    /**
     * 支付日志—支付成功
     *
     * @param response
     */
    public static void paySuc(Response response) {
        // A null response still sends the event, with an empty trade id.
        String tradeId = response != null ? response.getTradeId() : "";
        EventReporter.report("pay_suc", tradeId, String.valueOf(System.currentTimeMillis() - startTimeMillis), "", "", "", "");
    }

    /**
     * 支付日志—支付失败
     *
     * @param e
     */
    public static void payFail(SDKError e) {
        String code = "";
        String msg = "";

        // With a null error both code and message are sent as empty strings.
        if (e != null) {
            code = String.valueOf(e.getCode());
            msg = e.getMessage();
        }

        EventReporter.report("pay_fail", code, msg, "", "", "", "");
    }
}
