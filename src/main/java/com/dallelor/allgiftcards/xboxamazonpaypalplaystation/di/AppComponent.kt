/*
 * Dagger component for screens: it adds AppModule's context to what ApplicationComponent exposes
 * and fills the injected fields of BaseActivity and AchievementDialog.
 */
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.di

import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.BaseActivity
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.dialogs.AchievementDialog
import dagger.Component

@Component(modules = [AppModule::class], dependencies = [ApplicationComponent::class])
interface AppComponent {
    fun inject(activity: BaseActivity)
    fun inject(dialog: AchievementDialog)
}
