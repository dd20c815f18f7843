package com.jalvemex.staff

import com.google.firebase.StandIn
import com.jalvemex.staff.util.AppUpdateManager
import org.junit.rules.ExternalResource

/** Each test starts from the stand-in's seed, signed out, with the update check not yet done. */
class StandInRule : ExternalResource() {
    override fun before() {
        StandIn.reset()
        AppUpdateManager.resetForTesting()
    }
}
