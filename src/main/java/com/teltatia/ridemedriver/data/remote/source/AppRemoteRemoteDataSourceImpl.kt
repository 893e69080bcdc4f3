/*
 * Holds a file-private constant naming the plain-text MIME type.
 */
package com.teltatia.ridemedriver.data.remote.source

private const val TEXT_PLAIN = "text/plain"
