/*
 * Sets the request URL before any activity exists, builds the manifest's launcher activity, and
 * polls its view tree until a script title has text. It then waits 1.5 s more, prints the tree
 * that textsOf walks, and draws the decor view into a bitmap. The flow continues if the title
 * never shows.
 */
package com.melnobex.qifo

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.melnobex.qifo.stubs.AppServerStub
import config.AppConfig
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): the app in Robolectric as a user starts it, with the server
 * stand-in on loopback and the request URL set to it. Prints what the first screen shows and
 * writes target/start-screen.png. Not a test: surefire's default includes leave it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        val server = AppServerStub()
        // Set before the activity is built, so the first screen's requests already go to the local
        // server.
        AppConfig.setRequestUrl(server.start())
        val app = RuntimeEnvironment.getApplication()
        // The launcher activity is taken from the manifest's launch intent, not named here.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get()
        // Ready once a visible view with id title_text has non-empty text, since only then does
        // textsOf emit that fragment.
        val shown = { textsOf(activity.window.decorView).any { it.contains("#title_text text=") } }
        try {
            // A timeout only logs, so the dump and the screenshot are still written.
            idleUntil(15000, shown)
        } catch (e: IllegalStateException) {
            println("[start] no script text shown yet: ${e.message}")
        }
        // let the banner and thumbnails arrive
        val settle = System.currentTimeMillis() + 1500
        // Keeps the looper turning for 1.5 s of wall time, so images loaded on other threads can
        // be posted and drawn.
        idleUntil { System.currentTimeMillis() > settle }
        println("[start] ${activity.javaClass.name} shows:")
        textsOf(activity.window.decorView).forEach { println("[start]   $it") }
        val root = activity.window.decorView
        // The size follows the qualifiers: 411x891 dp at xhdpi (density 2) gives about 822x1782
        // px.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/start-screen.png")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[start] screenshot: ${out.absolutePath}")
        server.stop()
    }

    private fun textsOf(view: View, depth: Int = 0): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        // Only ids with a non-zero top byte come from resources and are looked up; other ids are
        // skipped, and a failed lookup gives null.
        val id = if (view.id ushr 24 != 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val line = buildString {
            append("  ".repeat(depth)).append(view.javaClass.simpleName)
            if (id != null) append(" #").append(id)
            if (view is TextView && view.text.isNotEmpty()) append(" text=\"").append(view.text).append('"')
            if (view is ImageView && view.contentDescription != null) append(" image=\"").append(view.contentDescription).append('"')
        }
        // Children are walked in order at depth+1, two spaces a level; an invisible view returns
        // before its children, so its whole subtree is left out.
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { textsOf(group.getChildAt(it), depth + 1) } }
        return listOf(line) + children.orEmpty()
    }
}
