/*
 * Exception whose reason also serves as its message.
 */
package net

class NetException (val reason: String) :Exception (reason)
