/*
 * Runs the Splash activity under Robolectric against a local SheetServer and checks where the
 * activity ends up. The server turns CSV files in a temporary folder into sheet JSON.
 * launchWithSheet writes the CSV, points Splash.sheetUrl at the server and waits through
 * launchAndWait. launchAndWait polls until the activity finishes or a toast appears, and the
 * server is stopped afterwards.
 */
package evtalio.christmas.stickersforwhatsapp

import android.net.ConnectivityManager
import android.os.Looper
import android.view.WindowManager
import appsscript.SheetServer
import kotlinx.android.synthetic.main.activity_splash.*
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    /**
     * Each test gets a fresh folder, and SheetServer serves the files named ID.csv from it.
     */
    @get:Rule val sheets = TemporaryFolder()

    private fun launchAndWait(): Splash {
        val splash = Robolectric.buildActivity(Splash::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Polls up to 100 times at 50 ms, about five seconds, because the sheet request finishes
        // off the main looper; it stops early once Splash finishes or any toast shows.
        for (i in 1..100) {
            if (splash.isFinishing || ShadowToast.getTextOfLatestToast() != null) break
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return splash
    }

    private fun launchWithSheet(id: String, csv: String?): Splash {
        // A null csv writes no file, so the server answers 404 for that id.
        csv?.let { sheets.newFile("$id.csv").writeText(it) }
        val server = SheetServer(sheets.root)
        // server.url ends in "?id=", so appending the id selects ID.csv; this must be set before
        // the launch reads it.
        Splash.sheetUrl = server.url + id
        val splash = launchAndWait()
        // Stopped only after the wait, since the request has to complete first.
        server.stop()
        return splash
    }

    @Test fun logoZoomsOutFullScreen() {
        // Only create() runs, so the window flag and logo animation are checked without any
        // network wait.
        val splash = Robolectric.buildActivity(Splash::class.java).create().get()
        assertNotEquals(0, splash.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)
        assertEquals(1000L, splash.splashlogo.animation.duration)
    }

    @Test fun offlineShowsNetworkToast() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(null)
        // The later count of 1 means this create-only instance, backed out of, must show no toast.
        Robolectric.buildActivity(Splash::class.java).create().get().onBackPressed()
        assertFalse(launchAndWait().isFinishing)
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals("Check Your Network Connection", ShadowToast.getTextOfLatestToast())
    }

    @Test fun stickerOneTurnsAdsOnAndOpensEntry() {
        // The header row becomes the JSON keys, giving the rows {Name:Santa, ChristmasSticker:1}
        // and {Name:Elf, ChristmasSticker:0}.
        val splash = launchWithSheet("good", "Name,ChristmasSticker\nSanta,1\nElf,0")
        assertTrue(splash.isFinishing)
        assertEquals(EntryActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.categorylist.getString("list", "")!!.contains("\"Santa\""))
        assertTrue(splash.sharedads.getBoolean("ads", false))
    }

    @Test fun otherValueTurnsAdsOff() {
        // The value is the text "01", not "1", so ads go off even though it equals one as a
        // number.
        val splash = launchWithSheet("off", "ChristmasSticker\n01")
        assertTrue(splash.isFinishing)
        assertFalse(splash.sharedads.getBoolean("ads", true))
    }

    @Test fun sheetWithoutKeyStaysOnSplash() {
        // With no ChristmasSticker column, the list is still saved but the activity stays, showing
        // a toast whose text differs from the failed-request case.
        val splash = launchWithSheet("nokey", "Name\nSanta")
        assertFalse(splash.isFinishing)
        assertEquals("Exception check yout network", ShadowToast.getTextOfLatestToast())
        assertTrue(splash.categorylist.getString("list", "")!!.contains("\"Santa\""))
    }

    @Test fun failedRequestStaysOnSplash() {
        // With no file the server answers 404, so the request fails and Splash does not finish.
        assertFalse(launchWithSheet("unknown", null).isFinishing)
        assertEquals("Exception check your network", ShadowToast.getTextOfLatestToast())
    }
}
