package com.eltedor.domashniy.start

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.os.Looper
import android.provider.Settings
import androidx.startup.AppInitializer
import androidx.work.impl.WorkManagerImpl
import java.io.File
import net.dorrara.mediatagsdk.Mediatag
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer

/**
 * Starts the app as Android does: Robolectric has created App from the manifest; this gives the device an
 * ANDROID_ID, installs the manifest's content providers and launches the manifest's launcher activity
 * (MainActivity) with [intent]. Tests that run a job from the start use it with the stand-in server running.
 */
object AppStart {

    private val launched = mutableListOf<ActivityController<out Activity>>()

    fun launch(
        intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
    ): ActivityController<out Activity> {
        val app = RuntimeEnvironment.getApplication()
        // A device has an ANDROID_ID (the app's device id starts from it); Robolectric's has none.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        // Android names an app's default process after its package; Robolectric leaves the ApplicationInfo's name
        // empty, and WorkManager then takes the app for a secondary process and runs no work.
        if (app.applicationInfo.processName == null) app.applicationInfo.processName = app.packageName
        endProcess()
        // Android installs the manifest's content providers at process start; Robolectric leaves that to the host
        // (App Startup's provider runs WorkManager's initializer).
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty().forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
        val launcher = app.packageManager.resolveActivity(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName), 0,
        )!!.activityInfo.name
        // A display draws frames at its own pace. Robolectric otherwise moves the clock a frame on whenever a frame
        // is asked for, so an endless animation (a Lottie loader) never lets the looper go idle.
        ShadowChoreographer.setPaused(true)
        // Robolectric's native graphics sets up its JNI class references on the first decode from a file; on a worker
        // thread (the image loader's) that aborts the JVM ("Class not found: java/nio/FloatBuffer"), so main does it.
        runCatching {
            val png = File.createTempFile("start", ".png").apply { deleteOnExit() }
            png.outputStream().use { Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            ImageDecoder.decodeBitmap(ImageDecoder.createSource(png))
        }
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(launcher) as Class<out Activity>, intent).setup().also(launched::add)
    }

    /**
     * Drops what a process holds for its life and an earlier start in this JVM left behind (the host runs every
     * test in one process): the media-tag SDK's instance, WorkManager's, and App Startup's record of the
     * initializers it ran (else the next start's provider skips WorkManager's). Tests that start the app call it
     * when they end, before stopKoin (a composition left running keeps asking for frames in the next test).
     */
    fun endProcess() {
        // An activity an earlier test left running keeps its composition, whose deeplink collector would take the
        // next test's links; a process that ends takes its activities with it.
        launched.filterNot { it.get().isDestroyed }.forEach { runCatching { it.pause().stop().destroy() } }
        // Their coroutines end on the main looper; the host clears it when a test ends, and a collector that never ended
        // stays subscribed to a process-wide flow (the live SDK's buses) and holds back the next test's events.
        shadowOf(Looper.getMainLooper()).idle()
        launched.clear()
        runCatching { Mediatag.release() }
        for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }
}
