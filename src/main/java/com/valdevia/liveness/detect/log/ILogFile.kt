package com.valdevia.liveness.detect.log

/**
 * The liveness module's log file.
 */
interface ILogFile {
    /** Appends one entry. */
    fun log2File(text: String)
}
