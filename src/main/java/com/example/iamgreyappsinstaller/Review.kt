/*
 * Value type holding a name, a comment and a float rating.
 */
package com.example.iamgreyappsinstaller

data class Review(val name: String, val comment: String, val rating: Float)
