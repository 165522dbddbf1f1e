package net.zensalor.android.countdownlist.core.extension

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * Combines the latest values of two LiveData: emits once both have a value, and again whenever
 * either changes.
 */
fun <A, B, R> LiveData<A>.zip2(other: LiveData<B>, combine: (A, B) -> R): LiveData<R> =
    MediatorLiveData<R>().apply {
        val update = {
            val a = this@zip2.value
            val b = other.value
            if (a != null && b != null) value = combine(a, b)
        }
        addSource(this@zip2) { update() }
        addSource(other) { update() }
    }
