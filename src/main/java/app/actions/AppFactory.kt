/*
 * Builds or fetches an app-wide object chosen by caseId and returns it as Any, so one lambda class
 * can back many providers. Each caller must cast the result to the type its case produces. Cases 2
 * and 3 run only for their effect and return Unit. Any unlisted caseId yields an ApiClientHolder.
 */
package app.actions

import app.attachment.CryptoManager
import app.auth.AuthSession
import app.auth.TokenStore
import app.catalog.CatalogCodec
import app.chat.ChatFolderStore
import app.chat.ChatPreviewCache
import app.chat.ui.AppDependencies
import app.friends.FriendRepository
import app.io.DriveDocuments
import app.sorting.SettingsStore
import su.garrotec.GarrotecApplication
import su.garrotec.network.GarrotecAPI
import su.garrotec.network2.ApiClientHolder

class AppFactory(private val app: GarrotecApplication, private val caseId: Int) : () -> Any {
    override fun invoke(): Any = when (caseId) {
        7 -> {
            AuthSession(app.garrotecApi, app.serverStore) { app.appSettings.clear() }
        }
        8 -> {
            CatalogCodec()
        }
        9 -> {
            FriendRepository(app.garrotecApi)
        }
        1 -> {
            ChatPreviewCache(app)
        }
        5 -> {
            ChatFolderStore(app)
        }
        11 -> {
            DriveDocuments
        }
        6 -> {
            // The base URL is read from CryptoManager once, when this case runs, and the
            // onAuthLost lambda only reads app.javaClass.
            GarrotecAPI(
                tokens = app.serverStore,
                baseUrl = CryptoManager.instance.getServerUrl(app),
                onAuthLost = { app.javaClass },
                context = app,
            )
        }
        10 -> {
            SettingsStore(app.garrotecApi)
        }
        4 -> {
            TokenStore(app)
        }
        3 -> {
            app.javaClass
            Unit
        }
        2 -> {
            // Clears the stored app settings, the same action that the AuthSession built in case 7
            // receives as its callback.
            app.appSettings.clear()
            Unit
        }
        0 -> {
            AppDependencies(app)
        }
        else -> {
            ApiClientHolder(app.garrotecApi, app.serverStore)
        }
    }
}
