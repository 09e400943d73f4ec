/*
 * Acts as one (Any?) -> Any? callback whose behaviour depends on mode, keeping its captured values
 * in Any? fields. The field names follow mode 1; in mode 0 the same fields hold other values. Mode
 * 0 is a factory: given a Context, it builds a restricted WebView, registers a JsBridge keyed by a
 * fresh random token, and passes the bridge script to WebAppViewClient. It then publishes the view
 * in webViewRef and loads the session URL. Mode 1 ignores its input and either submits the typed
 * message or plays a long-press haptic.
 */
package app.miniapp.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import app.call.ui.CallIntentActions
import app.ui.compose.MessageDialogs
import app.util.WebViewSetup
import su.garrotec.viewmodel.GarrotecViewModel
import java.security.SecureRandom
import java.util.Base64

/**
 * mode 0 создаёт WebView мини-приложения с мостом `GarrotecWebAppHost`;
 * mode 1 обрабатывает касание: отправляет сообщение или даёт вибрацию.
 */
internal class WebViewSetupLambda private constructor(
    private val mode: Int,
    private val target: Any?,
    private val viewModel: Any?,
    private val context: Any?,
    private val allowedHosts: Any?,
    private val onNavigate: Any?,
    private val onBack: Any?,
    private val onProgress: Any?,
    private val onMessage: Any?,
    private val onPermission: Any?,
    private val hapticState: Any?,
    private val viewportState: Any?,
    private val webViewState: Any?,
    private val webViewRef: Any?,
) : (Any?) -> Any? {
    /**
     * Mode 0 stores nonce in viewModel, hostName in context, onSendData in onNavigate, onClose in
     * onBack, onEvent in onProgress, fileChooser in onMessage and onCallBot in onPermission. It
     * also stores the ColumnScope in hapticState, viewport in viewportState and loading in
     * webViewState. invoke reads them back under these names.
     */
    constructor(
        config: BotWebAppSession,
        nonce: String,
        hostName: String,
        allowedHosts: Set<String>,
        onSendData: (Any?) -> Unit,
        onClose: () -> Unit,
        onEvent: (Any?, Any?) -> Unit,
        onCallBot: (Any?, Any?, Any?) -> Unit,
        fileChooser: (Any?, Any?) -> Unit,
        viewport: MutableState<*>,
        loading: MutableState<*>,
        context: ColumnScope,
        webViewRef: MutableState<WebView?>,
    ) : this(
        mode = 0,
        target = config,
        viewModel = nonce,
        context = hostName,
        allowedHosts = allowedHosts,
        onNavigate = onSendData,
        onBack = onClose,
        onProgress = onEvent,
        onMessage = fileChooser,
        onPermission = onCallBot,
        hapticState = context,
        viewportState = viewport,
        webViewState = loading,
        webViewRef = webViewRef,
    )

    /**
     * Mode 1 stores each argument in the field of the same name, except haptic, which goes to
     * target.
     */
    constructor(
        haptic: HapticFeedback,
        viewportState: MutableState<String>,
        viewModel: GarrotecViewModel,
        context: Context,
        webViewState: MutableState<WebView?>,
        webViewRef: MutableState<WebView?>,
        allowedHosts: MutableState<String>,
        onNavigate: MutableState<String?>,
        onBack: MutableIntState,
        onProgress: MutableState<String?>,
        onMessage: MutableIntState,
        onPermission: MutableState<String?>,
        hapticState: MutableState<String?>,
    ) : this(
        mode = 1,
        target = haptic,
        viewModel = viewModel,
        context = context,
        allowedHosts = allowedHosts,
        onNavigate = onNavigate,
        onBack = onBack,
        onProgress = onProgress,
        onMessage = onMessage,
        onPermission = onPermission,
        hapticState = hapticState,
        viewportState = viewportState,
        webViewState = webViewState,
        webViewRef = webViewRef,
    )

    override fun invoke(input: Any?): Any? =
        when (mode) {
            0 -> {
                val config = target as BotWebAppSession
                val context = input as Context
                val viewModel = viewModel as String
                val allowedHosts = allowedHosts as Set<String>
                val onSendData = onNavigate as (Any?) -> Unit
                val onClose = onBack as () -> Unit
                val onComputer = onProgress as (Any?, Any?) -> Unit
                val fileChooser = onMessage as (Any?, Any?) -> Unit
                val onCallBot = onPermission as (Any?, Any?, Any?) -> Unit
                val viewport = viewportState as MutableState<Any?>
                val loading = webViewState as MutableState<Any?>
                val columnScope = hapticState as ColumnScope
                val webViewRef = webViewRef as MutableState<WebView?>
                // These setters let JsBridge and the view client write into the caller's Compose
                // state without knowing its value type.
                val onViewportChange: (Any?) -> Unit = { viewport.value = it }
                val onLoadingChange: (Any?) -> Unit = { loading.value = it }
                // Links open through ProfileComponents with the Context passed to invoke.
                val callIntentActions: (String) -> Unit = { url -> app.ui.compose.ProfileComponents.openLink(context, url) }
                // JavascriptInterface methods run on a WebView background thread, so JsBridge is
                // given a Handler bound to the main looper.
                val mainHandler = Handler(Looper.getMainLooper())
                val hostName = this.context as String
                // 24 random bytes encode to a 32-character URL-safe Base64 string without padding.
                // The same token is embedded in the script and given to JsBridge as secret, so
                // each WebView built here gets its own. Every host call in the script passes it
                // first. The constructor's nonce argument does not serve this purpose; it reaches
                // JsBridge as userName.
                val launchNonce =
                    ByteArray(24).also(SecureRandom()::nextBytes).let {
                        Base64.getUrlEncoder().withoutPadding().encodeToString(
                            it,
                        )
                    }
                // The script returns early when window.GarrotecWebApp already exists or the host
                // object is absent, so injecting it again is harmless. user and themeParams are
                // read once, and malformed JSON parses to an empty object. call takes ids from
                // _nextId and rejects at once when host.callBot returns false. Otherwise it keeps
                // a resolver in _calls until _deliver receives that id or the 30000 ms timer
                // rejects it. _deliver treats bodies without a pending id as events named by e,
                // with payload p.
                val bridge =
                    """
(function () {
  if (window.GarrotecWebApp) return;
  var host = window.GarrotecWebAppHost;
  if (!host) return;
  var t = '${launchNonce}';
  var parse = function (raw) { try { return JSON.parse(raw); } catch (e) { return {}; } };
  window.GarrotecWebApp = ({
    version: 3,
    platform: 'garrotec-android',
    user: parse(host.user(t)),
    themeParams: parse(host.theme(t)),
    ready: function () { host.ready(t); },
    close: function () { host.close(t); },
    _calls: {},
    _nextId: 1,
    _deliver: function (raw) {
      var body;
      try { body = JSON.parse(raw); } catch (e) { return; }
      if (body.id !== undefined && this._calls[body.id]) {
        var waiting = this._calls[body.id];
        delete this._calls[body.id];
        waiting(body.r);
        return;
      }
      if (body.e && this._events[body.e]) {
        this._events[body.e].forEach(function (fn) { fn(body.p); });
      }
    },
    _events: {},
    isFullscreen: false,
    isActive: true,
    _setViewport: function (mode) {
      this.isFullscreen = mode === 'fullscreen';
      (this._events.viewportChanged || []).forEach(function (fn) { fn({ mode: mode }); });
    },
    _setActive: function (active) {
      this.isActive = !!active;
      (this._events.activityChanged || []).forEach(function (fn) { fn({ active: !!active }); });
    },
    on: function (name, fn) {
      (this._events[name] = this._events[name] || []).push(fn);
      var self = this;
      return function () { self._events[name] = (self._events[name] || []).filter(function (f) { return f !== fn; }); };
    },
    call: function (method, params) {
      var self = this;
      var id = self._nextId++;
      var body = typeof params === 'string' ? params : JSON.stringify(params || {});
      return new Promise(function (resolve, reject) {
        if (!host.callBot(t, id, String(method || ''), body)) { reject('нет связи'); return; }
        self._calls[id] = function (result) {
          try { resolve(typeof result === 'string' ? JSON.parse(result) : result); }
          catch (e) { resolve(result); }
        };
        // Ответ идёт через сервер: если его нет полминуты, ждать дальше
        // бессмысленно — программа должна уметь показать, что не вышло.
        setTimeout(function () {
          if (self._calls[id]) { delete self._calls[id]; reject('бот не ответил'); }
        }, 30000);
      });
    },
    computer: {
      clipboard: function (text) {
        return host.computer(t, 'clipboard', JSON.stringify({ text: String(text || '') }));
      },
      saveFile: function (name, base64) {
        return host.computer(t, 'save', JSON.stringify({
          name: String(name || 'file.txt'), data: String(base64 || ''),
        }));
      },
      openLink: function (url) {
        return host.computer(t, 'open', JSON.stringify({ url: String(url || '') }));
      },
    },
    requestViewport: function (mode) { host.requestViewport(t, String(mode || 'medium')); },
    requestFullscreen: function () { host.requestViewport(t, 'fullscreen'); },
    exitFullscreen: function () { host.requestViewport(t, 'expanded'); },
    sendData: function (data) {
      host.sendData(t, typeof data === 'string' ? data : JSON.stringify(data));
    }
  });
  window.dispatchEvent(new Event('garrotec-webapp-ready'));
})();
""".trimIndent()

                WebView(context).apply {
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    // Page media may start playing without a user tap.
                    settings.mediaPlaybackRequiresUserGesture = false
                    // File and content URLs, cross-origin access from file pages and mixed HTTP
                    // content on HTTPS pages are all refused.
                    settings.allowFileAccess = false
                    settings.allowContentAccess = false
                    settings.allowFileAccessFromFileURLs = false
                    settings.allowUniversalAccessFromFileURLs = false
                    settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                    settings.cacheMode = WebSettings.LOAD_DEFAULT
                    with(WebViewSetup) { settings.applyAppUserAgent() }
                    webChromeClient = FileChooserChromeClient(fileChooser)
                    // When the session has a bundleDir, LOAD_DEFAULT is replaced, and those pages
                    // load without using the HTTP cache.
                    if (config.bundleDir != null) {
                        settings.cacheMode = WebSettings.LOAD_NO_CACHE
                    }
                    // The interface name must match window.GarrotecWebAppHost in the script, or the
                    // bridge installs nothing.
                    addJavascriptInterface(
                        JsBridge(
                            secret = launchNonce,
                            session = config,
                            userName = viewModel,
                            userDisplayName = hostName,
                            main = mainHandler,
                            onSendData = onSendData,
                            onClose = onClose,
                            onResize = onViewportChange,
                            onComputer = onComputer,
                            onCallBot = onCallBot,
                        ),
                        "GarrotecWebAppHost",
                    )
                    // The script is not run here. WebAppViewClient receives it along with the
                    // session, the link opener, the allowed hosts and the loading setter.
                    webViewClient =
                        WebAppViewClient(
                            config,
                            callIntentActions,
                            context,
                            allowedHosts as MutableSet<String>,
                            onLoadingChange,
                            bridge,
                        )
                    // webViewRef is set before loadUrl, so holders of the ref see the view while
                    // the first page is still loading. The WebView is also invoke's return value.
                    webViewRef.value = this
                    loadUrl(config.url)
                }
            }

            else -> {
                // Non-blank text in viewportState submits the message, with canGoBack false.
                // Otherwise the long-press haptic plays only when onPermission or hapticState
                // holds a value, and when all of them are empty nothing happens.
                if ((viewportState as MutableState<String>).value.isNotBlank()) {
                    MessageDialogs.submitMessage(
                        haptic = target as HapticFeedback,
                        viewModel = viewModel as GarrotecViewModel,
                        context = context as Context,
                        viewportState = viewportState as MutableState<String?>,
                        webViewState = webViewState as MutableState<WebView?>,
                        webViewRef = webViewRef as MutableState<WebView?>,
                        allowedHosts = allowedHosts as MutableState<String?>,
                        onNavigate = onNavigate as MutableState<String?>,
                        onBack = onBack as MutableIntState,
                        onProgress = onProgress as MutableState<String?>,
                        onMessage = onMessage as MutableIntState,
                        canGoBack = false,
                    )
                } else if ((onPermission as MutableState<String?>).value != null || (hapticState as MutableState<String?>).value != null) {
                    (target as HapticFeedback).performHapticFeedback(HapticFeedbackType.LongPress)
                }
                // Mode 1 always returns Unit; only mode 0 produces a meaningful result.
                Unit
            }
        }
}
