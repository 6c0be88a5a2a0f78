package com.melnobex.qifo.aop.permission

/**
 * The method runs only with these permissions granted; the missing ones are asked for first.
 * titleName and titleAfterName say what they are for when they are refused.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Permissions(
    vararg val value: String,
    val titleName: String = "",
    val titleAfterName: String = "",
)
