/*
 * Starts the app the way the launcher would, then prints the launched activity's name and the text
 * of every visible text view by walking the view tree from the window's decor view; it asserts
 * nothing.
 */
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Not a test: starts the app from its launcher activity and prints what the first screen shows (README). */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun start() {
        // The package manager resolves the launcher activity from the manifest, so the output
        // follows whatever activity the manifest names.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        println("Screen: ${activity.javaClass.simpleName}")
        show(activity.window.decorView)
    }

    private fun show(view: View) {
        // A hidden view hides its whole subtree.
        if (view.visibility != View.VISIBLE) return
        // EditText is matched before TextView because an EditText is also a TextView; an empty
        // field prints its hint in brackets.
        when (view) {
            is EditText -> println("[${view.text.ifEmpty { view.hint }}]")
            is TextView -> println(view.text)
            is ViewGroup -> for (i in 0 until view.childCount) show(view.getChildAt(i))
        }
    }
}
