package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.db.entities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

/** A redeemed gift card: type is the card group (0 to 3), amount its value. */
@Entity(tableName = "payments")
class Payment(@PrimaryKey(autoGenerate = true) var id: Long, var date: Long, var email: String, var type: Int, var amount: Int)
