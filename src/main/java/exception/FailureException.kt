/*
 * A BaseException kind that adds nothing beyond forwarding its message.
 */
package exception

class FailureException(override val message: String) : BaseException(message)
