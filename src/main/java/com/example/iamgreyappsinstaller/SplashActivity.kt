package com.example.iamgreyappsinstaller

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.appcompat.app.AppCompatActivity

/**
 * A simple splash screen activity that is shown
 * for a short period before navigating to the main activity.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // Use a Handler to delay the transition
        Handler(Looper.getMainLooper()).postDelayed({
            // Start the MainActivity after the delay
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish() // Close this activity so the user can't go back to it
        }, 2000) // Display for 2 seconds
    }
}
