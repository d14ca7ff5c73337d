/*
 * Builds the objects that live as long as the process, once, when it starts: the Dagger component
 * with the databases and server client, the server-corrected clock, and the ad and activity
 * helpers. Other code reaches them through this instance, and the lateinit fields throw if read
 * before onCreate has run.
 */
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core

import android.app.Application
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers.TimeChecker
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.services.ActivityHelper
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.services.AdManager
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.di.ApplicationComponent
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.di.ApplicationModule
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.di.DaggerApplicationComponent

class MyApplication : Application() {

    lateinit var applicationComponent: ApplicationComponent
    lateinit var timeChecker: TimeChecker
    lateinit var adManager: AdManager
    var activityHelper: ActivityHelper? = null

    override fun onCreate() {
        super.onCreate()
        applicationComponent = DaggerApplicationComponent.builder().applicationModule(ApplicationModule(this)).build()
        // Comes after the component because it takes its server client from there; building it
        // already asks the server for the time.
        timeChecker = TimeChecker(applicationComponent.retrofitManager())
        adManager = AdManager()
        activityHelper = ActivityHelper()
    }
}
