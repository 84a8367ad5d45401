package app.callbacks2;

import android.graphics.drawable.Drawable;
import android.view.View;

import app.media.Logger2;
import app.tasks.StringDecoder;

public final class ResultImageTarget extends B3.e_2 {
    public ResultImageTarget(View view) {
        super(view);
    }

    @Override // B3.e_2
    public final void g(Drawable drawable) {
        super.g(drawable);
        Logger2.log(StringDecoder.decode("", ""), "showResultImage failed: " + Thread.currentThread().getName());
    }
}
