/*
 * A text view whose glyphs are painted with a diagonal linear gradient from startColor to
 * endColor, both read from the GradientTextView styleable attributes and defaulting to black.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.widget

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R
import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class GradientTextView(context: Context, attributeSet: AttributeSet?) : AppCompatTextView(context,
    attributeSet, 0) {
    private var gradient: LinearGradient? = null
    private var startColor = Color.BLACK
    private var endColor = Color.BLACK

    init {
        if (attributeSet != null) {
            val array = context.obtainStyledAttributes(attributeSet, R.styleable.GradientTextView)
            startColor = array.getColor(R.styleable.GradientTextView_startColor, Color.BLACK)
            endColor = array.getColor(R.styleable.GradientTextView_endColor, Color.BLACK)
            array.recycle()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // The shader is built only on the first size change, so later resizes keep a gradient
        // sized to the first width and height.
        if (gradient != null) {
            return
        }

        // Runs from the top-left corner to (w, h); CLAMP repeats the end colors beyond that line.
        gradient = LinearGradient(0f, 0f,
            w.toFloat(), h.toFloat(),
            startColor, endColor, Shader.TileMode.CLAMP)
        paint.shader = gradient
    }
}
