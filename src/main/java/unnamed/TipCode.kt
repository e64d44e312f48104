/*
 * Maps tip names to integer codes; the only entry is TIP_NO_ERROR with 0.
 */
package unnamed

enum class TipCode(val code: Int) {
    TIP_NO_ERROR(0)
}
