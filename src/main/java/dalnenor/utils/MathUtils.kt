/*
 * Treats a null or zero-length string as empty; a string of only spaces counts as non-empty.
 */
package dalnenor.utils

object MathUtils {

    fun isNullOrEmpty(value: String?): Boolean {
        if (value == null || value.length == 0) {
            return true
        }
        return false
    }
}
