/*
 * A property delegate that runs the initializer on the first read and keeps the result, unless a
 * write has already stored a value. Writes replace the stored value at any time. A private
 * sentinel object marks the unset state, so null can be stored as a real value.
 */
package com.galdarix.uhome.sybird.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class LazyMutable<T>(val initializer: () -> T) : ReadWriteProperty<Any?, T> {
    private var prop: Any? = UninitializedValue

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // Double-checked initialization on first access
        if (prop === UninitializedValue) {
            return synchronized(this) {
                if (prop === UninitializedValue) {
                    prop = initializer()
                    prop
                } else {
                    prop
                }
            } as T
        }
        return prop as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        synchronized(this) {
            // If a write comes before any read, the initializer never runs.
            prop = value
        }
    }

    private object UninitializedValue
}
