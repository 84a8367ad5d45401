/*
 * Serialises a map as a zero flag byte, an int entry count, then alternating key and value
 * objects. Reading checks the flag and the count, rebuilds the entries into a c_2 sized to the
 * count, and stores the result of its b(); readResolve returns that in place of this wrapper.
 */
package serialization

import H9.s_2
import I9.c_2
import java.io.Externalizable
import java.io.InvalidObjectException
import java.io.ObjectInput
import java.io.ObjectOutput

/**
 * Externalizable form of a map; [readResolve] hands back the stored map.
 */
class SerializedMap : Externalizable {
    @JvmField
    var value: Any? = null

    private fun readResolve(): Any? = value

    constructor() {
        value = s_2.u
    }

    /**
     * Leaves value null, unlike the no-arg constructor that deserialisation uses.
     */
    constructor(ignored: Int)

    override fun writeExternal(output: ObjectOutput) {
        output.writeByte(0)
        output.writeInt((value as Map<*, *>).size)
        for ((k, v) in (value as Map<*, *>)) {
            output.writeObject(k)
            output.writeObject(v)
        }
    }

    override fun readExternal(input: ObjectInput) {
        val flags = input.readByte()
        if (flags.toInt() != 0) {
            throw InvalidObjectException("Unsupported flags value: $flags")
        }
        val size = input.readInt()
        if (size < 0) {
            throw InvalidObjectException("Illegal size value: $size.")
        }
        val mutableMap = c_2<Any?, Any?>(size)
        for (i in 0..<size) {
            val key = input.readObject()
            val value = input.readObject()
            mutableMap.put(key, value)
        }
        value = mutableMap.b()
    }
}
