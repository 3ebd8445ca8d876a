/*
 * Robolectric tests of the photo recovery screen: the scan of external storage fills a
 * three-column grid, and tapping a photo needs a login and credit, then copies it to DCIM/Camera
 * and takes one credit from both the stored user and the server.
 */
package com.game.datarecovery

import android.os.Environment
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.game.datarecovery.ui.photo.PhotoRecoveryActivity
import com.game.datarecovery.util.ShapeUtil

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhotoTest : AppRunner() {
    /**
     * Where the recovered a.jpg is expected to appear.
     */
    private val copy = File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg")

    /** The photorecovery button's screen, once the scan has found count photos. */
    private fun openPhotos(count: Int): RecyclerView {
        val activity = launch()
        activity.root.tap(R.id.photorecovery)
        // Robolectric records the started activity instead of running it, so it is built here from
        // that intent.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PhotoRecoveryActivity::class.java.name, intent.component!!.className)
        val photos = Robolectric.buildActivity(PhotoRecoveryActivity::class.java, intent).setup().get()
        // The title counts photos as the scan finds them; then the grid must lay out that many
        // items.
        idleUntil { photos.findViewById<TextView>(R.id.title).text == "照片扫描（已发现${count}张）" }
        val grid = photos.findViewById<RecyclerView>(R.id.content)
        idleUntil { grid.childCount == count }
        return grid
    }

    private fun RecyclerView.tapFirst() = getChildAt(0).tap(R.id.photoitem_image)

    @Test
    fun listsPhotosInThreeColumns() {
        // With the default size limit of 0 KB, files of 10 bytes are enough to be listed.
        photo("a.jpg", 10)
        photo("b.png", 10)
        val grid = openPhotos(2)
        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)
    }

    @Test
    fun recoveryNeedsLoginAndCredit() {
        photo("a.jpg", 10)
        val grid = openPhotos(1)
        grid.tapFirst()
        // Without a stored user the tap is refused on the device.
        assertEquals("请先登陆", toast())
        // The tap reads the stored user each time; with 0 credits it is refused before any
        // request, so no record is made.
        login("amy")
        grid.tapFirst()
        assertEquals("暂无恢复次数", toast())
        assertTrue(server.records.isEmpty())
    }

    @Test
    fun recoveryCopiesPhotoAndTakesCredit() {
        File(Environment.getExternalStorageDirectory(), "DCIM").mkdir()
        photo("a.jpg", 10)
        login("amy", 1)
        openPhotos(1).tapFirst()
        idleUntil { copy.exists() }
        assertEquals(0, ShapeUtil.getUser(app)!!.data!!.photonum)
        assertEquals(0, server.accounts["amy"]!!.photonum)
        assertEquals(1, server.accounts["amy"]!!.already_photonum)
        assertEquals(1, server.records.size)
    }

    @Test
    fun serverRefusesWhenCreditIsGone() {
        File(Environment.getExternalStorageDirectory(), "DCIM").mkdir()
        photo("a.jpg", 10)
        login("amy", 1)
        val token = ShapeUtil.getUser(app)!!.token
        val grid = openPhotos(1)
        // Waiting makes the stored user hold credit 1 before the server's credit is cut to 0
        // below; a re-login after that would store 0.
        idleUntil { ShapeUtil.getUser(app)!!.token != token } // the home screen's silent re-login
        server.accounts["amy"]!!.photonum = 0
        grid.tapFirst()
        // The item shows its recovering state at once, before the reply.
        assertEquals("恢复中...", grid.getChildAt(0).text(R.id.tc))
        idleUntil { toast() == "暂无恢复次数" }
        assertFalse(copy.exists())
        // The stored count stays 1, so the tap passed the local check and only the server refused.
        assertEquals(1, ShapeUtil.getUser(app)!!.data!!.photonum)
    }
}
