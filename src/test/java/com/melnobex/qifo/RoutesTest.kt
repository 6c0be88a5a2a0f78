/*
 * Loads the route tables of the app and fragment groups into one map and navigates every path. A
 * fragment route must build its declared class; an activity route must start its declared
 * activity, with each typed extra coming back unchanged. A last check pins one fragment path to a
 * class of another name.
 */
package com.melnobex.qifo

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Group$$app`
import com.alibaba.android.arouter.routes.`ARouter$$Group$$fragment`
import com.melnobex.qifo.model.ScriptBean
import com.melnobex.qifo.view.fragment.LibraryImageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RoutesTest {

    @Test
    fun everyPathOfBothGroupsReachesItsClass() {
        val atlas = HashMap<String, RouteMeta>()
        // Both groups write into one map, so a path in both keeps the second group's entry.
        `ARouter$$Group$$app`().loadInto(atlas)
        `ARouter$$Group$$fragment`().loadInto(atlas)
        // The shadow records started activities, so each start can be checked without running it.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // One parcelable value, reused for every parcelable extra.
        val bean = ScriptBean(id = "s9", titleName = "t")

        for ((path, meta) in atlas) {
            val postcard = ARouter.getInstance().build(path)
            if (meta.type == RouteType.FRAGMENT) {
                // The path serves as the failure message.
                assertEquals(path, meta.destination, postcard.navigation()!!.javaClass)
                continue
            }
            // each declared extra, of the type its code names
            val params = meta.paramsType.orEmpty()
            // Each branch puts a value of the type its code selects; any other code adds nothing.
            params.forEach { (name, code) ->
                when (code) {
                    0 -> postcard.withBoolean(name, true)
                    3 -> postcard.withInt(name, 3)
                    8 -> postcard.withString(name, "v-$name")
                    9 -> postcard.withSerializable(name, arrayListOf("a", "b"))
                    10 -> postcard.withParcelable(name, bean)
                }
            }
            postcard.navigation()
            // The start may be posted, so wait until the shadow has one queued.
            idleUntil { app.peekNextStartedActivity() != null }
            // Taking the start removes it from the queue, so the next path begins with it empty.
            val started = app.nextStartedActivity
            assertEquals(path, meta.destination.name, started.component!!.className)
            params.forEach { (name, code) ->
                val expected: Any = when (code) { 0 -> true; 3 -> 3; 8 -> "v-$name"; 9 -> arrayListOf("a", "b"); else -> bean }
                assertEquals("$path $name", expected, started.extras!!.get(name))
            }
        }
        // This path is expected to build LibraryImageFragment, whose class name differs from the
        // path.
        assertTrue(ARouter.getInstance().build("/fragment/HomeImageFragment").navigation() is LibraryImageFragment)
    }
}
