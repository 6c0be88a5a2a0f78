/*
 * A further BaseException kind, with no behaviour beyond its message.
 */
package exception

class WarningException(override val message: String) : BaseException(message)
