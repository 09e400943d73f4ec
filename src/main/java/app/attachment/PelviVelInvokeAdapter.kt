/*
 * Packs many small lambdas into one Function1. The value of caseId picks which body runs, and
 * source and extra carry the captured values that the body casts back to concrete types. A caller
 * builds an instance with a case number and its two captures, then passes it wherever a
 * one-argument function is expected: a text handler, a graphics-layer or draw block, a lazy-list
 * builder, a disposable-effect setup or a toggle callback. Each branch casts p1, source and extra
 * to its own types, so pairing a caseId with the wrong captures throws ClassCastException on the
 * first call. Most branches return Unit; case 0 returns a CharSequence, and cases 10, 17, 20 and
 * 21 return a dispose object.
 */
package app.attachment

import android.app.Activity
import android.os.Build
import android.webkit.WebView
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.actions.DisposeAction as ActivityDisposeAction
import app.actions.ThrottledInvocationHandler
import app.call.ui.AddMessagesCapability
import app.cat.DisposeAction
import app.cat.PerchState
import app.chess.ui.ViewModelAction
import app.ui.compose.Layouts.ComposeHelpers
import app.device.trust.MessageModel
import app.groups.BotKeyLambda
import app.miniapp.ui.WebLifecycleObserver
import app.theme.AppColors
import app.ui.compose.ItemKeyLambda
import app.ui.compose.PlaceholderLambda
import app.util.PermissionCompat
import app.util.setWebViewActive
import pelvivel.AppItem
import pelvivel.PelviVelAction
import pelvivel.PelviVelTheme
import pelvivel.IndexedMapper
import pelvivel.Input as InputNode
import pelvivel.ListItemContent
import ui.chat.NullResultFunction
import pelvivel.StateStore
import pelvivel.Swipe
import pelvivel.Ticker
import pelvivel.Toggle
import call.CallState
import java.io.File
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.Executor
import kotlin.jvm.internal.Ref
import kotlin.math.sin
import lios.AppCapability
import lios.AppSession
import lios.Input
import lios.LiosApp
import lios.LiosRuntime
import lios.Toggle as ToggleBlock
import kotlinx.coroutines.CoroutineScope as E_2
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import su.garrotec.MainActivity
import su.garrotec.viewmodel.ChannelGroupChat
import su.garrotec.viewmodel.Friend
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message
import ui.chat.BubbleSize
import ui.chat.ChatAppearance
import ui.chat.LazyItemContent
import ui.chat.NeonPalette
import ui.lios.CrashReportsPrefLambda

/**
 * source and extra are untyped, and their meaning depends only on the branch that caseId selects.
 * Any caseId outside 0 through 28, negative values included, runs the else branch.
 */
