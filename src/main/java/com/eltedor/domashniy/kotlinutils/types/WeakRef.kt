/*
 * Property delegate that holds its value only weakly, so reads return null once the object has
 * been collected; assigning null drops the reference entirely.
 */
package com.eltedor.domashniy.kotlinutils.types

import java.lang.ref.WeakReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class WeakRef<T>(obj: T? = null) : ReadWriteProperty<Any?, T?> {
    var wref: WeakReference<T>? = obj?.let { WeakReference(obj) }
        private set

    override operator fun getValue(thisRef: Any?, property: KProperty<*>): T? = wref?.get()

    override operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        wref = value?.let { WeakReference(value) }
    }
}
