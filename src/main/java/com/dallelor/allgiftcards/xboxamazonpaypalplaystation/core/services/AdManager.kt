package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.services

/** Stand-in for the ad service, which is not rebuilt here: it shows no ads. */
class AdManager
