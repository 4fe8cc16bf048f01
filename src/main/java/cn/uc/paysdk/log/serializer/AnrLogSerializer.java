/*
 * Record serializer for log type 5, the type Logger uses for block logs.
 */
package cn.uc.paysdk.log.serializer;

public class AnrLogSerializer extends RecordSerializer {

    public AnrLogSerializer() {
        super(5);
    }
}
