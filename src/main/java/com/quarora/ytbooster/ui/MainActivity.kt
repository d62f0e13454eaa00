/*
 * Hosts the three tabs: on each selection the bottom navigation replaces the container's fragment
 * with a newly built one.
 */
package com.quarora.ytbooster.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quarora.ytbooster.R
import com.quarora.ytbooster.ui.fragments.HomeFragment
import com.quarora.ytbooster.ui.fragments.PremiumFragment
import com.quarora.ytbooster.ui.fragments.WatchFragment

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val navigation = findViewById<BottomNavigationView>(R.id.navigation)
        navigation.setOnItemSelectedListener { item ->
            val fragment = when (item.itemId) {
                R.id.watch -> WatchFragment()
                R.id.premium -> PremiumFragment()
                else -> HomeFragment()
            }
            supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
            // Returning true lets the navigation mark the tapped item as selected.
            true
        }
        // Setting the item fires the listener, which shows HomeFragment on first start; on
        // recreation the fragment manager restores the shown fragment, so this step is skipped.
        if (savedInstanceState == null) navigation.selectedItemId = R.id.home
    }
}
