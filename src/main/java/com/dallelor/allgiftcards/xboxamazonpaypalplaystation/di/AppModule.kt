/*
 * Supplies the Context it was built with to injected classes that need one, such as
 * AppPreferences.
 */
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.di

import android.content.Context
import dagger.Module
import dagger.Provides

@Module
class AppModule(private val context: Context) {
    @Provides fun context(): Context = context
}
