/*
 * Routes Handler messages for several receivers through one callback: kind picks a branch, and
 * target is cast to that branch's receiver type, so a mismatched pair fails with a
 * ClassCastException on the first message. Kinds 0 to 3 hand the message to their targets. Every
 * other kind treats target as an AppSession receiving IPC from a cell process. That path runs in a
 * fixed order: closed check, sender uid check, mapping the what code to a type name, a size
 * estimate, and a limiter verdict taken under the limiter's lock. It then either performs the
 * request, audits a drop, or tears the cell down.
 */
package app.log

import android.os.Handler
import android.os.Message
import android.os.ParcelFileDescriptor
import androidx.compose.ui.graphics.layer.LayerManager
import app.background.StopReason
import app.callbacks.WriteDoneCallback
import app.files.FileWriteTask
import app.io.PipeReader
import app.limiter.MessageLimiter
import app.storage.FileDeleteTask
import app.sync.AppState
import app.ui.compose.AuthDialogBody
import lios.LiosUi
import app.util.PathParser
import lios.AppSession
import lios.BlockReason
import lios.CellService
import lios.Digest
import lios.Drop
import lios.InfoLineRecomposer
import lios.IpcLimits
import lios.Kill
import lios.LifecycleState
import lios.LiosRuntime
import lios.PermissionLevel
import lios.RunState
import lios.SessionRecord
import lios.StorageArea
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Общий обработчик сообщений для нескольких получателей; ветвь выбирается по [kind],
 * получатель лежит в [target].
 */
