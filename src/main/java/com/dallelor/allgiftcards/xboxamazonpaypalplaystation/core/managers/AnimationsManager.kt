package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.managers

import android.view.View
import javax.inject.Inject

class AnimationsManager @Inject constructor() {

    /** A short press: the view shrinks and comes back, then [onEnd] runs. */
    fun animate(view: View, onStart: () -> Unit, onEnd: () -> Unit) {
        view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).withStartAction { onStart() }.withEndAction {
            view.animate().scaleX(1f).scaleY(1f).setDuration(100).withEndAction { onEnd() }
        }
    }

    companion object {
        fun runAnimation(block: () -> Unit) = block()
    }
}
