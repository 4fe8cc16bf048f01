/*
 * Immutable holder of a trade id, which is set once in the constructor.
 */
package cn.uc.paysdk.face.commons;

/**
 * 支付/初始化结果
 */
public class Response {

    private final String tradeId;

    public Response(String tradeId) {
        this.tradeId = tradeId;
    }

    public String getTradeId() {
        return tradeId;
    }
}
