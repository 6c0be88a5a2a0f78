/*
 * Starts the app on the home page.
 */
package com.melnobex.qifo.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.melnobex.qifo.view.fragment.HomeFragment

/** The launcher: shows the home page. */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start: after recreation the fragment manager restores the HomeFragment
        // itself, and a new replace would throw away the restored one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, HomeFragment.newInstance())
                .commit()
        }
    }
}
