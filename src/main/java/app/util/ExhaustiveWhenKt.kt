/*
 * Throws NoWhenBranchMatchedException if the given media type is null, otherwise does nothing.
 */
package app.util

import media.MediaType2

fun checkExhaustive(input: MediaType2) {
    input ?: throw NoWhenBranchMatchedException()
}
