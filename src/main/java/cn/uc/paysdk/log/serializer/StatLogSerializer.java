/*
 * Record serializer for log type 2, which Logger uses for stat and mark records.
 */
package cn.uc.paysdk.log.serializer;

public class StatLogSerializer extends RecordSerializer {

    public StatLogSerializer() {
        super(2);
    }
}
