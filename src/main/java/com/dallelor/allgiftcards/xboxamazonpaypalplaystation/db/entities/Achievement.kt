package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.db.entities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

/** One row per achievement type: progress towards the current goal, needed. */
@Entity(tableName = "achievements")
class Achievement(@PrimaryKey var achievementId: Int, var needed: Int, var progress: Int)
