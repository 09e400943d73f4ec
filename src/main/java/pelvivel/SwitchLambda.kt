/*
 * Implements Function1<Any, Any?> so that one class can serve as many single-argument callbacks:
 * the constructor's kind picks a branch of the when, and text is the only data a branch uses. Each
 * branch casts the argument to the receiver type it expects, so a caller must pass a matching
 * object or the cast throws ClassCastException. The branches cover expression variable lookup,
 * editor insertion, semantics descriptions, WebView creation and reload, disposable cleanup
 * handles, id ref counting, folder removal, a media data source and Bundle strings. Any kind
 * outside 0..27 falls through to the Bundle "json" branch.
 */
package pelvivel

import android.content.Context
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import app.ui.compose.CleanupHandle
import app.ui.compose.ExternalLinkWebViewClient
import app.util.WebViewSetup
import app.model.IdRefCounter
import app.link.UiState
import keyboard.EditorState
import keyboard.TextEditor
import pelvivel.EvalState as EvalScope

/**
 * Набор однострочных лямбд, параметризованных строкой [text]; выполняемая ветка выбирается по [kind].
 */
internal class SwitchLambda(val text: String, val kind: Int) : Function1<Any, Any?> {
  /**
   * Every branch returns from inside run, so the when itself yields nothing. The result is text,
   * Unit or a newly built object, depending on kind.
   */
  override fun invoke(o: Any): Any? {
    when (kind) {
      // 0: значение — сама строка.
      0 -> @Suppress("UNCHECKED_CAST") kotlin.run { o as EvalScope; return text }
      // 1: значение переменной [text] из цепочки областей (иначе из vars исходной), нормализованное; иначе "".
      1 -> @Suppress("UNCHECKED_CAST") kotlin.run {
        val scope = o as EvalScope
        val name = text
        // Walks the parent chain from the given scope and stops at the first scope whose name
        // equals text, so an inner scope shadows outer ones. For example, with chain a(name "x") →
        // b(name "y") and text "y", v becomes b.value.
        var s: EvalScope? = scope
        var v: Any? = null
        while (s != null) {
          if (s.name == name) {
            v = s.value; break
          }
          s = s.parent
        }
        // s is null only when the loop ran past the root without a match, and then the starting
        // scope's vars map is used. A matching scope whose value is null keeps s non-null, so that
        // case yields "" without a fallback.
        if (s == null) v = scope.vars[name]
        // Both a missing value and a null result from normalizeNumber become the empty string.
        return if (v != null) ExpressionEngine.normalizeNumber(v) ?: "" else ""
      }
      // 2: вставить [text] в редактор.
      2 -> @Suppress("UNCHECKED_CAST") kotlin.run {
        val state = o as EditorState
        // Kinds 2, 3 and 4 behave identically and return whatever replaceSelection produces for
        // this state and text.
        return TextEditor.replaceSelection(state, text)
      }
      // 3: вставить [text] в редактор.
      3 -> @Suppress("UNCHECKED_CAST") kotlin.run {
        val state = o as EditorState
        return TextEditor.replaceSelection(state, text)
      }
      // 4: вставить [text] в редактор.
      4 -> @Suppress("UNCHECKED_CAST") kotlin.run {
        val state = o as EditorState
        return TextEditor.replaceSelection(state, text)
      }
      // 5: contentDescription = [text].
      5 -> @Suppress("UNCHECKED_CAST")
      kotlin.run {
        // Unit is returned explicitly because every branch exits through return inside run.
        val s = o as SemanticsPropertyReceiver; s.contentDescription = text; return Unit
      }
      // 6: contentDescription = [text].
      6 -> @Suppress("UNCHECKED_CAST")
      kotlin.run {
        val s = o as SemanticsPropertyReceiver; s.contentDescription = text; return Unit
      }
      // 7: contentDescription = [text].
      7 -> @Suppress("UNCHECKED_CAST")
      kotlin.run {
        val s = o as SemanticsPropertyReceiver; s.contentDescription = text; return Unit
      }
      // 8: contentDescription реакции — `Реакция $text`.
      8 -> @Suppress("UNCHECKED_CAST")
      kotlin.run {
        // With text "smile", the description becomes "Реакция smile".
        val s = o as SemanticsPropertyReceiver; s.contentDescription = "Реакция $text"; return Unit
      }
      // 9: contentDescription = [text].
      9 -> @Suppress("UNCHECKED_CAST")
      kotlin.run {
        val s = o as SemanticsPropertyReceiver; s.contentDescription = text; return Unit
      }
      // 10: contentDescription = [text].
      10 -> @Suppress("UNCHECKED_CAST")
      kotlin.run {
        val s = o as SemanticsPropertyReceiver; s.contentDescription = text; return Unit
      }
      // 11: contentDescription = [text].
      11 -> @Suppress("UNCHECKED_CAST")
      kotlin.run {
        val s = o as SemanticsPropertyReceiver; s.contentDescription = text; return Unit
      }
      // 12: contentDescription = [text].
      12 -> @Suppress("UNCHECKED_CAST")
      kotlin.run {
        val s = o as SemanticsPropertyReceiver; s.contentDescription = text; return Unit
      }
      // 13: создать WebView и загрузить в нём [text].
      13 -> @Suppress("UNCHECKED_CAST") kotlin.run {
        val ctx = o as Context
        val wv = WebView(ctx).apply {
          // The client is built with the same text that is loaded below.
          webViewClient = ExternalLinkWebViewClient(ctx, text)
          // JavaScript and DOM storage are on, and media may play without a user gesture.
          settings.javaScriptEnabled = true
          settings.domStorageEnabled = true
          settings.mediaPlaybackRequiresUserGesture = false
          // File and content access, file-URL cross access and mixed content are all turned off.
          settings.allowFileAccess = false
          settings.allowContentAccess = false
          settings.allowFileAccessFromFileURLs = false
          settings.allowUniversalAccessFromFileURLs = false
          settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
          // applyAppUserAgent is an extension declared inside WebViewSetup, so it needs the with
          // scope.
          with(WebViewSetup) { settings.applyAppUserAgent() }
          loadUrl(text)
        }
        // Loading has already started by the time the view is returned.
        return wv
      }
      // 14: перезагрузить WebView, если адрес отличается от [text].
      14 -> @Suppress("UNCHECKED_CAST")
      // Loads only when the current url differs from text, so repeated calls with the same address
      // do not reload the page.
      kotlin.run { val wv = o as WebView; if (wv.url != text) wv.loadUrl(text); return Unit }
      // 15: contentDescription = [text].
      15 -> @Suppress("UNCHECKED_CAST")
      kotlin.run {
        val s = o as SemanticsPropertyReceiver; s.contentDescription = text; return Unit
      }
      // 16: DisposableEffect — CleanupHandle вида 0.
      16 -> @Suppress("UNCHECKED_CAST")
      // Kinds 16–18 differ only in the third argument, 0, 1 or 2, passed along with text and the
      // scope.
      kotlin.run { val scope = o as DisposableEffectScope; return CleanupHandle(text, scope, 0) }
      // 17: DisposableEffect — CleanupHandle вида 1.
      17 -> @Suppress("UNCHECKED_CAST")
      kotlin.run { val scope = o as DisposableEffectScope; return CleanupHandle(text, scope, 1) }
      // 18: DisposableEffect — CleanupHandle вида 2.
      18 -> @Suppress("UNCHECKED_CAST")
      kotlin.run { val scope = o as DisposableEffectScope; return CleanupHandle(text, scope, 2) }
      // 19: FILE: источник — MediaMetadataRetriever.setDataSource(text.removePrefix("FILE:")).
      19 -> @Suppress("UNCHECKED_CAST")
      kotlin.run {
        // removePrefix leaves text unchanged when it lacks "FILE:"; for example, "FILE:/a/b.mp4"
        // becomes "/a/b.mp4".
        val mmr = o as MediaMetadataRetriever; mmr.setDataSource(text.removePrefix("FILE:")); return Unit
      }
      // 20: contentDescription = [text].
      20 -> @Suppress("UNCHECKED_CAST")
      kotlin.run {
        val s = o as SemanticsPropertyReceiver; s.contentDescription = text; return Unit
      }
      // 21: contentDescription = [text].
      21 -> @Suppress("UNCHECKED_CAST")
      kotlin.run {
        val s = o as SemanticsPropertyReceiver; s.contentDescription = text; return Unit
      }
      // 22: contentDescription = [text].
      22 -> @Suppress("UNCHECKED_CAST")
      kotlin.run {
        val s = o as SemanticsPropertyReceiver; s.contentDescription = text; return Unit
      }
      // 23: contentDescription = [text].
      23 -> @Suppress("UNCHECKED_CAST")
      kotlin.run {
        val s = o as SemanticsPropertyReceiver; s.contentDescription = text; return Unit
      }
      // 24: увеличить счётчик ссылок для id [text].
      24 -> @Suppress("UNCHECKED_CAST") kotlin.run {
        val fid = text
        // The cast only checks the receiver type; the scope is not used afterwards.
        o as DisposableEffectScope
        // The increment runs under IdRefCounter.lock so that concurrent callers do not lose
        // counts. An id with no entry is stored as 0 + 1 = 1.
        synchronized(IdRefCounter.lock) {
          val counts = IdRefCounter.counts
          counts[fid] = (counts[fid] ?: 0) + 1
        }
        // Unlike kinds 16–18, this handle gets only the id.
        return CleanupHandle(fid)
      }
      // 25: удалить папку с id [text] из ui-state.
      25 -> @Suppress("UNCHECKED_CAST")
      // Returns a copy without any folder whose id equals text, and every such folder is removed.
      // If none match, the copy keeps the same folders.
      kotlin.run { val state = o as UiState; val fid = text; return state.copy(folders = state.folders.filterNot { it.id == fid }) }
      // 26: положить [text] в Bundle под ключом "data".
      26 -> @Suppress("UNCHECKED_CAST")
      // Any earlier "data" string in the bundle is overwritten; kinds 26 and 27 are identical.
      kotlin.run { val bundle = o as Bundle; bundle.putString("data", text); return Unit }
      // 27: положить [text] в Bundle под ключом "data".
      27 -> @Suppress("UNCHECKED_CAST")
      kotlin.run { val bundle = o as Bundle; bundle.putString("data", text); return Unit }
      // Остальное: положить [text] в Bundle под ключом "json".
      else -> @Suppress("UNCHECKED_CAST")
      // Any kind not handled above, negative ones included, stores text under "json".
      kotlin.run { val bundle = o as Bundle; bundle.putString("json", text); return Unit }
    }
  }
}
