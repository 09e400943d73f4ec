/*
 * Bundles unrelated callbacks into one class: camera initialization and surface futures, media
 * playback analytics that turn player events into platform metrics reports, video track selection,
 * Sentry Android options setup and trace baggage. Each constructor value is cast to whatever the
 * branch needs. Methods serving several callbacks (C, apply, c, e, g, invoke) switch on kind, and
 * the others ignore it. The only state besides the three constructor values is configuration,
 * which only the secondary constructor sets and only i reads. The analytics path is split: invoke
 * with a non-5 kind records pending formats on the listener, and a later call to a reports and
 * clears them.
 */
package app.dispatch

import A3.P_2

import B.U_2
import B.c0_2
import B.d0_2
import B.e0_2
import B.g0_2
import B.q0_2
import B.w0_2

import J0.S_2
import J0.T_2
import J0.f0_2
import J0.l0_2
import J0.m0_2

import O0.D_2

import O1.I_2

import R0.F_2

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.graphics.Point
import android.media.DeniedByServerException
import android.media.MediaCodec
import android.media.MediaDrm
import android.media.MediaDrmResetException
import android.media.NotProvisionedException
import android.media.metrics.PlaybackMetrics
import android.os.SystemClock
import android.system.ErrnoException
import android.system.OsConstants
import android.util.SparseArray
import android.view.Surface

import io.sentry.A0_2
import io.sentry.B1_2
import io.sentry.D1_2
import io.sentry.H0_2
import io.sentry.O2_2
import io.sentry.SentryOptions
import io.sentry.android.core.ActivityLifecycleIntegration
import io.sentry.android.core.L_2
import io.sentry.android.core.M_2
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.W_2
import io.sentry.android.core.r0_2
import io.sentry.h2_2
import io.sentry.o0_2
import io.sentry.q2_2
import io.sentry.w1_2
import io.sentry.y0_2
import io.sentry.y1_2

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.Objects
import java.util.UUID
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

import s.K_2
import s.Y
import s.n0_2

import app.util.V_2
import app.util.h6

import app.emoji2.R2_2

import z.a0_2
import z.h0_2
import z.i0_2

/**
 * Bundles several small callbacks in one class; [kind] selects which body runs,
 * [target] and [argument] hold the captured values.
 */
