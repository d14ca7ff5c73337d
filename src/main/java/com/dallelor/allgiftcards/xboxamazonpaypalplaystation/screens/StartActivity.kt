/*
 * Signing in stores the trimmed name with a fresh id and token through the session, then
 * MainActivity replaces this screen, so Back from the main screen does not return here.
 */
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens

import android.content.Intent
import android.os.Bundle
import android.view.View
import butterknife.OnClick
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.R
import kotlinx.android.synthetic.main.activity_start.*

/** The launcher: a signed-out user signs in with a name, a signed-in one goes straight on. */
class StartActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returns before setContentView, so a signed-in user never sees this layout.
        if (session.signedIn) return openMain()
        setContentView(R.layout.activity_start)
        bindViews()
    }

    @OnClick(R.id.startBtn)
    fun start(v: View) {
        animationsManager.animate(v, {}, {
            val name = usernameField.text.toString().trim()
            // An empty or blank name only marks the field.
            if (name.isEmpty()) usernameField.error = "Enter your name"
            else {
                session.signIn(name)
                openMain()
            }
        })
    }

    private fun openMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
