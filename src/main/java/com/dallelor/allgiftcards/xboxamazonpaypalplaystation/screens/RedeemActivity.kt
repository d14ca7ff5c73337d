/*
 * On the redeem button it checks the email and the balance, then takes the price in coins, records
 * the payment in history, counts achievement 6 and returns to MainActivity. Any missing extra
 * reads as 0.
 */
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import butterknife.OnClick
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.R
import com.dallelor.allgiftcards.xboxamazonpaypalplaystation.db.entities.Payment
import kotlinx.android.synthetic.main.activity_redeem.*

/** Redeems the card that GiftCardsActivity hands on: IMG, PRICE in coins, VALUE and TYPE. */
class RedeemActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redeem)
        bindViews()
        initSessionTracker()
        redeemCard.setImageResource(intent.getIntExtra("IMG", 0))
        redeemPrice.text = "${intent.getIntExtra("PRICE", 0)} coins"
        // The escaped dollar sign is printed before the value: VALUE 25 shows $25.
        redeemValue.text = "\$${intent.getIntExtra("VALUE", 0)}"
    }

    @OnClick(R.id.redeemBtn)
    fun redeem(v: View) {
        animationsManager.animate(v, {}, {
            val email = redeemEmail.text.toString().trim()
            val price = intent.getIntExtra("PRICE", 0)
            // Checked in order: an empty email only marks the field, and too few coins only shows
            // a toast, e.g. balance 500 against price 700; nothing is charged in either case.
            when {
                email.isEmpty() -> redeemEmail.error = "Enter your email"
                coinsManager.balance < price -> Toast.makeText(this, "Not enough coins", Toast.LENGTH_SHORT).show()
                else -> {
                    coinsManager.balance -= price
                    // Id 0 lets the database assign one; the date is the device clock at the
                    // moment of redeeming.
                    historyDb.historyDao().insert(Payment(0, System.currentTimeMillis(), email, intent.getIntExtra("TYPE", 0), intent.getIntExtra("VALUE", 0)))
                    claimAchievement(6)
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                }
            }
        })
    }
}
