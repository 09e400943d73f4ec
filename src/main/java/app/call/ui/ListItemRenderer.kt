/*
 * Provides one four-argument function whose behaviour is picked by `_indexRef`. Modes 0 to 2 draw
 * one lazy-list row from `data`, taking the item scope, row index, composer and change flags from
 * the arguments. In those modes the caller's flags, completed by the composer's own change checks,
 * decide whether the row can be skipped; otherwise its content is emitted inside a replace group.
 * Any other mode builds a SQLite cursor after binding the arguments of the query held in `data`.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.call.ui

import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteQuery
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.link.TransferItem
import app.ui.compose.botGlass
import app.ui.compose.emit
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.framework.FrameworkSQLiteProgram
import su.garrotec.viewmodel.MiniAppSubmission

/**
 * `data` must suit the mode: a list of TransferItem for 0 and 1, a list of MiniAppSubmission for
 * 2, and a SupportSQLiteQuery for any other value; a mismatch throws ClassCastException at the
 * cast.
 */
class ListItemRenderer(val data: Any, val _indexRef: Int) : Function4<Any?, Any?, Any?, Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        // The arguments arrive untyped, so each branch casts them first, and a wrong argument type
        // fails before anything is composed.
        return when (_indexRef) {
            0 -> {
                val scope = p1 as LazyItemScope
                val index = (p2 as Number).toInt()
                val composer = p3 as Composer
                val dirtyKeys = (p4 as Number).toInt()
                var dirty = dirtyKeys
                // Bits 0x6 hold the scope's state; if the caller left them zero, the composer is
                // asked, setting 4 when the scope changed and 2 when it did not.
                if (dirty and 0x6 == 0) dirty = dirty or if (composer.changed(scope)) 4 else 2
                // Bits 0x30 do the same for the index, with 32 for changed and 16 for unchanged.
                if (dirty and 0x30 == 0) dirty = dirty or if (composer.changed(index)) 32 else 16
                // Skips only if scope and index are both unchanged, bit 0x80 is set and bit 0x1 is
                // clear, and the composer allows skipping: incoming 0x80 with nothing changed
                // gives 0x92 and skips, while incoming 0 gives 0x12 and recomposes.
                if (dirty and 0x93 == 0x92 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) traceEventStart(-0x25b7f321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
                    // The index comes from the lazy list, so it must lie within the list, or get
                    // throws IndexOutOfBoundsException.
                    val item = (data as List<TransferItem>)[index]
                    // Its group key differs from the one in branch 1, so the two kinds of row keep
                    // separate places in the composition.
                    composer.startReplaceGroup(0x70374960)
                    LinkScreens.InlineTransferRow(item, composer, 0)
                    composer.endReplaceGroup()
                    if (isTraceInProgress()) traceEventEnd()
                }
                Unit
            }
            1 -> {
                val scope = p1 as LazyItemScope
                val index = (p2 as Number).toInt()
                val composer = p3 as Composer
                val dirtyKeys = (p4 as Number).toInt()
                var dirty = dirtyKeys
                if (dirty and 0x6 == 0) dirty = dirty or if (composer.changed(scope)) 4 else 2
                if (dirty and 0x30 == 0) dirty = dirty or if (composer.changed(index)) 32 else 16
                if (dirty and 0x93 == 0x92 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) traceEventStart(-0x25b7f321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
                    val item = (data as List<TransferItem>)[index]
                    composer.startReplaceGroup(0x704683a0)
                    LinkScreens.InlineTransferRow(item, composer, 0)
                    composer.endReplaceGroup()
                    if (isTraceInProgress()) traceEventEnd()
                }
                Unit
            }
            2 -> {
                val scope = p1 as LazyItemScope
                val index = (p2 as Number).toInt()
                val composer = p3 as Composer
                val dirtyKeys = (p4 as Number).toInt()
                var dirty = dirtyKeys
                if (dirty and 0x6 == 0) dirty = dirty or if (composer.changed(scope)) 4 else 2
                if (dirty and 0x30 == 0) dirty = dirty or if (composer.changed(index)) 32 else 16
                if (dirty and 0x93 == 0x92 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) traceEventStart(-0x25b7f321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
                    // Each submission shows one sender line, then a labelled field for every entry
                    // in its values map.
                    val submission = (data as List<MiniAppSubmission>)[index]
                    composer.startReplaceGroup(0x625450ae)
                    composer.emit {
                    Column(
                        Modifier.fillMaxWidth().botGlass(RoundedCornerShape(20.dp)).padding(14.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        val entries = submission.values.entries
                        // Only the first 8 characters of senderPk are shown before the ellipsis; a
                        // shorter key is shown whole.
                        androidx.compose.material3.Text("от ${submission.senderPk.take(8)}… · экран «${submission.screen}»", color = app.theme.ThemeAccents.accentLilac, fontSize = 12.sp)
                        // The loop has its own replace group because its number of children
                        // depends on how many entries the map holds.
                        composer.startReplaceGroup(-0x79f2b9be)
                        for ((key, value) in entries) {
                            Column {
                                androidx.compose.material3.Text(key, color = app.ui.compose.glowColor, fontSize = 12.sp, fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold)
                                androidx.compose.material3.Text(value, color = Color.White, fontSize = 15.sp)
                            }
                        }
                        composer.endReplaceGroup()
                    }
                    }
                    // Closes the group opened before emit; groups must close in the reverse order
                    // of opening.
                    composer.endReplaceGroup()
                    if (isTraceInProgress()) traceEventEnd()
                }
                Unit
            }
            else -> {
                // Cursor factory: binds the query's arguments to the compiled statement before the cursor is created.
                val driver = p2 as SQLiteCursorDriver?
                val editTable = p3 as String?
                val query = p4 as SQLiteQuery?
                val program = FrameworkSQLiteProgram(query!!)
                (data as SupportSQLiteQuery).bindTo(program)
                // The cursor runs the same query object the program wrapped, so the arguments
                // bound above apply to it; a null query has already failed at the `!!`.
                SQLiteCursor(driver, editTable, query)
            }
        }
    }
}
