/*
 * Event listener whose callback ignores every event it receives.
 */
package com.zennenor.android.rasmobile.live

import event.EventDispatcher

class NoOpCallback internal constructor() : EventDispatcher.Listener {
    override fun onEvent() {}
}
