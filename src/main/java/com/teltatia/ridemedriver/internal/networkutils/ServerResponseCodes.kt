/*
 * Groups HTTP status codes into the classes that NetworkUtilsImpl maps to results. Each class
 * lists exact codes, not a span, so unlisted codes like 204 match none.
 */
package com.teltatia.ridemedriver.internal.networkutils

enum class ServerResponseCodes {

    SUCCESS {
        override fun serverCodeRange(): IntArray = intArrayOf(200, 201, 202)
    },
    REDIRECTION {
        override fun serverCodeRange(): IntArray = intArrayOf(300, 304)
    },
    CLIENT_ERROR {
        override fun serverCodeRange(): IntArray = intArrayOf(400, 401, 403, 404, 405, 406, 409, 422)
    },
    SERVER_ERROR {
        override fun serverCodeRange(): IntArray = intArrayOf(500, 501, 502, 503)
    };

    abstract fun serverCodeRange(): IntArray

}
