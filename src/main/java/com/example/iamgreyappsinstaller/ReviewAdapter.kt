/*
 * Supplies review_item rows to a RecyclerView, one per Review in the list it was given. It stores
 * that list object without copying it, so changes the caller makes show up once the caller calls
 * notifyDataSetChanged. getItemCount sets how many positions exist, and onBindViewHolder fills a
 * recycled row from the Review at a given position.
 */
package com.example.iamgreyappsinstaller

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class ReviewAdapter(private val reviews: List<Review>) :
    RecyclerView.Adapter<ReviewAdapter.ViewHolder>() {

    /**
     * Views are looked up once per inflated row, so binding a recycled row only assigns values.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val userName: TextView = itemView.findViewById(R.id.userName)
        val comment: TextView = itemView.findViewById(R.id.comment)
        val ratingBar: RatingBar = itemView.findViewById(R.id.reviewRating)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing false lets RecyclerView attach the row itself while the parent still supplies
        // its layout parameters.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.review_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val review = reviews[position]
        holder.userName.text = review.name
        holder.comment.text = review.comment
        holder.ratingBar.rating = review.rating
    }

    override fun getItemCount(): Int = reviews.size
}
