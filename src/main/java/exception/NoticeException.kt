/*
 * Another BaseException kind; it only hands its message to the parent.
 */
package exception

class NoticeException(override val message: String) : BaseException(message)
