/*
 * Base for an android.util.Property that reads and writes a Float on a target of type T;
 * subclasses supply get and set.
 */
package app.anim.property;

import android.util.Property;

/**
 * 定义float类型属性
 */
public abstract class FloatProperty<T> extends Property<T, Float> {

    public FloatProperty(String name) {
        super(Float.class, name);
    }

    @Override
    public abstract void set(T object, Float value);
}
