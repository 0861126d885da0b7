/*
 * Gives the info-dispatch beans a shared Serializable base type and a static equality helper that
 * subclasses call from their equals.
 */
package com.tencent.taes.base.api.bean.infodispatcher.base;

import com.tencent.taes.base.api.INoProguard;

import java.io.Serializable;
import java.util.Objects;

/** Base of the info-dispatch beans (map scene, home cards): plain fields, read by Gson. */
public class WeCarBaseBean implements INoProguard, Serializable {

    /** Null-safe equality of two field values. */
    protected static boolean equals(Object a, Object b) {
        // Two nulls count as equal, and a null never equals a non-null value.
        return Objects.equals(a, b);
    }
}
