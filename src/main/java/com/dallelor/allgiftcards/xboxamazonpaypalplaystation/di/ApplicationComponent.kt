package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.di

import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers.RetrofitManager
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.db.database.AchievementsDatabase
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.db.database.HistoryDatabase
import dagger.Component

/** What lives as long as the application, made once: the two databases and the server client. */
@Component(modules = [ApplicationModule::class])
interface ApplicationComponent {
    fun historyDatabase(): HistoryDatabase
    fun achievementsDatabase(): AchievementsDatabase
    fun retrofitManager(): RetrofitManager
}
