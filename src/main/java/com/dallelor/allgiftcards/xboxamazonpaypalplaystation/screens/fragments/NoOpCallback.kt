/*
 * A function object that does nothing when invoked.
 */
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.screens.fragments

internal object NoOpCallback: () -> Unit {
    override fun invoke() {}
}
