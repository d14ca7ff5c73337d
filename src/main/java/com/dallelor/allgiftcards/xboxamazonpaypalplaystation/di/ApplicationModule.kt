/*
 * Builds both databases and the server client in its constructor and returns those same objects on
 * each request, so one module instance means one shared copy of each.
 */
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.di

import android.content.Context
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers.RetrofitManager
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.db.database.AchievementsDatabase
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.db.database.HistoryDatabase
import dagger.Module
import dagger.Provides

@Module
class ApplicationModule(context: Context) {

    private val historyDatabase = HistoryDatabase.build(context)
    private val achievementsDatabase = AchievementsDatabase.build(context)
    private val retrofitManager = RetrofitManager(context)

    /**
     * No scope annotation is used; the sharing comes from returning the stored fields.
     */
    @Provides fun historyDatabase(): HistoryDatabase = historyDatabase
    @Provides fun achievementsDatabase(): AchievementsDatabase = achievementsDatabase
    @Provides fun retrofitManager(): RetrofitManager = retrofitManager
}