class CallbackAdapter(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val argument: Any?) :
    c0_2, h0_2, E.a_2, c0.i_2, M0.k_2, M0.l_2, a1.k_2, A0_2, y1_2, r0_2, B1_2, w1_2 {

    /** The user's options callback, which i runs on the options (kind 15 only). */
    private lateinit var configuration: y0_2

    /**
     * Secondary constructor fixes kind 15, so this instance only serves the options-configuring
     * callback in i, with the logger as target, the context as argument and the user's callback
     * kept in configuration.
     */
    constructor(logger: io.sentry.android.core.u_2, context: Context, configuration: y0_2) : this(15, logger, context) {
        // Set after delegating to the primary constructor, because i hands the finished options to
        // this callback.
        this.configuration = configuration
    }

    /**
     * Builds the body of a completer-based future for kinds 4, 6, 21 and 25; every other kind
     * takes the else branch. The returned string is only a tag naming the operation. In each
     * branch the completer is passed to other code, so completion happens there and not on return.
     */
    @Suppress("UNCHECKED_CAST")
    override fun C(completer: c0.h_2): Any? {
        when (kind) {
            // Kind 4 chains a transform onto the future from E.d_2.b(provider.c) and registers a
            // callback holding the completer and cameraX. All of this happens while holding
            // provider.a, so concurrent callers on the same provider build their chains one at a
            // time.
            4 -> {
                val provider = target as O.e_2
                val cameraX = argument as z.r_2
                synchronized(provider.a) {
                    val initFuture = E.d_2.b(provider.c)
                    val cameraXSupplier = O.d_2(cameraX, 1)
                    val transform = MappingFunction(cameraXSupplier, 9)
                    val executor = V_2.a()
                    val chainedFuture = E.k_2.f(initFuture, transform, executor)
                    val callback = o2.c_2(5, completer, false, cameraX)
                    // The listener is attached after chaining so it sees the transformed result;
                    // both executors come from V_2.a().
                    chainedFuture.a(E.j(0, chainedFuture, callback), V_2.a())
                }
                return "ProcessCameraProvider-initializeCameraX"
            }
            // Kind 6 gives the surface to textureView.h. The completer goes inside the J.r_2
            // release callback, so the future resolves when that callback runs, not when this
            // method returns.
            6 -> {
                val textureView = target as P.w_2
                R2_2.c(3, "TextureViewImpl")
                val surfaceRequest: i0_2 = textureView.h
                val executor = V_2.a()
                val releaseCallback = J.r_2(completer, 2)
                val surface = argument as Surface
                surfaceRequest.a(surface, executor, releaseCallback)
                return "provideSurface[request=" + textureView.h + " surface=" + surface + "]"
            }
            // Kind 21 posts the work to V_2.d() and returns at once; the g0_2 task receives the
            // atomic reference and the completer.
            21 -> {
                val capture = target as K_2
                val executor = V_2.d()
                val flashReference = argument as AtomicReference<*>
                executor.execute(g0_2(capture, flashReference, completer, 20))
                return "OnScreenFlashStart"
            }
            25 -> {
                val cameraX = target as z.r_2
                // The timestamp is taken before posting, so the task gets the time of the request,
                // not the time it started running; cameraX.d is both the executor and an argument
                // to the task.
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val context = argument as Context
                val executor: Executor = cameraX.d
                executor.execute(z.q_2(cameraX, context, executor, 1, completer, elapsedRealtime))
                return "CameraX initInternal"
            }
            else -> {
                // Any other kind publishes the completer through the atomic reference so another
                // holder can complete it later. The hash code in the tag tells requests apart.
                val surfaceRequest = target as i0_2
                (argument as AtomicReference<Any?>).set(completer)
                return "SurfaceRequest-surface-recreation(" + surfaceRequest.hashCode() + ")"
            }
        }
    }

    /**
     * Analytics listener entry point. It first snapshots the event context of every flagged event
     * type from collector.y. Then it updates sessions for each event, reports the DRM type,
     * errors, formats, network type and playback state, and finally ends all sessions on event
     * type 1028. A single elapsedRealtime value stamps every report made in one call.
     */
    override fun a(o: Any?, events: J0.t_2) {
        val collector = target as S0.d_2
        val player = argument as F_2
        val listener = o as S0.i_2
        val contexts = collector.y
        // Sized to the number of flagged events and filled by event type, so later lookups by type
        // return the snapshot taken here.
        val eventContexts = SparseArray<S0.a_2>(events.a.size())
        for (index in 0 until events.a.size()) {
            val eventType = events.a(index)
            val eventTime = contexts.get(eventType) as S0.a_2
            eventContexts.append(eventType, eventTime)
        }
        // With no flagged events nothing is reported, not even the network or state checks further
        // down.
        if (events.a.size() == 0) return
        for (index in 0 until events.a.size()) {
            val eventType = events.a(index)
            val eventTime = eventContexts.get(eventType)!!
            // For event type 0 the manager's timeline e is replaced with the event's, and each
            // session is re-checked against the old and new timeline. A session stays only when
            // session.b accepts the change and session.a(eventTime) is false; all other sessions
            // are removed.
            if (eventType == 0) {
                val sessionManager = listener.b
                synchronized(sessionManager) {
                    // Throws NullPointerException when sessionManager.d is unset, so a listener
                    // must be attached before these events arrive.
                    sessionManager.d!!
                    val previousTimeline: f0_2 = sessionManager.e
                    sessionManager.e = eventTime.b
                    val iterator = sessionManager.c.values.iterator()
                    while (iterator.hasNext()) {
                        val session = iterator.next() as S0.e_2
                        if (session.b(previousTimeline, sessionManager.e) && !session.a(eventTime)) {
                            continue
                        }
                        iterator.remove()
                        // Only sessions whose e flag is set are reported as ended. A removed
                        // session that equals the current id f is first passed to
                        // sessionManager.a.
                        if (session.e) {
                            if (session.a == sessionManager.f) {
                                sessionManager.a(session)
                            }
                            sessionManager.d.d(eventTime, session.a)
                        }
                    }
                    sessionManager.d(eventTime)
                }
            } else if (eventType == 11) {
                val sessionManager = listener.b
                val reason = listener.k
                synchronized(sessionManager) {
                    sessionManager.d!!
                    val isReasonZero = reason == 0
                    val iterator = sessionManager.c.values.iterator()
                    while (iterator.hasNext()) {
                        val session = iterator.next() as S0.e_2
                        if (session.a(eventTime)) {
                            iterator.remove()
                            if (session.e) {
                                val isCurrent = session.a == sessionManager.f
                                if (isReasonZero && isCurrent) {
                                    val sessionFlag = session.f
                                }
                                if (isCurrent) {
                                    sessionManager.a(session)
                                }
                                sessionManager.d.d(eventTime, session.a)
                            }
                        }
                    }
                    sessionManager.d(eventTime)
                }
            } else {
                // Every other event type only runs e on the manager with the event's context.
                listener.b.e(eventTime)
            }
        }
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // On event type 0, listener.c runs with the new timeline and media period only while
        // listener.j holds a metrics builder.
        if (events.a.get(0)) {
            val timelineEvent = eventContexts.get(0)!!
            if (listener.j != null) {
                listener.c(timelineEvent.b, timelineEvent.d)
            }
        }
        // Finds the first selected track, scanning groups in order, whose format carries non-null
        // q data. The labelled break stops both loops at the first hit, so later tracks never
        // override it.
        if (events.a.get(2) && listener.j != null) {
            val groupIterator = player.J().a.listIterator(0)
            var drmInitData: J0.q_2? = null
            search@ while (groupIterator.hasNext()) {
                val group = groupIterator.next() as l0_2
                for (trackIndex in 0 until group.a) {
                    if (group.e[trackIndex]) {
                        drmInitData = group.b.d[trackIndex].q
                        if (drmInitData != null) break@search
                    }
                }
            }
            if (drmInitData != null) {
                val metricsBuilder = listener.j as PlaybackMetrics.Builder
                var schemeIndex = 0
                var drmType: Int
                // Takes the first scheme whose UUID equals one of three J0.i_2 constants (d gives
                // 3, e gives 2, c gives 6) and skips the rest. Example: schemes [unknown,
                // J0.i_2.e] skip index 0 and give 2. If no scheme matches, the type is 1.
                while (true) {
                    if (schemeIndex < drmInitData.x) {
                        val uuid: UUID = drmInitData.c[schemeIndex].v
                        if (uuid == J0.i_2.d) {
                            drmType = 3
                        } else if (uuid == J0.i_2.e) {
                            drmType = 2
                        } else if (uuid == J0.i_2.c) {
                            drmType = 6
                        } else {
                            schemeIndex++
                            continue
                        }
                    } else {
                        drmType = 1
                    }
                    S0.g_2.r(metricsBuilder, drmType)
                    break
                }
            }
        }
        // Counts each call in which event type 1011 is flagged.
        if (events.a.get(1011)) listener.z++
        val playbackException: T_2? = listener.n
        // A pending exception is turned into one (code, sub code) pair, reported once, then
        // cleared to null so the next call does not report it again. A is set true as a side
        // effect.
        if (playbackException != null) {
            val isStreamIoError = listener.v == 4
            val errorEvent = playbackException.c
            val errorInfo: H1.e_2
            if (errorEvent != 1001) {
                var isRendererError = false
                var rendererFormatSupport = 0
                // Only R0.n_2 carries renderer fields: w equal to 1 marks a renderer error, and A
                // is the format support value checked further down.
                if (playbackException is R0.n_2) {
                    isRendererError = playbackException.w == 1
                    rendererFormatSupport = playbackException.A
                }
                // Every path except event 1001 needs a non-null cause; a missing cause throws
                // here.
                val throwable: Throwable = playbackException.cause!!
                if (throwable is IOException) {
                    // IOException subtree. O0.x gives 5 with its x as sub code. O0.w_2 and S_2
                    // give 10 when listener.v is 4, or else 11. O0.v_2 and D_2 go to the network
                    // checks. Other IOExceptions go through the DRM and file checks.
                    if (throwable is O0.x) {
                        errorInfo = H1.e_2(5, throwable.x)
                    } else if (throwable !is O0.w_2 && throwable !is S_2) {
                        val isInvalidResponse = throwable is O0.v_2
                        if (!isInvalidResponse && throwable !is D_2) {
                            // Event 1002 is tested before the cause types, so it gives 21 even for
                            // a U0.c_2 or O0.s_2 cause.
                            if (errorEvent == 1002) {
                                errorInfo = H1.e_2(21, 0)
                            } else if (throwable is U0.c_2) {
                                val cause2: Throwable = throwable.cause!!
                                val sdkInt = M0.A_2.a
                                // The SDK checks come before the type tests because
                                // MediaDrmStateException and MediaDrmResetException exist only
                                // from API 21 and 23. The parsed diagnostic value is classified by
                                // M0.A_2.q; for example, a result of 6004 gives code 25 with the
                                // parsed value as sub code.
                                errorInfo = if (sdkInt >= 21 && cause2 is MediaDrm.MediaDrmStateException) {
                                    val diagnosticCode = M0.A_2.r(cause2.diagnosticInfo)
                                    val code = when (M0.A_2.q(diagnosticCode)) {
                                        6002 -> 24
                                        6003 -> 28
                                        6004 -> 25
                                        6005 -> 26
                                        else -> 27
                                    }
                                    H1.e_2(code, diagnosticCode)
                                } else if (sdkInt >= 23 && cause2 is MediaDrmResetException) {
                                    H1.e_2(27, 0)
                                } else if (cause2 is NotProvisionedException) {
                                    H1.e_2(24, 0)
                                } else if (cause2 is DeniedByServerException) {
                                    H1.e_2(29, 0)
                                } else if (cause2 is U0.k_2) {
                                    H1.e_2(23, 0)
                                } else if (cause2 is U0.a_2) {
                                    H1.e_2(28, 0)
                                } else {
                                    H1.e_2(30, 0)
                                }
                            } else if (throwable is O0.s_2 && throwable.cause is FileNotFoundException) {
                                val cause3: Throwable = throwable.cause!!
                                val cause4 = cause3.cause
                                // Access is reported as denied (32) only when the
                                // FileNotFoundException has its own cause, an ErrnoException with
                                // EACCES; any other file case gives 31.
                                val accessDenied = M0.A_2.a >= 21 && cause4 is ErrnoException && cause4.errno == OsConstants.EACCES
                                errorInfo = if (accessDenied) H1.e_2(32, 0) else H1.e_2(31, 0)
                            } else {
                                errorInfo = H1.e_2(9, 0)
                            }
                        } else if (M0.r_2.f(listener.a).h() != 1) {
                            val cause = throwable.cause
                            errorInfo = if (cause is UnknownHostException) {
                                H1.e_2(6, 0)
                            } else if (cause is SocketTimeoutException) {
                                H1.e_2(7, 0)
                            } else if (!isInvalidResponse || (throwable as O0.v_2).w != 1) {
                                H1.e_2(8, 0)
                            } else {
                                H1.e_2(4, 0)
                            }
                        } else {
                            errorInfo = H1.e_2(3, 0)
                        }
                    } else {
                        errorInfo = H1.e_2(if (isStreamIoError) 10 else 11, 0)
                    }
                } else if (isRendererError && (rendererFormatSupport == 0 || rendererFormatSupport == 1)) {
                    errorInfo = H1.e_2(35, 0)
                } else if (isRendererError && rendererFormatSupport == 3) {
                    errorInfo = H1.e_2(15, 0)
                } else if (!isRendererError || rendererFormatSupport != 2) {
                    errorInfo = if (throwable is W0.r_2) {
                        H1.e_2(13, M0.A_2.r(throwable.x))
                    } else if (throwable is W0.m_2) {
                        H1.e_2(14, throwable.c)
                    } else if (throwable is OutOfMemoryError) {
                        H1.e_2(14, 0)
                    } else if (throwable is T0.q_2) {
                        H1.e_2(17, throwable.c)
                    } else if (throwable is T0.r_2) {
                        H1.e_2(18, throwable.c)
                    } else if (throwable is MediaCodec.CryptoException) {
                        val cryptoErrorCode = throwable.errorCode
                        val code = when (M0.A_2.q(cryptoErrorCode)) {
                            6002 -> 24
                            6003 -> 28
                            6004 -> 25
                            6005 -> 26
                            else -> 27
                        }
                        H1.e_2(code, cryptoErrorCode)
                    } else {
                        H1.e_2(22, 0)
                    }
                } else {
                    errorInfo = H1.e_2(23, 0)
                }
            } else {
                errorInfo = H1.e_2(20, 0)
            }
            // Every report measures its time from listener.d, so all timestamps are relative to
            // that one origin.
            listener.c.reportPlaybackErrorEvent(
                S0.g_2.e()
                    .setTimeSinceCreatedMillis(elapsedRealtime - listener.d)
                    .setErrorCode(errorInfo.a)
                    .setSubErrorCode(errorInfo.b)
                    .setException(playbackException)
                    .build()
            )
            listener.A = true
            listener.n = null
        }
        // After a track change, a reported format whose type is no longer selected is reset to
        // null and a null format is reported, but only if at least one of video, audio and text is
        // still selected. The first argument of e is 1 for video, 0 for audio and 2 for text.
        if (events.a.get(2)) {
            val tracks: m0_2 = player.J()
            val selectedVideo = tracks.a(2)
            val selectedAudio = tracks.a(1)
            val selectedText = tracks.a(3)
            if (selectedVideo || selectedAudio || selectedText) {
                if (!selectedVideo && !M0.A_2.a(listener.r, null)) {
                    listener.r = null
                    listener.e(1, elapsedRealtime, null)
                }
                if (!selectedAudio && !M0.A_2.a(listener.s, null)) {
                    listener.s = null
                    listener.e(0, elapsedRealtime, null)
                }
                if (!selectedText && !M0.A_2.a(listener.t, null)) {
                    listener.t = null
                    listener.e(2, elapsedRealtime, null)
                }
            }
        }
        // Pending formats come from invoke. Audio and text formats are always consumed once
        // listener.a accepts them. A video format whose t is -1 stays pending for a later call,
        // and only a changed format is reported.
        if (listener.a(listener.o)) {
            val videoFormat = listener.o.v as J0.v_2
            if (videoFormat.t != -1) {
                if (!M0.A_2.a(listener.r, videoFormat)) {
                    listener.r = videoFormat
                    listener.e(1, elapsedRealtime, videoFormat)
                }
                listener.o = null
            }
        }
        if (listener.a(listener.p)) {
            val audioFormat = listener.p.v as J0.v_2
            if (!M0.A_2.a(listener.s, audioFormat)) {
                listener.s = audioFormat
                listener.e(0, elapsedRealtime, audioFormat)
            }
            listener.p = null
        }
        if (listener.a(listener.q)) {
            val textFormat = listener.q.v as J0.v_2
            if (!M0.A_2.a(listener.t, textFormat)) {
                listener.t = textFormat
                listener.e(2, elapsedRealtime, textFormat)
            }
            listener.q = null
        }
        // Maps the value of M0.r_2.f(listener.a).h() to a reported network type; values not listed
        // (such as 6 or 8) give 1. For example, 7 gives 3. A report is sent only when the result
        // differs from the cached listener.m.
        val netType = when (M0.r_2.f(listener.a).h()) {
            0 -> 0
            1 -> 9
            2 -> 2
            3 -> 4
            4 -> 5
            5 -> 6
            7 -> 3
            9 -> 8
            10 -> 7
            else -> 1
        }
        if (netType != listener.m) {
            listener.m = netType
            listener.c.reportNetworkEvent(C5.a_2.g().setNetworkType(netType).setTimeSinceCreatedMillis(elapsedRealtime - listener.d).build())
        }
        // u stays set only while the player state is 2. player.o0() runs before Y0_3 is read. w is
        // cleared when Y0_3.f is null and set when event 10 fires, and otherwise keeps its value.
        if (player.N() != 2) listener.u = false
        player.o0()
        if (player.Y0_3.f == null) {
            listener.w = false
        } else if (events.a.get(10)) {
            listener.w = true
        }
        // The first rule that matches wins: u gives 5, w gives 13, state 4 gives 11. In state 2, a
        // prior value of 0, 2 or 12 stays 2; otherwise M() false gives 7, or else Y0_3.n gives 10
        // or 6. In state 3, M() false gives 4, or else n gives 9 or 3. State 1 after a nonzero
        // value gives 12. Anything else keeps the previous value. Example: state 3, M() true, n 0
        // gives 3.
        val playerState = player.N()
        val newState: Int = if (listener.u) {
            5
        } else if (listener.w) {
            13
        } else if (playerState == 4) {
            11
        } else if (playerState == 2) {
            val current = listener.l
            if (current != 0 && current != 2 && current != 12) {
                if (!player.M()) {
                    7
                } else {
                    player.o0()
                    if (player.Y0_3.n != 0) 10 else 6
                }
            } else {
                2
            }
        } else if (playerState == 3) {
            if (!player.M()) {
                4
            } else {
                player.o0()
                if (player.Y0_3.n != 0) 9 else 3
            }
        } else if (playerState != 1 || listener.l == 0) {
            listener.l
        } else {
            12
        }
        // The state is reported only when it changes, and A is also set true then.
        if (listener.l != newState) {
            listener.l = newState
            listener.A = true
            listener.c.reportPlaybackStateEvent(S0.g_2.n().setState(listener.l).setTimeSinceCreatedMillis(elapsedRealtime - listener.d).build())
        }
        // On event type 1028 the current session is ended first, then every session is removed.
        // Sessions with the e flag are reported only when a listener d is present, unlike the
        // earlier branches, which require one.
        if (events.a.get(1028)) {
            val sessionManager = listener.b
            val releaseEvent = eventContexts.get(1028)!!
            synchronized(sessionManager) {
                val currentSessionId = sessionManager.f
                if (currentSessionId != null) {
                    val currentSession = sessionManager.c.get(currentSessionId) as S0.e_2
                    sessionManager.a(currentSession)
                }
                val iterator = sessionManager.c.values.iterator()
                while (iterator.hasNext()) {
                    val session = iterator.next() as S0.e_2
                    iterator.remove()
                    if (session.e) {
                        val sessionListener = sessionManager.d
                        if (sessionListener != null) {
                            sessionListener.d(releaseEvent, session.a)
                        }
                    }
                }
            }
        }
    }

    /**
     * Transforms an upstream value into a future for kinds 3, 20 and 22; every other kind
     * validates a list of surfaces.
     */
    @Suppress("UNCHECKED_CAST")
    override fun apply(input: Any?): E3.t_2 {
        when (kind) {
            // Kind 3 reads two options from the first capture config only, so the list must not be
            // empty. An IllegalArgumentException from g means the option is absent, and the
            // default is kept: 100 for option j, 0 for option i.
            3 -> {
                val pipeline = target as N.i_2
                val captureConfigs = argument as ArrayList<*>
                val firstConfig: q0_2 = (captureConfigs[0] as B.K_2).b
                var qualityOption: Any? = 100
                try {
                    qualityOption = firstConfig.g(B.K_2.j)
                } catch (e: IllegalArgumentException) {
                }
                val jpegQuality = qualityOption as Int
                val secondConfig: q0_2 = (captureConfigs[0] as B.K_2).b
                var rotationOption: Any? = 0
                try {
                    rotationOption = secondConfig.g(B.K_2.i)
                } catch (e: IllegalArgumentException) {
                }
                val rotationDegrees = rotationOption as Int
                val imageCapture = (pipeline.c.v as N.c_2).s
                // Without the image capture object the result is an already failed future, not a
                // thrown exception.
                return if (imageCapture != null) {
                    val takePictureManager = imageCapture.v as J.g_2
                    E.k_2.d(h6.a(J.c_2(takePictureManager, jpegQuality, rotationDegrees)))
                } else {
                    val failure = Exception("Failed to take picture: pipeline is not ready.")
                    E.m_2(failure, 1)
                }
            }
            // Kind 20 calls a() on the session and then on the argument before returning the
            // session's m() future.
            20 -> {
                val session = target as Y
                session.a()
                (argument as e0_2).a()
                return session.m()
            }
            22 -> {
                val capture = target as K_2
                // Kind 22 wraps the future with a 3 second limit (3000 ms), run on capture.c.
                val timeoutMillis = TimeUnit.SECONDS.toMillis(3L)
                val future = argument as c0.k_2
                val executor = capture.c
                return h6.a(E.f(future, executor, timeoutMillis, 1))
            }
            else -> {
                // The input list and the argument list are parallel: the first null entry picks
                // the surface at the same index for the B.S_2 failure. An empty list fails with
                // IllegalArgumentException, and a list with no nulls completes at once with the
                // surfaces.
                val surfaces = input as List<Any?>
                target as n0_2
                Objects.toString(surfaces)
                R2_2.c(3, "SyncCaptureSessionBase")
                val result: E.m_2
                if (surfaces.isEmpty()) {
                    result = E.m_2(IllegalArgumentException("Unable to open capture session without surfaces"), 1)
                } else if (surfaces.contains(null)) {
                    val indexOf = surfaces.indexOf(null)
                    val deferrableSurface = (argument as ArrayList<*>)[indexOf] as B.T_2
                    result = E.m_2(B.S_2(deferrableSurface, "Surface closed"), 1)
                } else {
                    result = E.k_2.c(surfaces)
                }
                return result
            }
        }
    }

    /**
     * The activity is held weakly. The UI task is posted only while the activity still exists and
     * is neither finishing nor destroyed, and a collected reference does nothing.
     */
    override fun b() {
        val feedbackSource = target as io.sentry.android.core.y0_2
        val activity = (argument as WeakReference<*>).get() as Activity?
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            activity.runOnUiThread(T0.n_2(24, feedbackSource, activity))
        }
    }

    /**
     * Calls m() on the captured scopes only when the active transaction is the same instance,
     * compared with ===, as the one this kind watches: the target for kinds 12 and 13, or the
     * tracker's y otherwise.
     */
    override fun c(activeTransaction: o0_2) {
        val w = argument
        val source = target
        when (kind) {
            12 -> {
                val tracer = source as O2_2
                if (activeTransaction === tracer) (w as io.sentry.c0_2).m()
            }
            13 -> {
                ActivityLifecycleIntegration.j0
                if (activeTransaction === source as o0_2?) (w as io.sentry.c0_2).m()
            }
            else -> {
                if (activeTransaction === (source as io.sentry.android.core.internal.gestures.g_2).y) (w as io.sentry.c0_2).m()
            }
        }
    }

    /**
     * Returns an Int when the double has no fraction and fits an Int, or else the Double. Example:
     * 3.0 gives 3 and 2.5 gives 2.5. For 1e10, toInt clamps to 2147483647, the comparison fails,
     * and the Double is returned.
     */
    override fun d(): Any? {
        target as w0_2
        val nextDouble = (argument as H0_2).nextDouble()
        val truncated = nextDouble.toInt()
        if (truncated.toDouble() == nextDouble) {
            return truncated
        }
        return nextDouble
    }

    /**
     * Both kinds ignore value and pass the target to the argument's e; they differ only in the
     * type the target is cast to.
     */
    override fun e(value: d0_2) {
        when (kind) {
            0 -> {
                val observer = target as o2.e_2
                (argument as c0_2).e(observer)
            }
            else -> {
                val observer = target as a0_2
                (argument as c0_2).e(observer)
            }
        }
    }

    /**
     * Chooses YUV only when the argument's c.a() is true and j.d is set, or else DEFAULT. The
     * pipeline is rebuilt through k(m) only when the value changes, so repeating the same value
     * does not rebuild it.
     */
    override fun f(j: z.j) {
        val manager = target as J.g_2
        var t0 = L.f.DEFAULT
        if ((argument as i0_2).c.a() && j.d) t0 = L.f.YUV
        val pipeline = manager.c
        L.i_2.d(pipeline.a, true)
        L.i_2.c(pipeline.c)
        if (pipeline.l != t0) {
            pipeline.l = t0
            pipeline.k(pipeline.m)
        }
    }

    /**
     * Kind 9 builds one entry per video track. The threshold i3 is the smallest pixel count among
     * tracks whose width and height both reach 98 percent of the largest size that fits the
     * viewport. Each track's flag is true when there is no threshold, or when its pixel count is
     * known and not above the threshold.
     */
    override fun g(i: Int, l0_: J0.g0_2, iArr: IntArray): A3.q0_2 {
        when (kind) {
            9 -> {
                val i2 = (argument as IntArray)[i]
                val parameters = target as a1.h_2
                var i3 = Integer.MAX_VALUE
                val viewportWidth = parameters.e
                // A viewport dimension of Integer.MAX_VALUE means no limit; i3 then stays
                // MAX_VALUE and every track's flag becomes true.
                if (viewportWidth != Integer.MAX_VALUE) {
                    val viewportHeight = parameters.f
                    if (viewportHeight != Integer.MAX_VALUE) {
                        for (trackIndex in 0 until l0_.a) {
                            val format = l0_.d[trackIndex]
                            val width = format.s
                            if (width > 0) {
                                val height = format.t
                                if (height > 0) {
                                    val targetWidth: Int
                                    val targetHeight: Int
                                    // With parameters.g set, the viewport is swapped when the
                                    // track's orientation differs from it, so a 1080x1920 track is
                                    // checked against a 1920x1080 viewport turned to 1080x1920.
                                    if (parameters.g && (width > height) != (viewportWidth > viewportHeight)) {
                                        targetHeight = viewportWidth
                                        targetWidth = viewportHeight
                                    } else {
                                        targetWidth = viewportWidth
                                        targetHeight = viewportHeight
                                    }
                                    val scaledByHeight = width * targetHeight
                                    val scaledByWidth = height * targetWidth
                                    val maxVideoSize = if (scaledByHeight >= scaledByWidth) {
                                        Point(targetWidth, M0.A_2.e(scaledByWidth, width))
                                    } else {
                                        Point(M0.A_2.e(scaledByHeight, height), targetHeight)
                                    }
                                    val pixelCount = format.s * height
                                    // Example: for a maximum width of 1920 the cutoff is (1920 *
                                    // 0.98f).toInt() = 1881, so a 1280-wide track never counts
                                    // toward the threshold.
                                    if (format.s >= (maxVideoSize.x * 0.98f).toInt() &&
                                        height >= (maxVideoSize.y * 0.98f).toInt() &&
                                        pixelCount < i3
                                    ) {
                                        i3 = pixelCount
                                    }
                                }
                            }
                        }
                    }
                }
                val builder: P_2 = A3.S_2.k()
                for (trackIndex in 0 until l0_.a) {
                    val format2 = l0_.d[trackIndex]
                    val width = format2.s
                    // The pixel count is -1 when either dimension is unknown, so such tracks are
                    // flagged only when no threshold was found.
                    val i7 = if (width != -1 && format2.t != -1) width * format2.t else -1
                    val z6 = i3 == Integer.MAX_VALUE || (i7 != -1 && i7 <= i3)
                    builder.a(a1.m_2(i, l0_, trackIndex, parameters, iArr[trackIndex], i2, z6))
                }
                return builder.g()
            }
            else -> {
                val builder: P_2 = A3.S_2.k()
                for (trackIndex in 0 until l0_.a) {
                    val formatSupport = iArr[trackIndex]
                    val parameters = target as a1.h_2?
                    val language = argument as String?
                    builder.a(a1.j(i, l0_, trackIndex, parameters, formatSupport, language))
                }
                return builder.g()
            }
        }
    }

    /**
     * The finally block runs client.f() after U3 whether it returns or throws.
     */
    fun h(lArr: LongArray): LongArray {
        val decoderArgs = argument as N2.r_2
        val client = (target as ClientHolder).v as K2.v_2
        try {
            return client.b.U3(lArr, decoderArgs.b)
        } finally {
            client.f()
        }
    }

    /**
     * Configures Sentry Android options in order: detect optional integrations by class
     * availability, set logger and default providers, derive release and in-app package, record
     * startup state, activate, install the first integrations, run the user's callback, then
     * record app start times and install the rest. Because the user's callback runs after the
     * defaults, it can override them.
     */
    fun i(options: SentryAndroidOptions) {
        val logger = target as io.sentry.android.core.u_2
        val context = argument as Context
        val timberAvailable = io.sentry.util.h_2.j(options, "timber.log.Timber")
        // Fragment and Timber support each need both the library class and the matching
        // integration class to be loadable.
        val fragmentEnabled = io.sentry.util.h_2.j(options, "androidx.fragment.app.FragmentManager\$FragmentLifecycleCallbacks") &&
            io.sentry.util.h_2.j(options, "io.sentry.android.fragment.FragmentLifecycleIntegration")
        val timberEnabled = timberAvailable && io.sentry.util.h_2.j(options, "io.sentry.android.timber.SentryTimberIntegration")
        val replayEnabled = io.sentry.util.h_2.j(options, "io.sentry.android.replay.ReplayIntegration")
        val distEnabled = io.sentry.util.h_2.j(options, "io.sentry.android.distribution.DistributionIntegration")
        val buildInfoProvider = M_2(logger)
        val classLoaderHelper = io.sentry.util.h_2()
        val stateProvider = M_2(3)
        val lastActivityCallback = M3.a_2(0).apply {
            c = ConcurrentHashMap()
            d = WeakHashMap()
            f_2 = io.sentry.util.a_2()
            g = io.sentry.util.g_2(c5.i_2(14, classLoaderHelper, options.getLogger()))
            b = io.sentry.util.g_2(y0_2(6))
            a = options
            e = stateProvider
        }
        // Falls back to the given context when getApplicationContext returns null.
        var applicationContext: Context? = context.getApplicationContext()
        if (applicationContext == null) applicationContext = context
        options.setLogger(logger)
        options.setFatalLogger(io.sentry.android.core.u_2(2))
        options.setDefaultScopeType(D1_2.CURRENT)
        options.setOpenTelemetryMode(q2_2.OFF)
        options.setDateProvider(io.sentry.android.core.o0_2())
        options.getLogs().b = io.sentry.android.core.u_2(4)
        options.getMetrics().b = io.sentry.android.core.u_2(5)
        // Flush timeout of 4000 ms, that is 4 seconds.
        options.setFlushTimeoutMillis(4000L)
        options.setFrameMetricsCollector(io.sentry.android.core.internal.util.r_2(applicationContext, logger, buildInfoProvider))
        L_2.a(applicationContext, buildInfoProvider, options)
        options.setCacheDirPath(File(applicationContext.getCacheDir(), "sentry").absolutePath)
        io.sentry.android.core.anr.e_2.a.set(true)
        val packageInfo: PackageInfo? = L_2.d(applicationContext, buildInfoProvider)
        if (packageInfo != null) {
            // The release is derived only when none is set, as package@versionName+buildCode, so a
            // release the user set is kept.
            if (options.getRelease() == null) {
                val buildCode = L_2.e(packageInfo, buildInfoProvider)
                options.setRelease(packageInfo.packageName + "@" + packageInfo.versionName + "+" + buildCode)
            }
            val packageName = packageInfo.packageName
            // Packages starting with "android." are not added as in-app includes.
            if (packageName != null && !packageName.startsWith("android.")) options.addInAppInclude(packageName)
        }
        if (options.getDistinctId() == null) {
            try {
                // A failure to generate the distinct id is logged, and setup continues without
                // one.
                options.setDistinctId(W_2.a(applicationContext))
            } catch (e: RuntimeException) {
                options.getLogger().g(h2_2.ERROR, "Could not generate distinct Id.", e)
            }
        }
        val startupTracker = io.sentry.android.core.F_2.y
        // Initialized once, only while v is null. The lock is closed on both paths; if close also
        // fails, that error is attached as suppressed to the original error, which is rethrown.
        if (startupTracker.v == null) {
            val lock = startupTracker.c
            lock.c()
            try {
                startupTracker.n(options.getLogger())
            } catch (e2: Throwable) {
                try {
                    lock.close()
                } catch (e3: Throwable) {
                    e2.addSuppressed(e3)
                }
                throw e2
            }
            lock.close()
        }
        // Activation comes before the integrations are installed and before the user callback.
        options.activate()
        io.sentry.android.core.r_2.b(context, options, buildInfoProvider, classLoaderHelper, lastActivityCallback, fragmentEnabled, timberEnabled, replayEnabled, distEnabled)
        try {
            val configurationLock = io.sentry.android.core.n0_2.b
            // Any Throwable from the user's callback is logged and swallowed, so setup continues.
            configuration.configure(options)
        } catch (e4: Throwable) {
            options.getLogger().g(h2_2.ERROR, "Error in the 'OptionsConfiguration.configure' callback.", e4)
        }
        val appStartMetrics = io.sentry.android.core.performance.g_2.c()
        if (options.isEnablePerformanceV2()) {
            val startInstance = appStartMetrics.x
            // With performance V2 enabled, the process start uptime is recorded only if no start
            // time was set yet.
            if (startInstance.w == 0L) startInstance.e(android.os.Process.getStartUptimeMillis())
        }
        if (context.getApplicationContext() is Application) {
            appStartMetrics.e(context.getApplicationContext() as Application)
        }
        val endInstance = appStartMetrics.y
        // The end time is filled from n0_2.a only when still zero, so an earlier recorded value is
        // kept.
        if (endInstance.w == 0L) {
            endInstance.e(io.sentry.android.core.n0_2.a)
        }
        io.sentry.android.core.r_2.a(options, context, buildInfoProvider, classLoaderHelper, lastActivityCallback, replayEnabled)
        io.sentry.android.core.n0_2.a(options, fragmentEnabled, timberEnabled)
    }

    /**
     * Kind 5 resumes the waiter's continuation with false only while it is still active; a
     * cancelled or completed continuation is left as is.
     */
    override fun invoke(value: Any?) {
        val captured = argument
        val source = target
        when (kind) {
            5 -> {
                val waiter = value as y5.v_2
                val recomposer = source as O1.e0_2
                recomposer.q!!
                recomposer.n.a()
                captured as I_2
                val cancellableContinuationImpl = waiter.a
                if (cancellableContinuationImpl.isActive) {
                    cancellableContinuationImpl.resumeWith(Result.success(false))
                }
            }
            else -> {
                val listener = value as S0.i_2
                val eventTime = source as S0.a_2
                val mediaPeriodId = eventTime.d
                // Without a media period id nothing is recorded. Otherwise the format and its
                // session id are stored as pending by loadData.a: 0 or 2 into o, 1 into p, 3 into
                // q, and other values are dropped. a reports and clears these pending values
                // later.
                if (mediaPeriodId != null) {
                    val loadData = captured as Y0.u_2
                    val format: J0.v_2 = loadData.b!!
                    val timeline = eventTime.b
                    val sessionId = listener.b.c(timeline, mediaPeriodId)
                    val pendingFormat = o2.e_2(7, format, sessionId)
                    when (loadData.a) {
                        0, 2 -> listener.o = pendingFormat
                        1 -> listener.p = pendingFormat
                        3 -> listener.q = pendingFormat
                    }
                }
            }
        }
    }

    override fun j(propagation: TracePropagation) {
        val baggage = propagation.z as io.sentry.c_2
        // Fills the baggage only while f is set, and clears f at the end, so later calls leave it
        // unchanged.
        if (baggage.f) {
            val scopes = target as io.sentry.c0_2
            val current = scopes.t()
            val replayId = scopes.e()
            baggage.d("sentry-trace_id", (current.w as io.sentry.protocol.x).a())
            val options: SentryOptions = argument as SentryAndroidOptions
            baggage.d("sentry-public_key", options.retrieveParsedDsn().b)
            baggage.d("sentry-release", options.getRelease())
            baggage.d("sentry-environment", options.getEnvironment())
            // The replay id is added only when it differs from io.sentry.protocol.x.v.
            if (io.sentry.protocol.x.v != replayId) baggage.d("sentry-replay_id", replayId.a())
            baggage.d("sentry-org_id", options.getEffectiveOrgId())
            // Transaction and sampled entries are set to null, and c is cleared while f is still
            // set.
            baggage.d("sentry-transaction", null as String?)
            if (baggage.f) {
                baggage.c = null
            }
            baggage.d("sentry-sampled", null as String?)
            baggage.f = false
        }
    }

    /**
     * Registers a U_2 callback on the scopes that holds the tracker, the scopes and the optional
     * transaction from argument.
     */
    override fun k(c0_: io.sentry.c0_2) {
        val tracker = target as io.sentry.android.core.internal.gestures.g_2
        c0_.J(U_2(tracker, c0_, argument as o0_2?, 11))
    }
}
