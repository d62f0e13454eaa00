/*
 * Shows the about screen from its layout, with no logic of its own.
 */
package com.quarora.ytbooster.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.quarora.ytbooster.R

class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
    }
}
