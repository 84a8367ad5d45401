/*
 * Holds one face-detection result (count, box, origin box, landmarks and scores) plus a mutable
 * wardrobeEnable flag. It overrides equals and hashCode so that the arrays are compared by their
 * contents. @Keep keeps the class and its members from being removed or renamed by code shrinking.
 */
package draderia.aiphotogenerator.aiheadshotgenerator.pixme.repository

import androidx.annotation.Keep

@Keep
data class FaceInfo2(
    val num: Int = 0,
    val box: IntArray = IntArray(1),
    val originBox: IntArray = IntArray(1),
    val landmarks: FloatArray = FloatArray(1),
    val score: FloatArray = FloatArray(1),
    var wardrobeEnable: Boolean = false,
) {
    // originBox and wardrobeEnable are not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FaceInfo2

        if (num != other.num) return false
        // contentEquals compares the array elements. The generated data-class equals would compare
        // array references, so two copies holding the same values would not be equal.
        if (!box.contentEquals(other.box)) return false
        if (!landmarks.contentEquals(other.landmarks)) return false
        return score.contentEquals(other.score)
    }

    override fun hashCode(): Int {
        var result = num
        // The hash mixes exactly the fields that equals checks, so equal objects hash alike. If
        // either method changes, the other must change with it.
        result = 31 * result + box.contentHashCode()
        result = 31 * result + landmarks.contentHashCode()
        result = 31 * result + score.contentHashCode()
        return result
    }
}
