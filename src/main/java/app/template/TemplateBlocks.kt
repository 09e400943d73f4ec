package app.template

/**
 * A mini-app built from a descriptor file (TemplateParser): its title, description, start screen,
 * colour theme, optional accent hue (0..359) and its screens by key.
 */
data class AppDescriptor(
    val title: String,
    val about: String,
    val start: String,
    val theme: String,
    val accent: Int?,
    val screens: Map<String, Screen>,
)

/** One block of a mini-app screen; TemplateParser.blockKinds lists the kinds. */
sealed class Block

/** Text in one of TemplateParser.textStyles. */
data class TextBlock(val text: String, val style: String) : Block()

/** A small note under the content. */
data class CaptionBlock(val text: String) : Block()

/** A list filled from the app's data [source]. */
data class ListBlock(val source: String) : Block()

/** An image by media id, in one of TemplateParser.imageRatios. */
data class ImageBlock(val mediaId: String, val ratio: String) : Block()

/** A poll: its question and the (non-blank) options. */
data class BulletListBlock(val question: String, val options: List<String>) : Block()

/** A payment request; [platform] is true when the platform takes the payment. */
data class InvoiceBlock(val amount: String, val currency: String, val platform: Boolean) : Block()

/** A row of buttons with one look (TemplateParser.buttonLooks). */
data class ButtonsBlock(val look: String, val buttons: List<ButtonItem>) : Block()

/** A button: label, hint, action (TemplateParser.buttonActions) and the screen it opens. */
data class ButtonItem(val label: String, val hint: String, val action: String, val screen: String)

/** A form of fields to fill in and submit. */
data class FormBlock(val fields: List<FormField>) : Block()
