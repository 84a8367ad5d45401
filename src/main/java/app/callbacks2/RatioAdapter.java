package app.callbacks2;

import android.animation.TypeEvaluator;

/** The launcher's progress evaluator: the whole number at a fraction of the way from start to end. */
public final class RatioAdapter implements TypeEvaluator<Integer> {
    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        return startValue + (int) (fraction * (endValue - startValue));
    }
}
