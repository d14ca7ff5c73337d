/*
 * Runs real HTTP servers on the port of the app's server URL to check what the app sends and
 * reads: ProgressServer stores each upload by user id, and clock() answers /time with a time ahead
 * of the local one. The tests cover a due progress upload and its format, the first start that
 * only schedules an upload, TimeChecker's server time and the connection-lost dialog. stop() must
 * end the server to free the port, and it clears ProgressServer.progress, which is static and
 * outlives each test.
 */
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import com.sun.net.httpserver.HttpServer
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers.AppPreferences
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers.RetrofitManager
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers.TimeChecker
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.db.entities.Payment
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.MainActivity
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import progressserver.ProgressServer

@RunWith(RobolectricTestRunner::class)
class ServerTest {

    /**
     * The port is taken from server_url so the test servers listen where the app sends its
     * requests.
     */
    private val port get() = Uri.parse(app.getString(R.string.server_url)).port
    private var server: HttpServer? = null

    @Before
    fun signedIn() = signIn()

    @After
    fun stop() {
        server?.stop(0)
        ProgressServer.progress.clear()
    }

    /**
     * The offset is one hour in milliseconds. It is read on each /time request, so changing it
     * changes later answers.
     */
    private var ahead = 3600000L

    /** A server whose clock is [ahead] of this machine's. */
    private fun clock() = HttpServer.create(InetSocketAddress("localhost", port), 0).apply {
        createContext("/time") {
            val body = (System.currentTimeMillis() + ahead).toString().toByteArray()
            it.sendResponseHeaders(200, body.size.toLong())
            it.responseBody.use { out -> out.write(body) }
        }
        start()
    }

    @Test
    fun aDueUploadSendsTheProgress() {
        server = ProgressServer.start(port)
        // An upload time of 1 ms is long past, so MainActivity uploads at once.
        prefs.put(AppPreferences.uploadTimeKey, 1L)
        prefs.put(AppPreferences.coinsKey, 300)
        app.applicationComponent.historyDatabase().historyDao().insert(Payment(0, 1000, "ann@example.com", 2, 75))
        launch<MainActivity>()
        val user = prefs.get(AppPreferences.userIdKey, "")
        idleUntil { ProgressServer.progress[user] != null }
        // There are seven rows, ids 0 to 6, each written as id|||needed|||progress and joined by
        // &*&*&; id 6 needs 1 and the others need 5, as in 6|||1|||0.
        val achievements = (0..6).joinToString("&*&*&") { "$it|||${if (it == 6) 1 else 5}|||0" }
        // Sections are joined by /@/%/: the payment's fields, the achievements, the 300 coins and
        // false.
        assertEquals("1000|||ann@example.com|||75|||2/@/%/$achievements/@/%/300/@/%/false", ProgressServer.progress[user])
        // After uploading, the next upload is scheduled more than 170000 ms ahead.
        assertTrue(prefs.get(AppPreferences.uploadTimeKey, 0L) > System.currentTimeMillis() + 170000)
    }

    @Test
    fun theFirstStartOnlySchedulesTheUpload() {
        server = ProgressServer.start(port)
        launch<MainActivity>()
        val first = prefs.get(AppPreferences.uploadTimeKey, 0L)
        assertTrue(first > System.currentTimeMillis() + 170000)
        launch<MainActivity>()
        // When nothing arrives, this waits the full five seconds, which gives any upload time to
        // reach the server.
        idleUntil { ProgressServer.progress.isNotEmpty() }
        // The second start keeps the time stored by the first.
        assertEquals(first, prefs.get(AppPreferences.uploadTimeKey, 0L))
        assertTrue(ProgressServer.progress.isEmpty())
    }

    @Test
    fun timeCheckerTakesTheServerClock() {
        server = clock()
        val checker = TimeChecker(RetrofitManager(app))
        // The time arrives from the server asynchronously.
        idleUntil { checker.currentTime > System.currentTimeMillis() + 3500000 }
        // The result must be within 5000 ms of the hour the server adds.
        assertEquals(3600000.0, (checker.currentTime - System.currentTimeMillis()).toDouble(), 5000.0)
    }

    /**
     * Sets the shadow connectivity state and broadcasts CONNECTIVITY_ACTION so the app's receivers
     * react; idleUntil { true } runs the looper once.
     */
    private fun network(connected: Boolean) {
        val state = if (connected) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name), ConnectivityManager.TYPE_WIFI, 0, true, state))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idleUntil { true }
    }

    @Test
    fun aLostConnectionShowsADialogUntilItReturns() {
        // There is no offset at first, so a time an hour ahead can later come only from a fetch
        // after the reconnect.
        ahead = 0
        server = clock()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        network(false)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)

        ahead = 3600000
        network(true)
        assertFalse(dialog.isShowing)
        // onReconnect takes the server's clock again
        idleUntil { app.timeChecker.currentTime > System.currentTimeMillis() + 3500000 }
        assertTrue(app.timeChecker.currentTime > System.currentTimeMillis() + 3500000)

        // Once MainActivity is destroyed, a lost connection shows no new dialog.
        main.pause().stop().destroy()
        network(false)
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }
}