class PelviVelInvokeAdapter(
    val caseId: Int,
    val source: Any?,
    val extra: Any?
) : Function1<Any?, Any?> {

    // Runs the lambda body selected by caseId.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        return when (caseId) {
            0 -> {
                // Picks a suggestion through the byte stored at this index, taken modulo the list
                // size. For example, byte value 200 with 3 suggestions gives 200 % 3 = 2, the
                // third entry. An index past the array end throws, and an empty list makes the
                // modulo divide by zero and throw.
                val index = p1 as Int
                // The mask turns a negative byte such as -56 into 200, so the modulo never gets a
                // negative value.
                val byteValue = (extra as ByteArray)[index].toInt() and 0xff
                val suggestions = source as List<*>
                suggestions[byteValue % suggestions.size] as CharSequence
            }

            1 -> {
                // Adds one lazy-list row per ticker item. The two IndexedMapper instances act as
                // the key and contentType functions of items, and each row is drawn with the
                // PelviVelTheme from extra.
                val lazyListScope = p1 as LazyListScope
                val tickerItems = (source as Ticker).items
                val keyLambda = ItemKeyLambda(13)
                lazyListScope.items(
                    tickerItems.size,
                    IndexedMapper(tickerItems, 0, keyLambda) as (Int) -> Any,
                    IndexedMapper(tickerItems, 1, NullResultFunction.DEFAULT_INSTANCE as (Any?) -> Any?) as (Int) -> Any?,
                    composableLambdaInstance(
                        -632812321, true,
                        ListItemContent(tickerItems, extra as PelviVelTheme, 0)
                    ) as @Composable LazyItemScope.(Int) -> Unit
                )
                Unit
            }

            2 -> {
                // The filter runs before truncation, so maxLength counts only the characters that
                // are kept. For example, "12a34" as a number with maxLength 3 becomes "1234", then
                // "123", which is stored under the node's variable.
                val raw = p1 as String
                val node = extra as InputNode
                val variable = node.variable
                // Drops the characters that the input kind does not accept.
                val filtered = when (node.kind) {
                    "multiline" -> raw.filter { it == '\n' || !Character.isISOControl(it) }
                    "number" -> raw.filter { Character.isDigit(it) || it == ',' || it == '.' || it == '-' }
                    "email" -> raw.filter { !it.isWhitespace() && !Character.isISOControl(it) }
                    "phone" -> raw.filter { Character.isDigit(it) || "+()- ".contains(it) }
                    else -> raw.filter { !Character.isISOControl(it) }
                }
                (source as StateStore).putState(variable, filtered.take(node.maxLength))
                Unit
            }

            3 -> {
                // Sends the item's media, title and fullscreen flag to the callback in source. p1
                // is ignored.
                val item = extra as AppItem
                (source as (String, String, Boolean?) -> Unit).invoke(item.media, item.title, item.fullscreen)
                Unit
            }

            4 -> {
                // Adding two maps lets the right-hand entries win, so the action's own scope
                // overrides same-named keys from extra. For example, extra {a=1, b=2} with scope
                // {b=3} gives {a=1, b=3}. The action is copied with the merged scope before the
                // callback receives it.
                val action = p1 as PelviVelAction
                val merged = action.scope
                val theScope = action.copy(scope = (extra as Map<String, Any>) + merged)
                (source as (PelviVelAction) -> Unit).invoke(theScope)
                Unit
            }

            5 -> {
                // Stores the new toggle value under the node's variable in the state store.
                val value = p1 as Boolean
                val node = extra as Toggle
                (source as StateStore).putState(node.variable, value)
                Unit
            }

            6 -> {
                (extra as Swipe).hold?.let { (source as (PelviVelAction) -> Unit).invoke(it) }
                Unit
            }

            7 -> {
                // Entrance transform for a graphics layer. Alpha follows the animatable value
                // directly, and the string in extra picks an added transform. Any unrecognised
                // string leaves only the fade.
                val component = p1 as GraphicsLayerScope
                val animatable = source as Animatable<Float, AnimationVector1D>
                component.alpha = animatable.value
                when (extra as String) {
                    "rise" -> {
                        // As the value goes from 0 to 1, the layer slides up from 18dp below into
                        // place. At 0.5 it sits 9dp low.
                        val remaining = 1.0f - animatable.value
                        component.translationY = with(component) { 18.dp.toPx() } * remaining
                    }

                    "scale" -> {
                        // Scale grows from 0.92 at value 0 to 1.0 at value 1. At 0.5 it is 0.96.
                        component.scaleX = animatable.value * 0.08f + 0.92f
                        component.scaleY = animatable.value * 0.08f + 0.92f
                    }

                    "cascade" -> {
                        // Applies the same 18dp upward slide as "rise".
                        val remaining = 1.0f - animatable.value
                        component.translationY = with(component) { 18.dp.toPx() } * remaining
                    }
                }
                Unit
            }

            8 -> {
                val c = p1 as GraphicsLayerScope
                val animatable = source as Animatable<Float, AnimationVector1D>
                c.alpha = animatable.value
                // "shrink" scales the layer from 0.6 to 1.0 with the value. Any other string moves
                // it vertically instead.
                if ((extra as MutableState<String>).value == "shrink") {
                    c.scaleX = animatable.value * 0.4f + 0.6f
                    c.scaleY = animatable.value * 0.4f + 0.6f
                } else {
                    // The offset is negative, so at value 0 the layer sits 10dp above its place
                    // and settles downward. At 0.25 it is 7.5dp up.
                    val offset = -(1.0f - animatable.value)
                    c.translationY = with(c) { 10.dp.toPx() } * offset
                }
                Unit
            }

            9 -> {
                val scope = p1 as ContentDrawScope
                val drawContent: DrawScope.() -> Unit = { scope.drawContent() }
                val layer = source as GraphicsLayer
                // Records the node's own content into the GraphicsLayer on every draw, so the
                // layer holds the latest frame. That content is drawn to the screen only while
                // extra is false.
                with(scope) { layer.record(block = drawContent as DrawScope.() -> Unit) }
                if (!(extra as MutableState<Boolean>).value) {
                    scope.drawLayer(layer)
                }
                Unit
            }

            10 -> {
                DisposeAction(0, source as PerchState, extra as String)
            }

            11 -> {
                // Replaces only the bubble style of the current appearance and passes the new copy
                // to the callback in source.
                val style = p1 as BubbleSize
                val appearance = (extra as ChatAppearance).copy(bubbleStyle = style)
                (source as (ChatAppearance) -> Unit).invoke(appearance)
                Unit
            }

            12 -> {
                val scope = p1 as DrawScope
                val progress = (source as MutableFloatState).floatValue
                // Nothing is drawn at zero or negative progress.
                if (progress > 0.0f) {
                    val strokeWidth = with(scope) { 3.dp.toPx() }
                    // r keeps the stroke inside the canvas. In a 48px box with a 3dp stroke at
                    // density 2, the stroke is 6px and r = 24 - 6 = 18.
                    val r = scope.size.minDimension / 2.0f - strokeWidth
                    val palette = extra as NeonPalette
                    // The halo's alpha grows with progress, up to 0.18 at full progress.
                    scope.drawCircle(
                        color = Color(palette.accent.toULong()).copy(alpha = 0.18f * progress),
                        radius = ComposeHelpers.scaledRadius(strokeWidth, 2.5f, progress, r)
                    )
                    // The accent colour repeats at the end of the list, so the sweep gradient
                    // meets itself with no seam.
                    val brush = Brush.sweepGradient(
                        listOf(Color(palette.accent.toULong()), Color(palette.accentAlt.toULong()), Color(4294956091L), Color(palette.accent.toULong()))
                    )
                    val topLeft = Offset(scope.size.width / 2.0f - r, scope.size.height / 2.0f - r)
                    val diameter = r * 2.0f
                    // The arc starts at the top (-90 degrees) and sweeps clockwise by progress
                    // times 360, so 0.25 fills a quarter. topLeft and the diameter centre a 2r
                    // square in the canvas.
                    scope.drawArc(
                        brush = brush,
                        startAngle = -90.0f,
                        sweepAngle = progress * 360.0f,
                        useCenter = false,
                        topLeft = topLeft,
                        size = Size(diameter, diameter),
                        style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
                    )
                }
                Unit
            }

            13 -> {
                val scope = p1 as GraphicsLayerScope
                val intensity = (source as MutableFloatState).floatValue
                // Scale rises from 1.0 at zero intensity to 1.55 at full intensity; intensity 0.5
                // gives 1.275. When extra is true and intensity is exactly zero, the scale is 0.82
                // instead.
                val scale = (0.55f * intensity + 1.0f) *
                    (if ((extra as MutableState<Boolean>).value && intensity == 0.0f) 0.82f else 1.0f)
                scope.scaleX = scale
                scope.scaleY = scale
                // The wall-clock time drives the wobble, so it changes only when this block runs
                // again. At intensity 0, the translation and rotation are both zero.
                val seconds = System.nanoTime() / 1.0E9f
                // The shake moves up to 2.2 density-scaled pixels and the rotation reaches up to 7
                // degrees. They use different frequencies, so the two motions do not move in step.
                val shake = sin(60.0f * seconds) * 2.2f * intensity
                scope.translationX = scope.density * shake
                scope.rotationZ = sin(seconds * 47.0f) * 7.0f * intensity
                Unit
            }

            14 -> {
                val scope = p1 as DrawScope
                val animation = extra as State<Float>
                // Skips drawing at or below 0.01, so a nearly invisible glow draws nothing.
                // Otherwise the glow fades from the accent colour, at up to 0.35 alpha, to
                // transparent over 0.75 of the larger side. It sits inside a pill with a corner
                // radius of half the height.
                if (animation.value > 0.01f) {
                    scope.drawRoundRect(
                        brush = Brush.radialGradient(
                            listOf(
                                Color((source as NeonPalette).accent.toULong()).copy(alpha = animation.value * 0.35f),
                                Color.Transparent
                            ),
                            center = scope.center,
                            radius = scope.size.maxDimension * 0.75f
                        ),
                        cornerRadius = CornerRadius(scope.size.height / 2.0f)
                    )
                }
                Unit
            }

            // Passes the captured message to the callback in source. p1 is ignored.
            15 -> {
                (source as (Message) -> Unit).invoke(extra as Message)
                Unit
            }

            16 -> {
                val coordinates = p1 as LayoutCoordinates
                val publicKey = (extra as Friend).publicKey
                // Stores where this friend's element sits in root coordinates, keyed by public
                // key. A later layout for the same friend replaces the earlier bounds.
                val bounds = coordinates.boundsInRoot()
                (source as SnapshotStateMap<String, Rect>).put(publicKey, bounds)
                Unit
            }

            17 -> {
                val model = source as GarrotecViewModel
                val activate = extra as MainActivity
                // A screen-capture callback is registered only while secure-screen mode is on and
                // a chat is open. In every other state, the clearing call runs instead.
                if (model.combinedSecureScreen && !model.currentChatId.isNullOrBlank()) {
                    val onCapture = ViewModelAction(model, 6)
                    // The registration step is skipped below API 34, even in secure mode.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        activate.clearScreenCaptureCallback()
                        // ScreenCaptureCallback is only reachable through reflection here.
                        try {
                            // If any reflective step throws, the error is discarded and
                            // screenCaptureCallback is not assigned.
                            val callbackClass = Class.forName("android.app.Activity\$ScreenCaptureCallback")
                            // A dynamic proxy implements the callback interface at runtime. Its
                            // calls go to ThrottledInvocationHandler together with the activity
                            // and onCapture.
                            val listener = Proxy.newProxyInstance(
                                callbackClass.classLoader,
                                arrayOf(callbackClass),
                                ThrottledInvocationHandler(activate, onCapture)
                            )
                            val register: Method = Activity::class.java.getMethod(
                                "registerScreenCaptureCallback",
                                Executor::class.java,
                                callbackClass
                            )
                            // Callback calls arrive on the executor from
                            // PermissionCompat.mainExecutor. The proxy is then stored on the
                            // activity.
                            register.invoke(activate, PermissionCompat.mainExecutor(activate), listener)
                            activate.screenCaptureCallback = listener
                        } catch (ignored: Throwable) {
                        }
                    }
                } else {
                    activate.clearScreenCaptureCallback()
                }
                // Returned on every path as the effect's dispose object.
                ActivityDisposeAction(activate, 0)
            }

            18 -> {
                val graphicsLayer = p1 as GraphicsLayerScope
                // Alpha and the upward slide follow the progress read from source each time this
                // block runs, while the scale comes from the separate State in extra. At progress
                // 0.5 the layer is half transparent and 9dp low.
                val progress = (source as () -> Float).invoke()
                val scale = extra as State<Float>
                graphicsLayer.scaleX = scale.value
                graphicsLayer.scaleY = scale.value
                graphicsLayer.alpha = progress
                graphicsLayer.translationY = with(graphicsLayer) { 18.dp.toPx() } * (1.0f - progress)
                Unit
            }

            19 -> {
                val caps = p1 as Set<*>
                val dispatcher = Dispatchers.IO
                // Starts AddMessagesCapability with the model and the received set on the IO
                // dispatcher, in the scope from source. The call returns without waiting for the
                // task.
                val task = AddMessagesCapability(extra as MessageModel, caps, null)
                (source as E_2).launch(dispatcher, block = task)
                Unit
            }

            // Setup does nothing but build the dispose object from the file and the state.
            20 -> DisposeAction(2, source as File, extra as MutableState<*>)

            21 -> {
                // Observes the owner's lifecycle with an observer for the current WebView. It also
                // sets the WebView active at once when the owner is at least RESUMED, rather than
                // waiting for the next event. The cast to LifecycleRegistry throws for any other
                // lifecycle type.
                val webView = (extra as MutableState<WebView>).value
                val lifecycleEventObserver = WebLifecycleObserver(webView, 0)
                val owner = source as LifecycleOwner
                owner.lifecycle.addObserver(lifecycleEventObserver)
                setWebViewActive(
                    webView,
                    (owner.lifecycle as LifecycleRegistry).currentState.isAtLeast(Lifecycle.State.RESUMED)
                )
                DisposeAction(3, owner, lifecycleEventObserver)
            }

            22 -> {
                // Stores the raw text under the input's id, cut to 20000 characters. Unlike case
                // 2, no characters are filtered.
                val raw = p1 as String
                val inputId = (extra as Input).id
                (source as MutableMap<String, String>)[inputId] = raw.take(20000)
                Unit
            }

            23 -> {
                // Reports the flip to the session as a "change" event, with the value sent as the
                // string "true" or "false".
                val value = p1 as Boolean
                val toggle = extra as ToggleBlock
                (source as AppSession).sendEvent("change", toggle.id, value.toString())
                Unit
            }

            24 -> {
                // Sets the capability's flag in the snapshot map, adding the key if it is absent.
                val value = p1 as Boolean
                (source as SnapshotStateMap<AppCapability, Boolean>)[extra as AppCapability] = value
                Unit
            }

            25 -> {
                // Passes the grant to LiosRuntime.setGrant, keyed by the app's manifest id and the
                // capability from extra.
                val granted = p1 as Boolean
                val manifest = (source as LiosApp).manifest
                LiosRuntime.setGrant(manifest.id, extra as AppCapability, granted)
                Unit
            }

            26 -> {
                // The UI state is updated first so the switch shows the choice at once. The
                // preference is then saved on the IO dispatcher without waiting.
                val granted = p1 as Boolean
                (extra as MutableState<Boolean>).value = granted
                val dispatcher = Dispatchers.IO
                val task = CrashReportsPrefLambda(granted)
                (source as E_2).launch(dispatcher) { task.save() }
                Unit
            }

            // Resets both captured float refs to zero. p1 is ignored.
            27 -> {
                (source as Ref.FloatRef).element = 0.0f
                (extra as Ref.FloatRef).element = 0.0f
                Unit
            }

            28 -> {
                val scope = p1 as DrawScope
                // During an ACTIVE call, size and alpha follow the animated value in extra; in any
                // other state they stay at 0.9. At 0.9, the outer circle has a radius of 0.45 of
                // the smaller side at 0.108 alpha, and the inner circle 0.36 at 0.126 alpha.
                val mv = if (source as CallState == CallState.ACTIVE) {
                    (extra as State<Float>).value
                } else {
                    0.9f
                }
                scope.drawCircle(
                    color = AppColors.dim().copy(alpha = 0.12f * mv),
                    radius = scope.size.minDimension * mv * 0.5f
                )
                scope.drawCircle(
                    color = AppColors.accent.copy(alpha = 0.14f * mv),
                    radius = scope.size.minDimension * mv * 0.4f
                )
                Unit
            }

            else -> {
                // Adds one lazy-list row per channel-group bot. The two IndexedMapper instances
                // act as the key and contentType functions, and each row is drawn with the view
                // model and the ChannelGroupChat from extra.
                val lazyListScope = p1 as LazyListScope
                val model = source as GarrotecViewModel
                val channelGroupBots = model.channelGroupBots
                val keyLambda = BotKeyLambda(15)
                lazyListScope.items(
                    channelGroupBots.size,
                    IndexedMapper(channelGroupBots, 28, keyLambda) as (Int) -> Any,
                    IndexedMapper(channelGroupBots, 29, PlaceholderLambda.lambda0) as (Int) -> Any?,
                    composableLambdaInstance(
                        -632812321, true,
                        LazyItemContent(channelGroupBots, model, extra as ChannelGroupChat, 5)
                    ) as @Composable LazyItemScope.(Int) -> Unit
                )
                Unit
            }
        }
    }
}
