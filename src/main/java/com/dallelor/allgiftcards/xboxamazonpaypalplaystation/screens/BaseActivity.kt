/*
 * Shared base for screens. On creation it goes fullscreen, injects its managers through Dagger and
 * attaches achievements and the application's activity helper. It also builds an InternetManager
 * whose callback refreshes the time checker and re-attaches the helper, copies the application's
 * time checker and ad manager, and may upload stored progress. The steps in onCreate depend on
 * their order: injection must come before registerAchievements and uploadProgress, and timeChecker
 * must be set before uploadProgress reads currentTime. onResume refreshes the coin balance in
 * whichever balance views exist.
 */
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import butterknife.ButterKnife

import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.R
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.di.DaggerAppComponent
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.di.AppModule
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.MyApplication
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.services.AdManager
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.services.SessionTracker
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers.AchievementsManager
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers.AppPreferences
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers.CoinsManager
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers.DialogsManager
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers.AnimationsManager
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers.InternetManager
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers.RetrofitManager
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers.SessionManager
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers.TimeChecker
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.receiver.GameCooldownReceiver
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.receiver.SlotsCooldownReceiver
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.db.database.AchievementsDatabase
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.db.database.HistoryDatabase
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.fragments.AchievementsFragment

import javax.inject.Inject

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Set by component.inject in injectDependencies; reading any of these before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var preferencesManager: AppPreferences
    @Inject lateinit var coinsManager: CoinsManager
    @Inject lateinit var retrofitManager: RetrofitManager
    @Inject lateinit var dialogsManager: DialogsManager
    @Inject lateinit var animationsManager: AnimationsManager
    @Inject lateinit var session: SessionManager
    @Inject lateinit var achievementsManager: AchievementsManager
    @Inject lateinit var historyDb: HistoryDatabase
    @Inject lateinit var achievementsDb: AchievementsDatabase

    lateinit var timeChecker: TimeChecker
    lateinit var coinsView: TextView
    lateinit var internetManager: InternetManager

    /**
     * Copied from the application in onCreate, so it is null before then; only this class can
     * assign it.
     */
    var adManager: AdManager? = null
        private set

    /**
     * Created lazily by findCachedView on first use.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Only assigned by initSessionTracker.
     */
    private var sessionTracker: SessionTracker? = null

    //////////// METHODS
    override fun attachBaseContext(base: Context?) {
        // Wrapping the base context lets Calligraphy apply its fonts to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // hide notification bar
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out)

        // Injection must run first, because registerAchievements, the InternetManager constructor
        // and uploadProgress all read injected fields.
        injectDependencies()
        registerAchievements()

        internetManager = InternetManager(dialogsManager, this) {
            timeChecker.update()
            (application as MyApplication).activityHelper?.attach(this) }
        // Must be assigned before uploadProgress, which reads timeChecker.currentTime.
        timeChecker = (application as MyApplication).timeChecker

        (application as MyApplication).activityHelper?.attach(this)
        adManager = (application as MyApplication).adManager

        uploadProgress()
    }

    override fun onDestroy() {
        super.onDestroy()
        internetManager.unregister() }

    override fun onResume() {
        super.onResume()
        updateCoinsView()
        (application as MyApplication).activityHelper?.resume(this, true)
    }

    fun initSessionTracker() {
        // StartActivity never gets a tracker; every other subclass gets a new one on each call.
        if (this !is StartActivity)
            sessionTracker = SessionTracker(preferencesManager, this) }

    ///////// VIEW UTILS
    fun bindCoinsView() {
        try {
            // If the layout has no coinsView, the null result fails the non-null assignment and is
            // swallowed, so coinsView stays uninitialized.
            coinsView = findViewById(R.id.coinsView)
        } catch (e: Exception) { } }

    fun bindViews() {
        ButterKnife.bind(this) }

    fun updateCoinsView() {
        try {
            // The isInitialized check skips screens where bindCoinsView found nothing.
            if (::coinsView.isInitialized) coinsView.text = coinsManager.balance.toString()
            // On a layout without dashboardBalance the lookup gives null, the cast throws, and the
            // catch ignores it.
            val balance = findCachedView(R.id.dashboardBalance) as TextView
            balance.text = coinsManager.balance.toString()
        } catch (e: Exception) { } }

    fun findCachedView(viewId: Int): View? {
        // init the cache map
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }

        // ... and return the result
        return cache[viewId] ?: findViewById<View>(viewId).also { cache[viewId] = it } }

    ///////// ALARM SCHEDULING
    fun scheduleGameCooldown() {
        val alarmIntent = Intent(this, GameCooldownReceiver::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent, so a new call
        // replaces the earlier game alarm instead of adding a second one.
        val pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        val alarmManager = this.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // setExact is only available from KitKat on
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            // The stored value is an absolute wall-clock time in milliseconds; with the default 0L
            // it lies in the past, so the alarm fires at once.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, preferencesManager.get(AppPreferences.gameCooldownKey, 0L), pendingIntent)
        else
            alarmManager.set(AlarmManager.RTC_WAKEUP, preferencesManager.get(AppPreferences.gameCooldownKey, 0L), pendingIntent) }

    fun scheduleSlotsCooldown() {
        // A different receiver class gives a different intent, so this alarm and the game alarm
        // don't replace each other.
        val alarmIntent = Intent(this, SlotsCooldownReceiver::class.java)
        val pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        val alarmManager = this.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // setExact is only available from KitKat on
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, preferencesManager.get(AppPreferences.slotsCooldownKey, 0L), pendingIntent)
        else
            alarmManager.set(AlarmManager.RTC_WAKEUP, preferencesManager.get(AppPreferences.slotsCooldownKey, 0L), pendingIntent) }

    //////// ACHIEVEMENTS
    private fun registerAchievements() {
        achievementsManager.attach(this)
        (application as MyApplication).activityHelper?.attachAchievements(achievementsManager) }

    private fun uploadProgress() {
        // With uploadTime 0 (first launch), the next upload is set to now + 180000 ms. If
        // uploadTime is still in the future, nothing happens. Otherwise the time is moved ahead by
        // three minutes and the data is sent.
        val uploadTime = preferencesManager.get(AppPreferences.uploadTimeKey, 0L)

        if (uploadTime == 0L || uploadTime >= timeChecker.currentTime) {
            if (uploadTime == 0L) /// first launch: only schedule the first upload
                preferencesManager.put(AppPreferences.uploadTimeKey, timeChecker.currentTime + (60000 * 3))
        } else {
            // The next window is stored before sending, and both callbacks are empty, so a failed
            // send is only retried after three more minutes.
            preferencesManager.put(AppPreferences.uploadTimeKey, timeChecker.currentTime + (60000 * 3))

            val historyEntities = historyDb.historyDao().getAll()
            val achievementEntities = achievementsDb.achievementsDao().getAll()

            var historyString = ""
            if (!historyEntities.isEmpty()) {
                for (item in historyEntities) {
                    historyString +=
                            "${item.date}|||${item.email}|||${item.amount}|||${item.type}&^&^&" }

                // Drops the trailing five-character separator "&^&^&" after the last entry.
                historyString = historyString.substring(0, historyString.length - 5) }

            // The section marker is appended even when the list is empty. The payload therefore
            // always has history, achievements, balance and upload flag, in that order.
            historyString += "/@/%/"

            var achievementString = ""
            if (!achievementEntities.isEmpty()) {
                for (item in achievementEntities)
                    achievementString += "${item.achievementId}|||${item.needed}|||${item.progress}&*&*&"

                // Same trim for the "&*&*&" separator.
                achievementString = achievementString.substring(0, achievementString.length - 5) }

            achievementString += "/@/%/"

            retrofitManager.sendProgress(preferencesManager.get(AppPreferences.userIdKey, ""), preferencesManager.get(AppPreferences.userTokenKey, ""),
                "$historyString$achievementString${coinsManager.balance}/@/%/${preferencesManager.get(AppPreferences.uploadFlagKey, false)}", {}, {}) } }

    fun claimAchievement(id: Int) {
        val achievementItems = AchievementsFragment.achievements
        val rewardLevels = AchievementsFragment.rewardLevels

        // Throws NoSuchElementException if the database has no row for id.
        val item = achievementsDb.achievementsDao().getAll().first { it.achievementId == id }

        // the next step completes the current goal
        if (item.progress + 1 == item.needed) {
            item.progress = 0

            val neededLevels = achievementItems.first { it.id == id }.needed
            val achieveNumber = neededLevels.indexOf(item.needed)
            val achievementReward = rewardLevels.first { it.first == id }.second[achieveNumber]

            // Captured before needed is advanced below, so the coroutine reports the level that
            // was just completed.
            val level = item.needed
            GlobalScope.launch {
                achievementsManager.giveReward(achievementReward, id, level)
            }

            // no further goal: progress is kept at the current one
            item.needed = try { neededLevels[achieveNumber + 1] } catch (e: Exception) { item.progress = item.needed; item.needed }
        } else if (item.progress + 1 < item.needed)
            item.progress = item.progress + 1

        // Writes the row even when neither branch changed it.
        achievementsDb.achievementsDao().update(item)
    }

    fun injectDependencies() {
        // Combines an AppModule for the application context with the application's component, then
        // fills this activity's @Inject fields.
        val component = DaggerAppComponent.builder()
                .appModule(AppModule(this.applicationContext))
                .applicationComponent((application as MyApplication).applicationComponent)
                .build()

        component.inject(this)}
}
