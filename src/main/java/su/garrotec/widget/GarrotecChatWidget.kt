/*
 * Home-screen chat widget provider that hands all drawing to ChatWidgetUpdater. Single widgets are
 * redrawn on update and on option changes, and all widgets are redrawn when first enabled or on
 * the custom REFRESH broadcast.
 */
package su.garrotec.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.util.ChatWidgetUpdater

class GarrotecChatWidget : AppWidgetProvider() {
    companion object {
        const val DEFAULT_FLAGS = 0
    }
override fun onUpdate(context: Context, manager: AppWidgetManager, ids: IntArray) {
        for (widgetId in ids) {
            ChatWidgetUpdater.renderWidget(context, manager, widgetId)
        }
    }

override fun onReceive(context: Context, intent: Intent) {
        // Calling super first lets the base provider route standard widget broadcasts to onUpdate
        // and the other callbacks before the custom action is checked.
        super.onReceive(context, intent)
        if (intent.action == "su.garrotec.widget.REFRESH") {
            ChatWidgetUpdater.refreshAllWidgets(context)
        }
    }

override fun onEnabled(context: Context) {
        ChatWidgetUpdater.refreshAllWidgets(context)
    }

override fun onAppWidgetOptionsChanged(context: Context, manager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle) {
        ChatWidgetUpdater.renderWidget(context, manager, appWidgetId)
    }

}
