/*
 * Declares an empty final class that has no fields or methods.
 */
package com.zennenor.android.rasmobile.icm.legacy;

public final class ICMLoginActivity {
}
