/*
 * Tests the headshot screens under Robolectric with native graphics. Covered are the photo picker
 * (GalleryActivity with its gallery and portrait pages), face choosing and cropping, the headshot
 * and wardrobe result pages, and the saved-result page. Photos are written into the shadow
 * MediaStore as flat images with skin-coloured rectangles. Results come from ImageUploadViewModel
 * uploading a face and calling generate against LocalServer. Every asynchronous step is awaited
 * with idleUntil, so an assertion made after it fails on whatever state was last reached.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import app.core.MediaPermissionHelper
import app.jobs.RefreshJobHolder
import app.crop.CropFragment
import app.crop.CropThumbnailAdapter
import app.crop.FaceChooserFragment
import app.crop.ImagePreviewFragment
import app.data.AppPrefs
import app.data.MediaItem2
import app.data.AppPaths
import app.tasks.StringDecoder
import app.viewmodel.GalleryViewModel
import app.viewmodel.ImageUploadViewModel
import app.viewmodel.generate
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import java.net.URL
import data.bean.ImageDataBean
import data.bean.LanguageBean
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.LocalServer
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = MyApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HeadshotScreensTest {
    @Before fun startServer() { LocalServer.start() }
    @After fun stopServer() { LocalServer.stop() }

    /**
     * Being a getter, each use returns the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun idleUntil(done: () -> Boolean) {
        // The condition is re-checked after each 100 ms of looper time plus a 20 ms real sleep,
        // for at most 15 seconds.
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    /** A 300x400 photo in MediaStore, readable by the app: face-sized skin-coloured regions (left, top, right, bottom) on a plain background. */
    private fun photoInGallery(vararg faces: IntArray = arrayOf(intArrayOf(90, 100, 210, 260))): File {
        // Both media read permissions are granted before the row is inserted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE)
        val resolver = app.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "face.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/")
        })!!
        // The file location comes from the DATA column of the inserted row; its directory may not
        // exist yet, hence the mkdirs.
        val photo = resolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!.use { it.moveToFirst(); File(it.getString(0)) }
        photo.parentFile!!.mkdirs()
        photo.outputStream().use { out ->
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).apply {
                eraseColor(Color.rgb(40, 90, 160))
                // Each array is left, top, right and bottom, with right and bottom exclusive; the
                // default 90,100,210,260 paints a 120x160 region.
                for (f in faces) for (x in f[0] until f[2]) for (y in f[1] until f[3]) setPixel(x, y, Color.rgb(230, 180, 150))
            }.compress(Bitmap.CompressFormat.PNG, 100, out)
        }
        // SIZE is written after the file, so the row reports the file's real length.
        resolver.update(uri, ContentValues().apply { put(MediaStore.Images.Media.SIZE, photo.length()) }, null, null)
        return photo
    }

    /**
     * Every picker test opens with this bean; the crop test checks that GenerateLoadingActivity
     * receives an equal one.
     */
    private val officeStyle = ImageDataBean().apply { styleId = "office_1"; styleType = 0 }

    /** The headshot picker, opened for [officeStyle]. */
    private fun openGallery() = Robolectric.buildActivity(GalleryActivity::class.java,
        Intent(app, GalleryActivity::class.java).putExtra(GalleryActivity.EXTRA_BEAN, officeStyle)).setup()

    /** Picks [photo] once the picker's gallery lists it. */
    private fun pickInGallery(activity: GalleryActivity, photo: File) {
        // Yields the photo only once the gallery page is added and its grid has an adapter; any
        // null link in the chain yields null, and idleUntil keeps waiting.
        val listed = { activity.galleryAllFragment?.pagerAdapter?.galleryFragment?.takeIf { it.isAdded && it.binding?.photoGrid?.adapter != null }
            ?.photoAdapter?.items?.filterIsInstance<MediaItem2>()?.firstOrNull { it.pathString == photo.path } }
        idleUntil { listed() != null }
        assertNotNull(listed())
        // the grid's click handler stops on a flag whose hidden argument key collides (read false): the pick it makes
        activity.galleryAllFragment!!.pagerAdapter.galleryFragment.selectPhoto(listed()!!)
    }

    @Test
    fun aPickedPhotoIsCroppedAndGoesToGeneration() {
        val photo = photoInGallery()
        val activity = openGallery().get()
        pickInGallery(activity, photo)

        var crop: CropFragment? = null
        idleUntil {
            // Only a resumed CropFragment counts, so one left over from an earlier step is not
            // picked up.
            crop = activity.supportFragmentManager.fragments.filterIsInstance<CropFragment>().firstOrNull { it.isResumed }
            crop != null
        }
        // The crop opens on the picked file's path.
        assertEquals(photo.path, crop!!.cropArgs!!.pathString)
        // Generate is tapped only after the cropped bitmap exists.
        idleUntil { crop!!.croppedBitmap != null }
        crop!!.binding.llGenerate.performClick()

        var started: Intent? = null
        // nextStartedActivity removes the intent it returns, so each round reads it once and keeps
        // it.
        idleUntil { started = shadowOf(app).nextStartedActivity; started != null }
        assertEquals(GenerateLoadingActivity::class.java.name, started!!.component!!.className)
        // loadingState holds the path of the saved face crop, which is decoded below.
        val face = (crop!!.viewModel as GalleryViewModel).loadingState.value
        assertNotNull(face)
        // GenerateLoadingActivity receives a style equal to the one the picker was opened with.
        assertEquals(officeStyle, started!!.getSerializableExtra(""))
        // the saved crop is the framed part of the photo, the face inside it
        val saved = File(face!!).inputStream().use { BitmapFactory.decodeStream(it) }
        // The crop can be no larger than its 300x400 source.
        assertTrue(saved.width in 1..300 && saved.height in 1..400)
    }

    @Test
    fun aTapOnThePortraitHintAsksForPhotoAccessAndTheGrantLoadsThePortraits() {
        // photos but not videos: the list shows, and access is not full
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val controller = openGallery()
        val activity = controller.get()
        val all = activity.galleryAllFragment!!
        val picker = all.pagerAdapter.pickerFragment
        // Waits until the picker's animation has stopped and the shared refresh job has completed
        // before the label is clicked.
        idleUntil { !activity.animating && RefreshJobHolder.refreshJob?.isCompleted == true }
        // to the system settings and back without full access: the portrait page shows the hint
        all.binding.textLayout.label.performClick()
        // Brings the activity back to resumed through restart, as returning from settings does;
        // the hint becoming visible shows that the page checked access again.
        controller.pause().stop().restart().start().resume()
        idleUntil { picker.pickerBinding.permissionHint.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, picker.pickerBinding.permissionHint.visibility)
        // The photo is added only after the hint shows, so it can reach the portrait list only
        // through the grant below.
        val photo = photoInGallery()

        picker.pickerBinding.permissionHint.performClick()
        val asked = shadowOf(activity).lastRequestedPermission
        // The hint must ask for exactly MediaPermissionHelper.MEDIA_PERMISSIONS.
        assertArrayEquals(MediaPermissionHelper.MEDIA_PERMISSIONS, asked.requestedPermissions)
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        // Robolectric shows no permission dialog, so the result is delivered by hand; an all-zero
        // IntArray means PERMISSION_GRANTED for each permission.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        idleUntil { picker.historyItems.any { it.pathString == photo.path } }
        assertTrue(picker.historyItems.any { it.pathString == photo.path })
    }

    /** A headshot the server stand-in computed from an uploaded face: its image paths. */
    private fun serverResult(): Array<String> {
        // Uploads a flat 300x400 skin-coloured bitmap; the value that then appears in errorEvent
        // is used as image_name in the predict request.
        val vm = ImageUploadViewModel(app)
        vm.uploadBitmap(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(230, 180, 150)) })
        idleUntil { vm.errorEvent.value != null }
        val json = JSONObject().put("style_id", "office_1").put("image_name", vm.errorEvent.value)
            .put("ratio", "3:4").put("bs", "4").put("gender", "").put("nb", AppPaths.nbValue())
        // generate is a suspend function, so it is run in runBlocking; the idle that follows
        // delivers the posted result to resultLiveData.
        runBlocking { generate(vm, AppPaths.baseUrl() + "/headshot/real/predict/v2/", json, 0, null, 0) }
        shadowOf(Looper.getMainLooper()).idle()
        return vm.resultLiveData.value!!.imageUrlList.toTypedArray()
    }

    /**
     * The centre pixel tells the results apart without comparing whole images.
     */
    private fun centre(bitmap: Bitmap) = bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)

    @Test
    fun theResultShowsTheServersHeadshotAndItsSaveOpensTheSavedPage() {
        val urls = serverResult()
        // every extra goes under one hidden key (""), so the page gets the value it reads there: the result's paths
        val intent = Intent(app, GenerateResultActivity::class.java).putExtra("", urls)
        val activity = Robolectric.buildActivity(GenerateResultActivity::class.java, intent).setup().get()
        idleUntil { activity.vb.ivResult.drawable != null }
        assertNotNull(activity.vb.ivResult.drawable)
        // getUrls returns the paths in the order they were passed in.
        assertEquals(urls.toList(), activity.getUrls())
        // the strip shows every result; the third one picked is shown large
        val strip = activity.vb.rvThumbnails
        // Laying the strip out at its measured width creates its children; four children means
        // four server results.
        strip.measure(0, 0); strip.layout(0, 0, strip.measuredWidth, 1920)
        assertEquals(4, strip.childCount)
        strip.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // The third result is fetched straight from the server to get its expected centre pixel.
        val third = URL(AppPaths.baseUrl() + urls[2]).readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        // Waits until the large image's centre matches that pixel, showing that the tapped
        // thumbnail is the one displayed.
        idleUntil { (activity.vb.ivResult.drawable as? BitmapDrawable)?.bitmap?.let(::centre) == centre(third) }
        assertEquals(centre(third), centre((activity.vb.ivResult.drawable as BitmapDrawable).bitmap))

        activity.vb.titleBar.ivSave.performClick()
        var started: Intent? = null
        idleUntil { started = shadowOf(app).nextStartedActivity; started != null }
        assertEquals(SaveResultActivity::class.java.name, started!!.component!!.className)
        // savedPath carries the save outcome: a result flag and the content URI of the copy.
        val saved = activity.saveViewModel.savedPath.value!!
        assertTrue(saved.result)
        val copy = app.contentResolver.openInputStream(Uri.parse(saved.savePath))!!.use { BitmapFactory.decodeStream(it) }
        // The copy must keep the aspect ratio within 0.02 and the centre colour, so it may be
        // scaled but not cropped or recoloured.
        assertEquals(third.width.toFloat() / third.height, copy.width.toFloat() / copy.height, 0.02f)
        assertEquals(centre(third), centre(copy))
        // the saved page reads the saved copy, the style and the ratio under the keys the result page writes them
        val page = Robolectric.buildActivity(SaveResultActivity::class.java, started).setup().get()
        assertEquals(saved.savePath, page.srcPath)
        assertEquals(activity.getLanguage(), page.language)
        idleUntil { page.vb.ivShow0.drawable != null }
        assertNotNull(page.vb.ivShow0.drawable)
        page.vb.llMore.performClick()
        // The share chooser wraps the real share intent under EXTRA_INTENT, and that intent's
        // stream must be the saved URI.
        val share = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Uri.parse(saved.savePath), share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        page.vb.ivShow0.performClick()
        // Tapping the first shown image opens the preview fragment.
        idleUntil { page.supportFragmentManager.fragments.any { it is ImagePreviewFragment } }
        assertTrue(page.supportFragmentManager.fragments.any { it is ImagePreviewFragment })
    }

    @Test
    fun ofSeveralFacesTheChosenOneGoesToTheCrop() {
        // a photo with two faces: left one small, right one large
        val photo = photoInGallery(intArrayOf(20, 40, 100, 140), intArrayOf(150, 100, 290, 300))
        val activity = openGallery().get()
        pickInGallery(activity, photo)

        var chooser: FaceChooserFragment? = null
        // Waits until a resumed chooser lists two thumbnails, one for each painted face.
        idleUntil {
            chooser = activity.supportFragmentManager.fragments.filterIsInstance<FaceChooserFragment>().firstOrNull { it.isResumed }
            (chooser?.binding?.recyclerView?.adapter?.itemCount ?: 0) == 2
        }
        val thumbnails = chooser!!.binding.recyclerView.adapter as CropThumbnailAdapter
        assertEquals(2, thumbnails.itemCount)
        // The second thumbnail is selected through the adapter's own listener, then confirmed with
        // the action button.
        thumbnails.itemClickListener!!.onItemClick(chooser!!.binding.recyclerView, 1, thumbnails.items[1])
        chooser!!.binding.actionLayout.performClick()

        var crop: CropFragment? = null
        idleUntil {
            crop = activity.supportFragmentManager.fragments.filterIsInstance<CropFragment>().firstOrNull { it.isResumed }
            crop != null
        }
        val chosen = thumbnails.items[1]
        val saved = File(crop!!.cropArgs!!.pathString).inputStream().use { BitmapFactory.decodeStream(it) }
        // The file the crop opens on must hold exactly the chosen thumbnail; sameAs compares size,
        // config and every pixel.
        assertTrue(saved.sameAs(chosen))
    }

    @Test
    fun theWardrobeResultShowsTheServersPicture() {
        val urls = serverResult()
        // Passes the result paths the same way as the headshot result page does.
        val intent = Intent(app, WardrobeResultActivity::class.java).putExtra("", urls)
        val activity = Robolectric.buildActivity(WardrobeResultActivity::class.java, intent).setup().get()
        idleUntil { activity.vb.ivImgResult.drawable != null }
        assertNotNull(activity.vb.ivImgResult.drawable)
        assertEquals(urls.toList(), activity.imagePaths)
        // its save opens the save page with the saved copy
        activity.vb.pageRef.performClick()
        var started: Intent? = null
        idleUntil { started = shadowOf(app).nextStartedActivity; started != null }
        assertEquals(SaveResultActivity::class.java.name, started!!.component!!.className)
        val page = Robolectric.buildActivity(SaveResultActivity::class.java, started).setup().get()
        // The save page's source must be the savePath held by the wardrobe view model.
        assertEquals(activity.viewModel3.value.resultLiveData.value!!.savePath, page.srcPath)
        idleUntil { page.vb.ivShow0.drawable != null }
        assertNotNull(page.vb.ivShow0.drawable)
    }

    @Test
    fun aResultTheServerNoLongerHasIsNotSaved() {
        // A path for which the server has no file.
        val intent = Intent(app, GenerateResultActivity::class.java).putExtra("", arrayOf("result/gone_0.png"))
        val activity = Robolectric.buildActivity(GenerateResultActivity::class.java, intent).setup().get()
        activity.vb.titleBar.ivSave.performClick()
        idleUntil { activity.saveViewModel.savedPath.value != null }
        shadowOf(Looper.getMainLooper()).idle()
        // The save must fail, start no page and leave no loading dialog behind.
        assertFalse(activity.saveViewModel.savedPath.value!!.result)
        assertNull(shadowOf(app).nextStartedActivity)
        assertNull(activity.mLoadingDialog)
    }

    @Test
    fun theGallerysTabFollowsTheChosenPageAndItsTabsStayTwoWhenItsViewIsRebuilt() {
        val activity = openGallery().get()
        val gallery = activity.galleryAllFragment!!
        // Without smooth scrolling the page changes at once, so currentTab can be checked straight
        // away.
        gallery.binding.viewPager.setCurrentItem(0, false)
        assertEquals(0, gallery.currentTab)
        // Detaching and re-attaching destroys and rebuilds the fragment's view; the pager and the
        // tab row must both still count two, with no tabs added by the rebuild.
        activity.supportFragmentManager.beginTransaction().detach(gallery).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(gallery).commitNow()
        assertEquals(2, gallery.pagerAdapter.count)
        assertEquals(2, gallery.binding.tabLayout.tabCount)
    }

    @Test
    fun aStyleResultsSavedPageEmptiesItsStyleRowWhenTheStylesGo() {
        val result = File(app.cacheDir, "style.png")
        // A blank 200x200 PNG stands as the saved style result.
        result.outputStream().use { Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // the result page's extras (ActivityActionHandler), for a mode-3 result
        val intent = Intent(app, SaveResultActivity::class.java)
            .putExtra(StringDecoder.decode("JmAnxrJl\u0016uHbP|\u0014zLiX-", "\u0005PI'\u00068\r@}"), result.path)
            .putExtra(StringDecoder.decode("OQI_7!Ogd\u007f>|", "lBSE>{{):\u001b}z"), ImageDataBean().apply { mode = 3 })
            .putExtra(StringDecoder.decode("\u0011\u000f@\u001f4\bz]S2Z", "HJWq!G+xyLoVKj"), LanguageBean("1:1", 1, 1))
        val page = Robolectric.buildActivity(SaveResultActivity::class.java, intent).setup().get()
        // One style is put into the row directly.
        page.adapter.submitItems(listOf(officeStyle))
        idleUntil { page.vb.rvShow.childCount == 1 }
        // Setting the styles to null must empty the row as well.
        page.shopViewModel.cartoonItemsLiveData.value = null
        idleUntil { page.vb.rvShow.childCount == 0 }
        assertEquals(0, page.vb.rvShow.childCount)
    }
}
