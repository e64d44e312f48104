/*
 * Writes liveness log entries to a file, one per line, and installs itself as FaceLogger's file
 * sink with logging switched on.
 */
package com.valdevia.liveness.detect.log

import unnamed.FaceLogger
import java.io.File
import java.io.IOException

/**
 * Appends each entry to [file] as a line.
 */
class LivenessLogFile(val file: File) : ILogFile {
    /**
     * Synchronized, so two threads writing through one instance can't interleave their lines.
     */
    @Synchronized
    override fun log2File(text: String) {
        try {
            // Creates any missing folders first; a file with no parent folder skips this step.
            file.parentFile?.mkdirs()
            file.appendText(text + "\n")
        } catch (e: IOException) {
            // A log line that cannot be written is dropped.
        }
    }

    companion object {
        /** Switches FaceLogger on, writing to [file]. */
        @JvmStatic
        fun install(file: File) {
            // The sink is set before the flags, so by the time logging is on, a file is already in
            // place.
            FaceLogger.logFile = LivenessLogFile(file)
            FaceLogger.fileLogEnabled = true
            FaceLogger.enabled = true
        }
    }
}
