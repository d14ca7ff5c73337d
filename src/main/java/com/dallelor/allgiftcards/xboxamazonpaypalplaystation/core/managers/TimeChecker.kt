/*
 * Adds the server-minus-device gap to the device clock; until a server reply arrives the gap is 0.
 */
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers

/** The device clock corrected by the server's. */
class TimeChecker(private val retrofitManager: RetrofitManager) {

    private var offset = 0L

    val currentTime: Long
        get() = System.currentTimeMillis() + offset

    init {
        update()
    }

    /**
     * E.g. the server says 10000 while the device reads 9400: the offset becomes 600 and
     * currentTime runs 600 ms ahead of the device.
     */
    fun update() = retrofitManager.getTime { offset = it - System.currentTimeMillis() }
}
