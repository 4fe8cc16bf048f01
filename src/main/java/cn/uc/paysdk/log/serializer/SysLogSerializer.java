/*
 * RecordSerializer constructed with the fixed value 1.
 */
package cn.uc.paysdk.log.serializer;

public class SysLogSerializer extends RecordSerializer {

    public SysLogSerializer() {
        super(1);
    }
}
