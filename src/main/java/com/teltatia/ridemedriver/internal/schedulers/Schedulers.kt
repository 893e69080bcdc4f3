/*
 * Scheduler pair that reactive chains read to choose their subscribe and observe threads.
 */
package com.teltatia.ridemedriver.internal.schedulers

import io.reactivex.Scheduler

interface Schedulers {
    var subscribeOn: Scheduler
    var observeOn: Scheduler
}
