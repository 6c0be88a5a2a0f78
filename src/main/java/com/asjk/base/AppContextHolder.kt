package com.asjk.base

import android.app.Application
import android.content.Context

/**
 * Holds the running Application; the Application class sets it first thing at start.
 */
class AppContextHolder private constructor() {

    lateinit var application: Application

    companion object {
        val instance = AppContextHolder()

        val context: Context
            get() = instance.application
    }
}
