/*
 * Bundles a list of shared attachments with accompanying text.
 */
package app.share

data class SharePayload(val items: ArrayList<ShareItem>, val text: String)
