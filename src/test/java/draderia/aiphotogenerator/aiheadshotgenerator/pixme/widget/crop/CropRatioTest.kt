/*
 * Checks that CropEditorView shows the bitmap scaled into the view but cuts its crop from the
 * bitmap at full resolution. It covers a free crop and three fixed ratios. photo() round-trips a
 * gray bitmap through PNG so the editor receives a decoded bitmap. editorWith() sets that bitmap,
 * measures the view exactly and lays it out before getCropBitmap is called.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget.crop

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CropRatioTest {
    private fun photo(width: Int, height: Int): Bitmap {
        val drawn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
        val png = ByteArrayOutputStream().also { drawn.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        return BitmapFactory.decodeByteArray(png, 0, png.size)
    }

    private fun editorWith(bitmap: Bitmap, viewWidth: Int, viewHeight: Int): CropEditorView {
        val view = CropEditorView(RuntimeEnvironment.getApplication())
        view.setImageBitmap(bitmap)
        view.measure(View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, viewWidth, viewHeight)
        return view
    }

    @Test
    fun theCropKeepsTheChosenRatioAtThePhotosOwnResolution() {
        // The photo is shown at half size; the crop is cut from the full-size photo.
        val editor = editorWith(photo(800, 600), 400, 300)

        // With no ratio set, the crop covers the whole 800 by 600 photo.
        val free = editor.getCropBitmap()!!
        assertEquals(800, free.width)
        assertEquals(600, free.height)

        // A 1:1 ratio in 800 by 600 is bounded by the height, giving 600 by 600.
        editor.setRatio(1, 1)
        val square = editor.getCropBitmap()!!
        assertEquals(600, square.width)
        assertEquals(600, square.height)

        // 9:16 takes the full height of 600; the width 600 × 9 / 16 = 337.5 is cut to 337.
        editor.setRatio(9, 16)
        val portrait = editor.getCropBitmap()!!
        assertEquals(600, portrait.height)
        assertEquals(337, portrait.width)

        // 16:9 takes the full width of 800; the height is 800 × 9 / 16 = 450.
        editor.setRatio(16, 9)
        val landscape = editor.getCropBitmap()!!
        assertEquals(800, landscape.width)
        assertEquals(450, landscape.height)
    }
}
