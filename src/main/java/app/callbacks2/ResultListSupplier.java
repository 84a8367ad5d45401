/*
 * A Function0 that casts its owner by index. Index 0 reads a string array from
 * GenerateResultActivity's intent and returns it as a List. Any other index returns a pixel size
 * from WardrobeResultActivity's resources as an Integer. Because the branches return different
 * types, each caller must cast the result to match its own index.
 */
package app.callbacks2;

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.GenerateResultActivity;
import draderia.aiphotogenerator.aiheadshotgenerator.pixme.activity.WardrobeResultActivity;

import android.app.Activity;
import android.content.res.Resources;

import app.tasks.StringDecoder;
import app.ui.BaseBindingActivity;

import kotlin.jvm.functions.Function0;

import java.util.ArrayList;

/**
 * Lazily reads GenerateResultActivity's string-array extra, or a dimension for WardrobeResultActivity.
 */
public final class ResultListSupplier implements Function0 {
    public final BaseBindingActivity owner;
    /**
     * Only 0 has its own case, and every other value is handled as WardrobeResultActivity.
     */
    public final int index;

    public ResultListSupplier(BaseBindingActivity owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        int selectionMode = this.index;

        switch (selectionMode) {
            case 0: {
                Activity generateResultActivity = (GenerateResultActivity) this.owner;
                int key = GenerateResultActivity.feature;
                String[] array = generateResultActivity.getIntent().getStringArrayExtra(StringDecoder.decode("", ""));
                // A missing array yields a new empty ArrayList instead of null.
                return array != null ? kotlin.collections.ArraysKt.toList(array) : new ArrayList<>();
            }

        }

        Resources resources = ((WardrobeResultActivity) this.owner).getResources();
        int spanSizeRes = WardrobeResultActivity.resultMode;
        // getDimensionPixelSize converts the dimension to a whole number of pixels and throws
        // NotFoundException if the resource id does not exist.
        return (Object)resources.getDimensionPixelSize(2131165441);
    }
}
