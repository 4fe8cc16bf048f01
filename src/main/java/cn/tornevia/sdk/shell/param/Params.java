/*
 * Base class for parameter objects. Subclasses mark fields with @Key, and toJsonObject turns each
 * marked field into a JSON entry named by the key's value.
 */
package cn.tornevia.sdk.shell.param;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * 以 @Key 标注字段的参数结构,转成 json
 */
public class Params {

    /**
     * Runtime retention is required so getAnnotation can find it through reflection.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Key {
        String value();
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        // getDeclaredFields on the runtime class sees only that class's own fields, not those
        // inherited from its superclasses.
        for (Field field : getClass().getDeclaredFields()) {
            Key key = field.getAnnotation(Key.class);
            if (key != null) {
                try {
                    // Lets private fields be read.
                    field.setAccessible(true);
                    // A null field value leaves the key out, because JSONObject.put with null
                    // removes the key.
                    json.put(key.value(), field.get(this));
                } catch (Exception e) {
                    // A field that fails, such as a value JSON rejects, is skipped after its trace
                    // is printed.
                    e.printStackTrace();
                }
            }
        }
        return json;
    }
}
