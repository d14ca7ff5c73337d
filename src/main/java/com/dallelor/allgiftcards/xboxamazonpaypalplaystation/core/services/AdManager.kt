// Stand-in for the ad service, which is not rebuilt here: it shows no ads.
package com.dallelor.allgiftcards.xboxamazonpaypalplaystation.core.services

class AdManager
