// Stand-in for the AJX engine's result parcel (com.autonavi.jni.ajx3.platform.ackor.Parcel): values
// written in order, read back in the same order from the read position.
package com.autonavi.jni.ajx3.platform.ackor;

import java.util.ArrayList;
import java.util.List;

public class Parcel {
    private final List<Object> values = new ArrayList<>();
    private int position;

    Parcel(Object... values) {
        for (Object value : values) {
            this.values.add(value);
        }
    }

    /** Moves the read position back to the first value. */
    public void reset() {
        position = 0;
    }

    /** The next value as a boolean; false once the values are used up. */
    public boolean readBoolean() {
        return position < values.size() && Boolean.TRUE.equals(values.get(position++));
    }
}
