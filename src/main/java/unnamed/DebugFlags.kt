/*
 * One process-wide switch, which Java code reads and writes as a plain static field.
 */
package unnamed

/**
 * Debug mode of the liveness module: extra step notes and a flush of the debug lines on each tip.
 */
object DebugFlags {
    @JvmField
    var isEnabled = false
}
