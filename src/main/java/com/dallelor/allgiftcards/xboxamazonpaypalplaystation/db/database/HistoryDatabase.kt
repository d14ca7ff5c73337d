/*
 * Room database of redeemed-card payments: rows are only added and read back all at once, in no
 * order the query guarantees, so any sorting is left to the reader.
 */
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.db.database

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Database
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.content.Context
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.db.entities.Payment

@Database(entities = [Payment::class], version = 1, exportSchema = false)
abstract class HistoryDatabase : RoomDatabase() {

    abstract fun historyDao(): HistoryDao

    @Dao
    interface HistoryDao {
        @Query("SELECT * FROM payments")
        fun getAll(): List<Payment>

        @Insert
        fun insert(payment: Payment)
    }

    companion object {
        fun build(context: Context) = Room.databaseBuilder(context, HistoryDatabase::class.java, "history")
                .allowMainThreadQueries().build()
    }
}
