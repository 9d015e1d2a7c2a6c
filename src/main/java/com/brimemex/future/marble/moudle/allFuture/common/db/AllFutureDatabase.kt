/*
 * Defines the Room database file "all-future-db" at schema version 4, holding the search term,
 * user info and user channel tables. Callers get one shared instance from getInstance, which the
 * private Helper object builds, and then take one of the three DAOs from it. Upgrades from
 * versions 1, 2 and 3 go through the registered migrations. If Room finds no migration path, it
 * drops and recreates the tables.
 */
package com.brimemex.future.marble.moudle.allFuture.common.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.brimemex.future.marble.common.room.DatabaseMigration
import com.brimemex.future.marble.moudle.allFuture.common.db.dao.FutureAnalysisDao
import com.brimemex.future.marble.moudle.allFuture.common.db.dao.UserChannelDao
import com.brimemex.future.marble.moudle.allFuture.common.db.dao.UserInfoDao
import com.brimemex.future.marble.moudle.allFuture.common.db.entity.FutureAnalysis
import com.brimemex.future.marble.moudle.allFuture.common.db.entity.UserChannel
import com.brimemex.future.marble.moudle.allFuture.common.db.entity.UserInfo

@Database(entities = [ FutureAnalysis::class, UserInfo::class, UserChannel::class], version =  4)
abstract class AllFutureDatabase : RoomDatabase() {

    companion object {

        @JvmStatic
        fun getInstance() = Helper.instance

        /**
         * Each migration object covers a single version step, so an install at version 1 passes
         * through all three to reach 4.
         */
        val migration_1_2 = DatabaseMigration(ApplicationManager.getContext(), AllFutureDatabase::class.java, 1, 2)

        val migration_2_3 = DatabaseMigration(ApplicationManager.getContext(), AllFutureDatabase::class.java, 2, 3)

        val migration_3_4 = DatabaseMigration(ApplicationManager.getContext(), AllFutureDatabase::class.java, 3, 4)
    }

    private object Helper {
        /**
         * Kotlin initializes this object on first access, so the database is built only when
         * getInstance is first called.
         */
        val instance = Room.databaseBuilder(
            ApplicationManager.getContext(),
            AllFutureDatabase::class.java,
            "all-future-db"
        )
            .fallbackToDestructiveMigration()
            .addMigrations(migration_1_2, migration_2_3, migration_3_4)
            .build()
    }

    abstract fun futureAnalysisDao(): FutureAnalysisDao

    abstract fun userInfoDao(): UserInfoDao

    abstract fun userChannelDao(): UserChannelDao
}
