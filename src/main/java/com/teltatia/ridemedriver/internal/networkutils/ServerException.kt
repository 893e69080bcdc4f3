/*
 * Exception carrying a string-resource error message from network call handling.
 */
package com.teltatia.ridemedriver.internal.networkutils

class ServerException(exceptionMessage: String): Exception(exceptionMessage)
