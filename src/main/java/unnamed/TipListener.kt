/*
 * Receives a tip as an error code with an optional message.
 */
package unnamed

interface TipListener {
    fun onTip(errorCode: Int, message: String?)
}