class MessageDispatcher(val target: Any, val kind: Int) : Handler.Callback { override fun handleMessage(message: Message): Boolean { return when (kind) {
                0 -> {
                    // For each entry whose d flag is false and c flag is true, b.e() is read
                    // first, then b is replaced by a new J0.s_2 and c is cleared, and the value
                    // read is passed with a to h.c.a; reading before the reset keeps the old value
                    // from being lost.
                    val h = target as M0.n_2
                    for (entry in h.d) {
                        if (!entry.d && entry.c) {
                            val flags = entry.b.e()
                            entry.b = J0.s_2()
                            entry.c = false
                            h.c.a(entry.a, flags)
                        }
                        // The loop stops early once another message with what 1 is waiting on
                        // h.b.a, leaving the remaining entries to that later message; the branch
                        // still reports this message as handled.
                        if (h.b.a.hasMessages(1)) break
                    }
                    true
                }
                1 -> { val session = target as O1.i0_2
                    // После освобождения обрабатываем только сообщение 4.
                    if (!session.x || message.what == 4) {
                    // Any exception from these cases goes to session.b with code 2. An O1.I_2 is
                    // passed as is, and any other RuntimeException is wrapped by O1.I_2.d first,
                    // so a failure here never escapes the handler.
                    try { when (message.what) {
                        1 -> {
                            // Calls start() on every element of session.k in index order.
                            var i = 0
                            while (i < session.k.size) { (session.k[i] as O1.b0).start(); i++ }
                        }
                        // Every message 2 adds its object to session.n, but only the first one
                        // while t is false calls session.j.e(3); t then stays true, so later adds
                        // make no further call.
                        2 -> { session.n.add(message.obj as O1.Y)
                            if (!session.t) { session.j.e(3); session.t = true } }
                        3 -> session.a()
                        // Message 4 carries its int code in arg1 and its object in obj, the same
                        // pair the exception handlers pass. Any other what returns false, which
                        // lets Handler fall through to its own handleMessage.
                        4 -> session.b(message.arg1, message.obj as O1.I_2)
                        else -> return false
                    } } catch (t: O1.I_2) { session.b(2, t) } catch (t: RuntimeException) { session.b(2, O1.I_2.d(t)) } }
                    // When the x flag is set and what is not 4, nothing runs, but the message is
                    // still reported as handled.
                    true
                }
                2 -> LayerManager.b(target as LayerManager, message)
                // The bundle is copied because the Message is recycled after handleMessage
                // returns. The task then runs on service.worker with the what code, the copy and
                // the replyTo messenger.
                3 -> { val m = message.what; val b = message.data; val r = android.os.Bundle(b)
                    val rep = message.replyTo; val service = target as CellService
                    service.worker.post(AuthDialogBody(m, 1, service, r, rep)); true }
                else -> { val session = target as AppSession; val m = message.data!!; val w = message.what; val s = message.sendingUid

            // После закрытия нового не принимаем.
            if (session.getRunState() == RunState.CLOSED) { return true }

            // Принимаем только процесс ячейки: не наш uid и не uid приложения;
            // первый такой uid запоминаем, последующие другие отсекаем.
            if (s >= 0) {
                // A negative sendingUid skips the whole check, so such messages are neither
                // filtered nor recorded. Example: with slot at -1, the first message from a
                // non-application uid other than ours is accepted and that uid becomes slot; a
                // later message from any other uid is audited and ignored.
                val uid = android.os.Process.myUid()
                val workerUid = session.slot
                val rejected = s == uid || android.os.Process.isApplicationUid(s) ||
                    (workerUid >= 0 && s != workerUid)
                if (rejected) {
                    LiosRuntime.audit(BlockReason.IPC_VIOLATION, session.appId,
                        "сообщение не от процесса ячейки (uid $s)")
                    return true
                }
                // The slot is only set here, so it keeps the first accepted uid from then on.
                if (workerUid < 0) session.slot = s
            }
            // Each known what code from 101 to 112 maps to the key used in the limiter tables.
            // Other codes map to a string built from the number, which is dropped below unless the
            // size table contains it.
            val type = when (w) {
                101 -> "ready"      // готовность с pid ячейки
                102 -> "ui"         // прислан снимок JSON-дерева
                103 -> "log"        // строка журнала
                104 -> "request"    // просьба сделать что-то с правами
                105 -> "stored"     // сохранение значения по ключу
                106 -> "stats"      // показатели ячейки
                107 -> "error"      // ячейка упала с ошибкой
                108 -> "fs_write"   // запись в data/ (есть и байты)
                109 -> "fs_delete"  // удаление файла из data/
                110 -> "net_send"   // живая сессия: исходящие данные
                111 -> "net_post"   // живая сессия: записка
                112 -> "state"      // снимок состояния ячейки
                else -> kotlin.sequences.a_2.d(w, "what:")
            }
            // Size is an estimate over the bundle values only, not the keys: two bytes per string
            // char, the exact length of a byte array, and a flat 16 for anything else. Example: a
            // log message with a 100-char text counts 200, and an added int makes 216. A
            // ParcelFileDescriptor counts as 16, so piped payloads are not measured here.
            val size = m.keySet().sumOf { k ->
                when (val v = m.get(k)) {
                    is String -> v.length * 2
                    is ByteArray -> v.size
                    else -> 16
                }
            }

            // Потолки сообщений по типу: размер, общий поток и частота по типу.
            // Тип не из таблицы — сообщение отбрасывается.
            val limiter = session.clock
            // The checks run in order under the limiter's lock, and the first failure decides the
            // verdict: size, then the overall 400-per-second window, then the per-type window.
            // Only a message passing all three yields InfoLineRecomposer, which serves as the
            // accept marker below.
            val verdict = synchronized(limiter) {
                val limits = limiter.limits as IpcLimits
                val maxSize = limits.sizeLimits[type]
                if (maxSize != null) {
                    if (size > maxSize) {
                        // Exceeding the size limit is the only check that yields Kill rather than
                        // a drop. Sizes are shown in whole kilobytes by integer division: 70000
                        // bytes against a 65536 limit reads as 68 KB over 64 KB.
                        Kill("сообщение «" + type + "» " + size / 1024 + " КБ больше предела " + maxSize / 1024 + " КБ")
                    } else {
                        // The time is read once from the limiter's time source, so both rate
                        // windows judge this message by the same now value.
                        val now = ((limiter.timeSource as () -> Any?)() as Number).toLong()
                        if (!MessageLimiter.withinRate(limiter.recent as ArrayDeque<Long>, 400, now)) {
                            limiter.drop("поток сообщений больше " + 400 + " в секунду")
                        } else {
                            // A type with no rate entry is checked only against the overall
                            // window. Its per-type deque is created on first use by getOrPut.
                            val perSecond = limits.rateLimits[type]
                            if (perSecond != null && !MessageLimiter.withinRate(
                                    (limiter.perType as HashMap<String, ArrayDeque<Long>>).getOrPut(type) { ArrayDeque() },
                                    perSecond, now)) {
                                limiter.drop("«" + type + "» чаще " + perSecond + " в секунду")
                            } else {
                                InfoLineRecomposer
                            }
                        }
                    }
                } else {
                    // The type is cut to 24 characters, so an arbitrary string does not end up
                    // whole in the drop reason.
                    limiter.drop("неизвестный тип сообщения «" + type.take(24) + "»")
                }
            }
            // Only the accept marker runs an action; Drop and Kill are handled after it.
            when (verdict) {
                InfoLineRecomposer -> when (message.what) {
                    101 -> {
                        // The ready message records the cell's pid and moves the session to
                        // ACTIVE. startedAt is sent once as the restored event and then set to -1,
                        // so a later ready does not repeat it.
                        session.progress.value = m.getInt("pid")
                        session.advance(LifecycleState.ACTIVE)
                        val bootStarted = session.startedAt
                        if (bootStarted >= 0L) {
                            session.sendEvent("lifecycle", "restored", bootStarted.toString())
                            session.startedAt = -1L
                        }
                        // Воскрешение после паузы на фоне: возвращаем живую сессию.
                        if (session.paused) {
                            session.paused = false
                            // Id 0 and an empty argument are passed for this network.session
                            // request, which the cell did not ask for.
                            LiosRuntime.handleCapability(
                                session, 0, "network.session", "")
                        }
                        // Фоновый запуск: объявляем контекст задачи.
                        session.engine?.let {
                            LiosRuntime.backgroundScheduler.onCellReady(it)
                            session.sendEvent("background", it.trigger.name, it.payload)
                        }
                        // Resets the report count used by case 106, so the count starts over after
                        // each ready.
                        session.retryCount = 0
                    }
                    102 -> {
                        // Each tree snapshot takes the next restartCount value, and that index is
                        // handed to the reader thread along with the pipe.
                        val pipeIndex = ++session.restartCount
                        val pipe = m.getParcelable<ParcelFileDescriptor>("json_pipe")
                        if (pipe == null) {
                            // Без пайпа дерево кладём из бандла как есть.
                            val tree = LiosUi.parsePage(m.getString("json") ?: "")
                            // The tree is replaced only when parsePage returns non-null; otherwise
                            // the previous tree stays.
                            if (tree != null) session.diagnostics.value = tree
                        } else {
                            // Дерево из пайпа читаем в отдельном потоке.
                            Thread(M0.j(session, pipe, pipeIndex, 4)).start()
                        }
                    }
                    103 -> {
                        session.logLines.add(m.getString("text") ?: "")
                        // Keeps only the newest 50 lines by removing the oldest line at index 0
                        // until the size is back to 50.
                        while (session.logLines.size > 50) session.logLines.removeAt(0)
                    }
                    // Ячейка просит действие, требующее прав; решает среда.
                    104 -> LiosRuntime.handleCapability(
                        session, m.getInt("id"), m.getString("cap") ?: "", m.getString("arg") ?: "")
                    105 -> {
                        val key = m.getString("key") ?: ""
                        val value = m.getString("value") ?: ""
                        // Where a value lands depends on storeKind. Ephemeral values stay in this
                        // session's map, request-level values go to a runtime cache per appId, and
                        // persistent values are written to preferences.
                        when (session.storeKind) {
                            // Временное хранилище: значения живут только в сессии.
                            PermissionLevel.EPHEMERAL -> session.pendingReplies[key] = value
                            PermissionLevel.REQUEST -> LiosRuntime.appDataCache
                                .getOrPut(session.appId) { HashMap() }[key] = value
                            PermissionLevel.PERSISTENT -> {
                                synchronized(LiosRuntime.dataLock) {
                                    // Read-modify-write of one JSON object per app under dataLock,
                                    // so two writers cannot overwrite each other's keys. Stored
                                    // text that is not valid JSON is replaced by an empty object,
                                    // dropping its earlier keys.
                                    val all = runCatching {
                                        JSONObject(LiosRuntime.prefs().getString("lios:data:" + session.appId, "{}")!!)
                                    }.getOrDefault(JSONObject())
                                    all.put(key, value)
                                    LiosRuntime.prefs().edit()
                                        .putString("lios:data:" + session.appId, all.toString()).apply()
                                }
                                // Сообщаем наблюдателю о сохранённом значении.
                                if (session.persistent) LiosRuntime.packageDirProvider?.invoke(
                                    AppState(session.appId, session.source, key, value))
                            }
                        }
                        // Unit makes every arm of this branch yield the same value.
                        Unit
                    }
                    // Показатели ячейки.
                    106 -> {
                        // Bundle keys and session fields do not share names; for example, memory
                        // goes to loadedBytes. Missing keys read as 0 through getLong and getInt.
                        session.loadedBytes.longValue = m.getLong("memory")
                        session.totalBytes.longValue = m.getLong("instructions")
                        session.sentBytes.longValue = m.getLong("data")
                        session.receivedBytes.longValue = m.getLong("temp")
                        session.cellCount.value = m.getInt("shared")
                        session.crashCount.value = m.getInt("cpu")
                        session.rollbackNote.longValue = m.getLong("throttled")
                        session.lastSyncTime.longValue = m.getLong("net")
                        session.pendingCount.value = m.getInt("tasks")
                        session.depth.value = m.getInt("files")
                        // Фоновая задача завершена, если после двух отчётов задач не осталось.
                        session.retryCount++
                        if (session.engine != null && session.retryCount >= 2
                            && (session.pendingCount.value as Number).toInt() == 0)
                            // Example: ready sets retryCount to 0, the first report makes it 1,
                            // and a second report with tasks 0 makes it 2 and releases the
                            // background run as COMPLETED. A report with tasks left only raises
                            // the count.
                            LiosRuntime.releaseBackground(session,
                                StopReason.COMPLETED, "")
                    }
                    107 -> session.handleCrash(m.getString("text") ?: "")
                    108 -> {
                        // Запись из пайпа выполняется на потоке хранилища; во временное хранилище не пишем.
                        val path = m.getString("path") ?: ""
                        val pipe = m.getParcelable<ParcelFileDescriptor>("bytes")
                        // The path is checked by prefixing data/, so it must resolve inside the
                        // DATA area. The quota is in kilobytes: dataQuotaKb 512 gives the reader a
                        // byte limit of 524288.
                        if (PathParser.parse("data/" + path)?.first == StorageArea.DATA && pipe != null) {
                            val limit = session.manifest.dataQuotaKb * 1024L
                            val store = LiosRuntime.fileStore
                            val read = PipeReader(session, pipe, path, limit)
                            val done = WriteDoneCallback(7, session, path)
                            val storeType = session.storeKind
                            // In an ephemeral store nothing is written, and the pipe is closed
                            // here instead.
                            if (storeType != PermissionLevel.EPHEMERAL) {
                                // The reader, store kind and completion callback go together into
                                // FileWriteTask on the store's executor, so the handler does not
                                // wait for the write.
                                store.executor.execute(FileWriteTask(read, storeType, store, session.appId, path, done, 2))
                            } else {
                                runCatching { pipe.close() }
                            }
                        } else {
                            // Every path that does not hand the pipe to a task closes it, so the
                            // descriptor is released on rejection too. runCatching keeps a failing
                            // close from interrupting the handler.
                            runCatching { pipe?.close() }
                            session.showMessage("Запись в data/ отклонена: неверный путь")
                        }
                    }
                    109 -> {
                        // Удалением файла из data/ занимаемся на фоновом потоке:
                        // блок не должен ждать завершения удаления.
                        val path = m.getString("path") ?: ""
                        if (PathParser.parse("data/" + path)?.first == StorageArea.DATA) {
                            // The recorded size for the path is removed under the map's own lock
                            // before the delete is queued.
                            synchronized(session.writtenSizes) { session.writtenSizes.remove(path) }
                            val store = LiosRuntime.fileStore
                            store.executor.execute(FileDeleteTask(13, session.storeKind, store, session.appId, path))
                        }
                    }
                    110 -> {
                        // Исходящие данные живой сессии — только если собеседник подключён.
                        val data = m.getString("data") ?: ""
                        // Sending needs both the liveAllowed flag and a non-empty name in
                        // livePeer.
                        if (session.liveAllowed && (session.livePeer.value as String).length != 0) {
                            LiosRuntime.sendLive(session, "data", data)
                        } else {
                            session.showMessage("Живая сессия: собеседник ещё не подключился")
                        }
                    }
                    111 -> {
                        // Записка уходит кадром «post»; отказ отмечается как ошибка права.
                        val data = m.getString("data") ?: ""
                        if (!session.liveAllowed) {
                            session.showMessage("Записка: сначала разрешите живую сессию")
                            session.reportCapabilityError("network.session", "живая сессия не разрешена")
                        } else if (!LiosRuntime.sendLive(session, "post", data.take(1500))) {
                            session.reportCapabilityError("network.session", "записка не ушла")
                        }
                    }
                    112 -> {
                        val bytes = m.getByteArray("bytes")
                        // Snapshots that are missing, larger than 65536 bytes, or that arrive
                        // after close are ignored without any message.
                        if (bytes != null && bytes.size <= 65536 && session.getRunState() != RunState.CLOSED) {
                            // stateSeq rises for every accepted snapshot, and the record carries
                            // the hex digest of the bytes. latestStates always holds the newest
                            // record per app.
                            val seq = ++session.stateSeq
                            val snapshot = SessionRecord(session.instanceId, session.appId, session.source, seq,
                                System.currentTimeMillis(), session.currentPeer()?.id ?: "",
                                session.currentPeer()?.name ?: "", bytes, Digest.hex(Digest.hash(bytes)))
                            LiosRuntime.latestStates[session.appId] = snapshot
                            if (session.storeKind == PermissionLevel.PERSISTENT) {
                                var first = false
                                synchronized(LiosRuntime.pendingSaves) {
                                    // put returns null only when no snapshot is pending for the
                                    // app, so only that snapshot schedules the 400 ms write; later
                                    // ones just replace the pending entry.
                                    if (LiosRuntime.pendingSaves.put(session.appId, snapshot) == null) first = true
                                }
                                // Первый несохранённый снимок ставит отложенную запись.
                                if (first) LiosRuntime.saveScheduler.schedule(
                                    io.sentry.transport.n_2(session, 1), 400L, TimeUnit.MILLISECONDS)
                            }
                        }
                    }
                    else -> {}
                }
                is Drop -> {
                    // Логируем только первые три отказа.
                    if (session.attempts++ < 3)
                        // attempts grows on every drop but is compared before the increment, so
                        // drops 1 to 3 are audited and the rest are silent.
                        LiosRuntime.audit(BlockReason.IPC_VIOLATION, session.appId, verdict.reason)
                }
                is Kill -> {
                    val reason = verdict.reason
                    // Teardown order is: audit, ask the cell to stop with what 3, unbind, clear
                    // both references, then report the crash with the reason. Each IPC step is
                    // wrapped in runCatching, so a dead binder does not stop the rest.
                    if (session.getRunState() != RunState.CLOSED) {
                        LiosRuntime.audit(BlockReason.CELL_KILLED, session.appId, reason)
                        runCatching { session.cellMessenger?.send(Message.obtain(null, 3)) }
                        val connection = session.cellConnection
                        if (connection != null) runCatching { LiosRuntime.app.unbindService(connection) }
                        session.cellConnection = null
                        session.cellMessenger = null
                        session.handleCrash("Ячейка остановлена защитой: " + reason)
                    }
                }
            }
            // Returns true for accepted, dropped and killed messages alike, as the early exits
            // above also do.
            true
        } }
    }}
