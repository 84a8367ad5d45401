/*
 * Coroutine body that decodes the image at imagePath and makes a mutable ARGB_8888 copy. It draws
 * the watermark resource onto the copy when AppPrefs.hasAccess is false, saves it as a temporary
 * file, and posts the file's path to the view model's URL LiveData. invoke builds a fresh instance
 * for the given scope and continuation, then runs invokeSuspend once. Nothing in the body
 * suspends, so the work runs straight through on the caller's dispatcher. An OutOfMemoryError is
 * caught and printed, and then nothing is posted.
 */
package app.viewmodel;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;

import kotlin.coroutines.Continuation;
import app.core.BitmapUtils;
import app.core.ImageSaver;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import app.data.AppPrefs;
import kotlin.jvm.functions.Function2;
import app.media.UriUtils;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "draderia.aiphotogenerator.aiheadshotgenerator.pixme.vm.SaveVM$saveImageWithWatermark$1", f = "SaveVM.kt", l = {}, m = "invokeSuspend")
public final class SaveWatermarkCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String imagePath;
    public final SaveViewModel viewModel;

    public SaveWatermarkCoroutine(SaveViewModel viewModel, String imagePath, Continuation completion) {
        // Arity 2 matches Function2: the coroutine scope and the continuation.
        super(2, completion);
        this.viewModel = viewModel;
        this.imagePath = imagePath;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Each launch gets a new instance with the same view model and path, bound to the given
        // continuation.
        return (Continuation<Unit>) (Continuation) new SaveWatermarkCoroutine(this.viewModel, this.imagePath, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SaveWatermarkCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        SaveViewModel viewModel = this.viewModel;
        Context context = viewModel.getAppContext();
        // Rethrows if the coroutine was resumed with a failure before the body runs.
        ResultKt.throwOnFailure(result);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Uri uri = UriUtils.toUri(imagePath);
            Bitmap baseImage = BitmapUtils.INSTANCE.decodeUriWithRetry(context, uri, options);

            // Load the watermark image
            Resources resources = context.getResources();
            Bitmap watermarkBitmap = BitmapFactory.decodeResource(resources, R.drawable.pixme_logo_watermark);

            Bitmap baseImageCopy = null;
            if (baseImage != null) {
                // Decoded bitmaps may be immutable, and a Canvas needs a mutable bitmap, so the
                // copy is made mutable.
                baseImageCopy = baseImage.copy(Bitmap.Config.ARGB_8888, true);
            }

            // Apply watermark if needed
            if (BitmapUtils.INSTANCE.isBitmapValid(baseImageCopy) && baseImageCopy != null) {
                // With access, the image is saved without the watermark.
                boolean hasAccess = AppPrefs.hasAccess();
                // If the watermark fails to decode, the image is still saved, just without a mark.
                if (!hasAccess && BitmapUtils.INSTANCE.isBitmapValid(watermarkBitmap)) {
                    Canvas canvas = new Canvas(baseImageCopy);
                    if (watermarkBitmap != null) {
                        // The watermark is placed using the copy's full width and height.
                        BitmapUtils.INSTANCE.drawBitmapWithShadow(
                                canvas, context, watermarkBitmap,
                                baseImageCopy.getWidth(),
                                baseImageCopy.getHeight()
                        );
                    }
                }

                String tempPath = ImageSaver.INSTANCE.saveTempBitmap(
                        context, baseImageCopy, true
                );
                // When no path comes back, nothing is posted; postValue lets the result come from
                // a background thread.
                if (tempPath != null) {
                    viewModel.getUrlLiveData().postValue(tempPath);
                }
            }
        } catch (OutOfMemoryError oomError) {
            oomError.printStackTrace();
        }

        return Unit.INSTANCE;
    }
}
