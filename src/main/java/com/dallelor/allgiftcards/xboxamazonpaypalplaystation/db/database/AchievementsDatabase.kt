/*
 * Room database with one progress row per achievement type, read in full and updated row by row.
 * Rows are inserted only when the database file is first created, from AchievementsFragment's list
 * with each type's first goal and progress 0, so types added to that list later get no row on an
 * existing install.
 */
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.db.database

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Database
import android.arch.persistence.room.Query
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.Update
import android.content.Context
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.db.entities.Achievement
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.fragments.AchievementsFragment

@Database(entities = [Achievement::class], version = 1, exportSchema = false)
abstract class AchievementsDatabase : RoomDatabase() {

    abstract fun achievementsDao(): AchievementsDao

    @Dao
    interface AchievementsDao {
        @Query("SELECT * FROM achievements")
        fun getAll(): List<Achievement>

        /**
         * Matches on achievementId; an id with no row changes nothing.
         */
        @Update
        fun update(achievement: Achievement)
    }

    companion object {
        /**
         * Main-thread queries are allowed, so screens can read and update rows directly.
         */
        fun build(context: Context) = Room.databaseBuilder(context, AchievementsDatabase::class.java, "achievements")
                .allowMainThreadQueries()
                .addCallback(object : RoomDatabase.Callback() {
                    // One row per type from the first start, at its first goal.
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        for (item in AchievementsFragment.achievements)
                            db.execSQL("INSERT INTO achievements (achievementId, needed, progress) VALUES (?, ?, 0)", arrayOf<Any>(item.id, item.needed[0]))
                    }
                }).build()
    }
}
