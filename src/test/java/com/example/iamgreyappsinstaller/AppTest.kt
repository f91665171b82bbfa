/*
 * Robolectric tests that run the splash screen, the app list and the review page against a local
 * HTTP server. The companion's init starts that server once and points api.url at it. idle
 * advances the paused main looper's clock. waitFor keeps idling in 20 ms steps for up to 10 s of
 * real time, because Volley responses arrive from other threads. appList, readReviews and openApp
 * work as a chain: the list loads two rows, a row's button is clicked, and the recorded intent
 * starts ReviewActivity. Reviews sent to the server stay in its memory for later tests in the same
 * run.
 */
package com.example.iamgreyappsinstaller

import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.*

import androidx.recyclerview.widget.RecyclerView

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast

import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppTest {

    companion object {
        init { // the reviews API stand-in
            // Runs the Java source file by its relative path, so the working directory must
            // contain stubs. The argument 0 lets the server choose its own port.
            val api = ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ReviewsApi.java", "0").start()
            Runtime.getRuntime().addShutdownHook(Thread { api.destroy() })
            // readLine blocks until the server prints its port, which it does only after starting,
            // so later requests find it listening.
            System.setProperty("api.url", "http://127.0.0.1:${api.inputStream.bufferedReader().readLine()}/api/")
        }
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) idle(20)
        // Asserting once more makes the test fail with a timeout after 10 s.
        assertTrue(done())
    }

    /** Texts (or ratings) of these views in each row of a list, or in the page */
    private fun Activity.texts(vararg ids: Int, list: Int = 0): List<String> =
        (if (list == 0) listOf(window.decorView) else findViewById<RecyclerView>(list).run { (0 until childCount).map(::getChildAt) })
            .flatMap { row -> ids.map { row.findViewById<View>(it) }.map { if (it is RatingBar) "${it.rating}" else "${(it as TextView).text}" } }

    /**
     * setup drives the activity to the resumed state, then the test waits until two rows are laid
     * out.
     */
    private fun appList() = buildActivity(MainActivity::class.java).setup().get()
        .also { main -> waitFor { main.texts(R.id.appName, list = R.id.recyclerView).size == 2 } }

    /** The intent this row's "Read reviews" button starts */
    private fun MainActivity.readReviews(row: Int): Intent {
        // getChildAt counts laid-out rows, not adapter positions.
        findViewById<RecyclerView>(R.id.recyclerView).getChildAt(row).findViewById<View>(R.id.btnReadReviews).performClick()
        // Robolectric records the intent instead of starting the activity.
        return shadowOf(this).nextStartedActivity
    }

    private fun openApp(row: Int) = buildActivity(ReviewActivity::class.java, appList().readReviews(row)).setup().get()

    private fun Activity.submit(comment: String, rating: Float) {
        findViewById<TextView>(R.id.commentInput).text = comment
        findViewById<RatingBar>(R.id.ratingBar).rating = rating
        findViewById<View>(R.id.submitReviewButton).performClick()
    }

    @Test
    fun splashStartsMainActivityAfterTwoSeconds() {
        val splash = buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(splash.findViewById<View>(R.id.splashLogo).isShown)
        // Nothing has started at 1900 ms and MainActivity has started at 2000 ms, so the delay
        // lies between the two.
        idle(1900)
        assertNull(shadowOf(splash).nextStartedActivity)
        idle(100)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun appListOpensTheAppsPage() {
        val main = appList()
        // texts flattens the rows in order, giving each row's name and then its author.
        assertEquals(listOf("Grey Notes", "Author: Iam Grey", "Grey Timer", "Author: Anna Dev"), main.texts(R.id.appName, R.id.textAuthor, list = R.id.recyclerView))
        val extras = main.readReviews(1).extras!!
        assertEquals(listOf("2", "Grey Timer", "Counts down, then rings.", "Anna Dev", "https://apps.example/apk/grey-timer.apk"),
            listOf("appId", "name", "description", "author", "apk_url").map { extras.getString(it) })
    }

    @Test
    fun appPageListsItsReviewsAndTakesANewOne() {
        // Posting to the other app first checks that page 0 lists only its own review.
        val other = openApp(1)
        other.submit("Other app", 2f)
        waitFor { other.texts(R.id.comment, list = R.id.reviewRecyclerView) == listOf("Other app") }
        val page = openApp(0)
        assertEquals(listOf("Grey Notes", "A plain note pad.", "Author: Iam Grey"), page.texts(R.id.appName, R.id.appDescription, R.id.appAuthor))
        // The quote and the backslash check that escaping survives the round trip.
        page.submit("Say \"hi\" \\", 4f)
        waitFor { page.texts(R.id.userName, R.id.comment, R.id.reviewRating, list = R.id.reviewRecyclerView) == listOf("Anonymous", "Say \"hi\" \\", "4.0") }
        assertEquals("Review submitted!", getTextOfLatestToast())
        // Both inputs are cleared after a successful submit.
        assertEquals(listOf("", "0.0"), page.texts(R.id.commentInput, R.id.ratingBar))
    }

    @Test
    fun badInputSendsNothingAndServerErrorsShow() {
        val url = apiUrl
        // The intent is taken while api.url still points at the server. Port 1 then makes the
        // page's requests fail.
        val intent = appList().readReviews(0)
        System.setProperty("api.url", "http://127.0.0.1:1/api/")
        try {
            val page = buildActivity(ReviewActivity::class.java, intent).setup().get()
            waitFor { getTextOfLatestToast()?.startsWith("Error loading reviews: ") == true }
            for ((comment, rating) in listOf("" to 3f, "Good" to 0f)) page.submit(comment, rating)
            // Gives any request sent by mistake time to fail. Its "Failed to submit" toast would
            // then replace the expected toast.
            Thread.sleep(300)
            idle()
            assertEquals("Please enter comment and rating", getTextOfLatestToast())
            page.submit("Good", 5f)
            waitFor { getTextOfLatestToast() == "Failed to submit" }
        } finally {
            System.setProperty("api.url", url)
        }
    }

    @Test
    fun installStartsAfterItsDownloadCompletes() {
        val storage = File("target/storage").absoluteFile.toPath()
        ShadowEnvironment.setExternalStorageDirectory(storage)
        ShadowEnvironment.setExternalStoragePublicDirectory(storage)
        val page = openApp(0)
        val bar = page.findViewById<View>(R.id.downloadProgressBar)
        page.findViewById<View>(R.id.installButton).performClick()
        // Request 0 has the id that the completion broadcast below carries.
        val request = shadowOf(page.getSystemService(DownloadManager::class.java)).getRequest(0)
        assertEquals("https://apps.example/apk/grey-notes.apk", shadowOf(request).uri.toString())
        assertEquals(View.VISIBLE to "Downloading grey-notes.apk...", bar.visibility to getTextOfLatestToast())
        // renamed, as an earlier download holds the name
        request.setDestinationUri(Uri.parse("${shadowOf(request).destination}".replace(".apk", "-1.apk")))
        shadowOf(request).status = DownloadManager.STATUS_SUCCESSFUL
        // Id 7 matches no request here, so it must start nothing. Id 0 starts the install.
        for (id in listOf(7L, 0L)) {
            assertNull(shadowOf(page).nextStartedActivity)
            page.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
            idle()
        }
        val install = shadowOf(page).nextStartedActivity
        assertEquals(View.GONE, bar.visibility)
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.action)
        // The URI carries the renamed file, so the page uses the destination the download reports,
        // not the name it asked for.
        assertEquals("content://com.example.iamgreyappsinstaller.provider/downloads/grey-notes-1.apk", install.data.toString())
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The completion receiver is unregistered once the download is handled.
        assertTrue(shadowOf(page.application).registeredReceivers.isEmpty())
    }
}
