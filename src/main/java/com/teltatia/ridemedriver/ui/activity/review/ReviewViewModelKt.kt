/*
 * Holds the success marker that ReviewViewModel posts and ReviewActivity checks for.
 */
@file:JvmName("ReviewViewModelKt")

package com.teltatia.ridemedriver.ui.activity.review

const val REVIEW_SUCCESS = "REVIEW_SUCCESS"
