/*
 * Goes through AppHarness against the server. A user who owes a password change lands on the
 * change screen, and after a relaunch lands there again. The form turns down a mismatched
 * confirmation and then a wrong current password. A valid change goes straight home, and the new
 * password then signs in.
 */
package com.seldedex.bgfscoring.auth

import com.seldedex.bgfscoring.AppHarness
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 2: a user who must change the password does so before reaching home. */
@RunWith(RobolectricTestRunner::class)
class ChangePasswordJobTest {
    @Test
    fun mustChangeUserChangesPasswordThenSignsInStraightHome() = AppHarness().use { app ->
        app.signIn("newscorer@bgf.test", "changeme", landsOn = "Choose a new password")
        // Still owed after a restart, and "Back to sign in" signs out.
        app.relaunch()
        app.ui.waitForText("Choose a new password")
        // This signs out, so the next sign-in lands on the change screen again.
        app.ui.click("Back to sign in")
        app.signIn("newscorer@bgf.test", "changeme", landsOn = "Choose a new password")

        val ui = app.ui
        ui.type("Current password", "changeme")
        ui.type("New password", "fairway2025")
        ui.type("Confirm new password", "fairway2026")
        ui.click("Change password")
        ui.waitForText("The new passwords don't match.")
        // The fields keep their earlier text, so "New password" still holds "fairway2025" and only
        // two fields are retyped.
        ui.type("Current password", "wrong-one")
        ui.type("Confirm new password", "fairway2025")
        ui.click("Change password")
        ui.waitForText("The current password is incorrect.")
        ui.type("Current password", "changeme")
        ui.click("Change password")
        ui.waitForText("Teodora Koleva")
        ui.click("Sign out")

        // The new password works and leads home, so the change is no longer owed.
        app.signIn("newscorer@bgf.test", "fairway2025", landsOn = "Teodora Koleva")
    }
}
