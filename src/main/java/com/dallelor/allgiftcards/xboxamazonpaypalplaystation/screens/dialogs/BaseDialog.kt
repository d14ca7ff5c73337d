/*
 * A shared support-library DialogFragment base that adds no behaviour of its own.
 */
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.dialogs

import android.support.v4.app.DialogFragment

abstract class BaseDialog : DialogFragment()
