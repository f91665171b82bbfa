/*
 * Shows the apps from the reviews API as a list and opens an app's review page from its row.
 * onCreate connects an AppAdapter to appsList and then calls loadApps, which uses Volley to fetch
 * get_apps.php as a JSON array. The response replaces appsList's contents in place and notifies
 * the adapter, which holds the same list, so every row is rebound. A failed request only shows a
 * toast. Each row's button starts ReviewActivity with that app's fields as string extras.
 */
package com.example.iamgreyappsinstaller

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.Volley

import org.json.JSONObject

/** The reviews API; the system property `api.url` overrides it. */
val apiUrl: String
    get() = System.getProperty("api.url", "https://reviews-api.example/api/")

class MainActivity : AppCompatActivity() {

    // Shared by reference with the adapter, so it is refilled in place rather than reassigned.
    private val appsList = mutableListOf<JSONObject>()
    private lateinit var adapter: AppAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        adapter = AppAdapter(appsList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // Called only after adapter is set, because the response callback uses it.
        loadApps()
    }

    private fun loadApps() {
        val request = JsonArrayRequest(Request.Method.GET, "${apiUrl}get_apps.php", null, { response ->
            appsList.clear()
            for (i in 0 until response.length()) {
                appsList.add(response.getJSONObject(i))
            }
            // The whole list was replaced, so every visible row is rebound.
            adapter.notifyDataSetChanged()
        }, { error ->
            Toast.makeText(this, "Error loading apps: ${error.message}", Toast.LENGTH_SHORT).show()
        })
        Volley.newRequestQueue(this).add(request)
    }

    class AppAdapter(private val apps: List<JSONObject>) :
        RecyclerView.Adapter<AppAdapter.ViewHolder>() {

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val appName: TextView = itemView.findViewById(R.id.appName)
            val author: TextView = itemView.findViewById(R.id.textAuthor)
            val readReviews: Button = itemView.findViewById(R.id.btnReadReviews)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.app_item, parent, false)
            return ViewHolder(view)
        }

        /**
         * getString throws if the app object lacks one of these keys.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val app = apps[position]
            holder.appName.text = app.getString("name")
            holder.author.text = "Author: ${app.getString("author")}"
            // The listener is set again on each bind, so a recycled row's button opens the app it
            // now shows. The id goes under appId and the other fields under their JSON key names.
            holder.readReviews.setOnClickListener {
                val intent = Intent(it.context, ReviewActivity::class.java)
                    .putExtra("appId", app.getString("id"))
                    .putExtra("name", app.getString("name"))
                    .putExtra("description", app.getString("description"))
                    .putExtra("author", app.getString("author"))
                    .putExtra("apk_url", app.getString("apk_url"))
                it.context.startActivity(intent)
            }
        }

        override fun getItemCount(): Int = apps.size
    }
}
