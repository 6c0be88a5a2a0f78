/*
 * Root of a closed set of runtime exceptions, each carrying a required message.
 */
package exception

sealed class BaseException(open override val message: String) : RuntimeException()
