/*
 * Shows one app's details taken from the launching intent, lists its reviews, accepts a new
 * review, and downloads and installs the app's APK. Reviews come from a GET that refills
 * reviewsList. ReviewAdapter reads that same list, so clearing it, adding to it and calling
 * notifyDataSetChanged redraws the RecyclerView. Submitting posts form fields and, on success,
 * reloads the list. Installing runs in order: downloadAndInstall registers downloadReceiver and
 * stores downloadId, then the receiver, on a matching completion broadcast, checks the download's
 * status and hands the saved file to the package installer.
 */
package com.example.iamgreyappsinstaller

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import java.io.File

class ReviewActivity : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var reviewsList: MutableList<Review>
    private lateinit var adapter: ReviewAdapter
    private lateinit var commentInput: EditText
    private lateinit var ratingBar: RatingBar
    private lateinit var submitButton: Button
    private lateinit var installButton: Button
    private lateinit var progressBar: ProgressBar

    private var appId: String = ""
    private var apkUrl: String = ""
    /**
     * downloadId stays -1 and currentFile stays null until downloadAndInstall enqueues, so the
     * receiver's null check ignores a broadcast whose ID happens to read -1 before any download.
     */
    private var downloadId: Long = -1
    private var currentFile: File? = null

    // Launches the package installer once our own download has finished
    private val downloadReceiver = object : BroadcastReceiver() {
        // Download-complete broadcasts can report any download, so only an ID equal to downloadId
        // passes; a null intent gives a null completedId, which never equals the Long.
        override fun onReceive(ctx: Context, intent: Intent?) {
            val completedId = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            if (completedId == downloadId && currentFile != null) {
                progressBar.visibility = View.GONE
                // Only a finished download installs, from the file it was saved to
                (getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).query(DownloadManager.Query().setFilterById(downloadId)).use {
                    // With no row or a status other than successful, the receiver unregisters and
                    // returns without installing; unregisterReceiver returns Unit, which is why it
                    // can serve as the return value.
                    if (!it.moveToFirst() || it.getInt(it.getColumnIndex(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_SUCCESSFUL) return unregisterReceiver(this)
                    // The file the download service reports as written replaces the path assumed
                    // in downloadAndInstall.
                    currentFile = File(Uri.parse(it.getString(it.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).path!!)
                }
                // The authority must equal the provider declared as "<packageName>.provider", and
                // getUriForFile throws IllegalArgumentException if the file is outside that
                // provider's configured paths.
                val apkUri = FileProvider.getUriForFile(
                    this@ReviewActivity,
                    "$packageName.provider",
                    currentFile!!
                )
                val installIntent = Intent(Intent.ACTION_INSTALL_PACKAGE).apply {
                    setData(apkUri)
                    // Without this grant the installer cannot read the content URI.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                try {
                    startActivity(installIntent)
                } catch (e: Exception) {
                    Toast.makeText(this@ReviewActivity, "Installation failed: ${e.message}", Toast.LENGTH_LONG).show()
                }
                // Unregistering after one handled completion means a later tap on install
                // registers the receiver again.
                unregisterReceiver(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review)

        val appName = findViewById<TextView>(R.id.appName)
        val appDescription = findViewById<TextView>(R.id.appDescription)
        val appAuthor = findViewById<TextView>(R.id.appAuthor)
        recyclerView = findViewById(R.id.reviewRecyclerView)
        commentInput = findViewById(R.id.commentInput)
        ratingBar = findViewById(R.id.ratingBar)
        submitButton = findViewById(R.id.submitReviewButton)
        installButton = findViewById(R.id.installButton)
        progressBar = findViewById(R.id.downloadProgressBar)

        // Missing extras fall back to empty strings, which are then used as is in the requests and
        // the download.
        appId = intent.getStringExtra("appId") ?: ""
        appName.text = intent.getStringExtra("name") ?: ""
        appDescription.text = intent.getStringExtra("description") ?: ""
        appAuthor.text = "Author: ${intent.getStringExtra("author") ?: ""}"
        apkUrl = intent.getStringExtra("apk_url") ?: ""

        reviewsList = mutableListOf()
        adapter = ReviewAdapter(reviewsList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // Reviews load here and again after each successful submit.
        loadReviews()

        submitButton.setOnClickListener { submitReview() }
        installButton.setOnClickListener { downloadAndInstall() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // runCatching absorbs the IllegalArgumentException thrown when the receiver was never
        // registered or has already unregistered itself.
        runCatching { unregisterReceiver(downloadReceiver) } // while a download is pending
    }

    private fun loadReviews() {
        // Uri.encode keeps characters such as & or spaces in appId from splitting the query
        // string.
        val url = "${apiUrl}get_reviews.php?app_id=${Uri.encode(appId)}"
        val request = JsonArrayRequest(Request.Method.GET, url, null, { response ->
            reviewsList.clear()
            for (i in 0 until response.length()) {
                val obj = response.getJSONObject(i)
                val name = obj.getString("user_name")
                val comment = obj.getString("comment")
                // getString and getDouble throw JSONException on a missing key; the rating is
                // narrowed to Float for RatingBar, e.g. 4.5 becomes 4.5f.
                val rating = obj.getDouble("rating").toFloat()
                reviewsList.add(Review(name, comment, rating))
            }
            adapter.notifyDataSetChanged()
        }, { error ->
            Toast.makeText(this, "Error loading reviews: ${error.message}", Toast.LENGTH_SHORT).show()
        })
        Volley.newRequestQueue(this).add(request)
    }

    private fun submitReview() {
        val comment = commentInput.text.toString().trim()
        val rating = ratingBar.rating
        // A RatingBar at 0 means no star was chosen, so it is rejected along with a comment that
        // is blank after trimming.
        if (comment.isEmpty() || rating == 0f) {
            Toast.makeText(this, "Please enter comment and rating", Toast.LENGTH_SHORT).show()
            return
        }

        val url = "${apiUrl}submit_review.php"
        val request = object : StringRequest(Request.Method.POST, url,
            Response.Listener {
                Toast.makeText(this, "Review submitted!", Toast.LENGTH_SHORT).show()
                // The inputs are reset before the reload so the new review appears in a refreshed
                // list.
                commentInput.text.clear()
                ratingBar.rating = 0f
                loadReviews()
            },
            Response.ErrorListener {
                Toast.makeText(this, "Failed to submit", Toast.LENGTH_SHORT).show()
            }
        ) {
            // Volley calls getParams to build the form-encoded body; rating is sent as Float text,
            // e.g. 4.0f as "4.0".
            override fun getParams(): MutableMap<String, String> = mutableMapOf(
                "app_id" to appId,
                "user_name" to "Anonymous",
                "comment" to comment,
                "rating" to rating.toString()
            )
        }
        Volley.newRequestQueue(this).add(request)
    }

    private fun downloadAndInstall() {
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        // From API 33 the overload taking an export flag is used; the completion broadcast comes
        // from the system's download service, so the receiver is registered exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(downloadReceiver, filter, RECEIVER_EXPORTED)
        } else {
            registerReceiver(downloadReceiver, filter)
        }

        // The name is the text after the last slash, e.g. ".../files/app.apk" gives "app.apk"; any
        // query string stays part of it.
        val fileName = apkUrl.substringAfterLast("/")
        val request = DownloadManager.Request(Uri.parse(apkUrl))
            .setTitle(fileName)
            .setDescription("Downloading $fileName")
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)

        val manager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        downloadId = manager.enqueue(request)
        // This expected path is replaced in the receiver by the path the download service reports.
        currentFile = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName)

        // The progress bar stays visible until the receiver hides it on this download's
        // completion.
        progressBar.visibility = View.VISIBLE
        Toast.makeText(this, "Downloading $fileName...", Toast.LENGTH_SHORT).show()
    }
}
