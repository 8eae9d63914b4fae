package com.zennenor.android.rasmobile.splash.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zennenor.android.rasmobile.icm.ICMHybridActivity

/**
 * The launcher: this build runs in ICM mode, so it opens the portal screen with the extras it was
 * started with and closes.
 */
class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, ICMHybridActivity::class.java).putExtras(intent))
        finish()
    }
}
