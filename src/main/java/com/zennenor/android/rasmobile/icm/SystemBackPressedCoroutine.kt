/*
 * Handles the request by finishing the given activity and doing nothing else.
 */
package com.zennenor.android.rasmobile.icm

fun systemBackPressedCoroutine(activity: ICMHybridActivity) { activity.finish() }
