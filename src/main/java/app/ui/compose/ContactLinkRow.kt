/*
 * Renders one contact line: an accent-tinted 17 dp icon, a gap, and a single underlined label in
 * accent color. The icon comes only from the isEmail flag. The label starts as the result of
 * ComposeHelpers.prepareLink. It is then shortened according to the kind that
 * LinkClassifier.classify assigns to that prepared string, not to the raw url.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Link
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.text.Regex
import link.LinkClassifier
import link.LinkKind
import app.ui.compose.AppTheme
import app.ui.compose.Layouts.ComposeHelpers

internal class ContactLinkRow(
    private val isEmail: Boolean,
    private val url: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val modifier = Modifier.padding(horizontal = 14.dp, vertical = 9.dp)
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon ignores the classifier result. A row built with isEmail = true keeps the
            // mail icon even if its label classifies as WEB.
            Icon(
                imageVector = if (isEmail) Icons.Default.Email else Icons.Default.Link,
                contentDescription = null,
                modifier = Modifier.size(17.dp),
                tint = AppTheme.accentColor(),
            )
            // Fixed 7 dp gap between the icon and the label.
            Spacer(Modifier.width(7.dp), currentComposer, 6)
            val emailPattern: Regex = LinkClassifier.EMAIL_PATTERN

            var label: String = ComposeHelpers.prepareLink(url, "link", url)

            // Shorten the label for display: web links lose scheme, "www." and trailing slashes,
            // e-mail links lose their mailto: prefix.
            label = when (LinkClassifier.classify(label)) {
                LinkKind.WEB -> label.replaceFirst(
                    Regex("^[Hh][Tt][Tt][Pp][Ss]?://"),
                    ""
                ).removePrefix("www.").trimEnd('/')
                // Only the all-lowercase or all-uppercase prefix is stripped, so a mixed-case
                // "Mailto:" stays in the label.
                LinkKind.MAIL -> label.removePrefix("mailto:")
                    .removePrefix("MAILTO:")
                // UNSAFE labels are shown as prepared. The when has no else branch, so any new
                // LinkKind value needs its own branch here.
                LinkKind.UNSAFE -> label
            }

            // One line with an ellipsis, so a long label is cut at its end instead of wrapping.
            Text(
                text = label,
                color = AppTheme.accentColor(),
                fontSize = 13.sp,
                textDecoration = TextDecoration.Underline,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}
