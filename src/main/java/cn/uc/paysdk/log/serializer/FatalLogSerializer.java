/*
 * RecordSerializer constructed with the fixed value 4.
 */
package cn.uc.paysdk.log.serializer;

public class FatalLogSerializer extends RecordSerializer {

    public FatalLogSerializer() {
        super(4);
    }
}
