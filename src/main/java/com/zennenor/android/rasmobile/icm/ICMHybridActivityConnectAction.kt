/*
 * Turns the connect routine into a callback that, on each call, runs it in a new MainScope
 * coroutine.
 */
package com.zennenor.android.rasmobile.icm

import com.zennenor.android.redx.rp.RpType
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal fun ICMHybridActivity.icmConnectAction(
    linkType: RpType.LinkType,
    activity: ICMHybridActivity,
    supportsSearch: Boolean
): () -> Unit = {
    MainScope().launch {
        icmConnectImpl(linkType, activity, supportsSearch)
    }
}
