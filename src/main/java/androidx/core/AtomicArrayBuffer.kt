/*
 * An indexed store of non-null values kept in an atomic array that grows when needed. Reads past
 * the end return null, and a write past the end copies the values into a larger array and replaces
 * the held array.
 */
package androidx.core

import java.util.concurrent.atomic.AtomicReferenceArray
import kotlin.math.max

/**
 * An array like structure backed by an [AtomicReferenceArray].
 */
internal class AtomicArrayBuffer<T : Any>(size: Int) {

	@Volatile private var array = AtomicReferenceArray<T>(size)

	/**
	 * The size of the array.
	 */
	fun size(): Int = array.length()

	operator fun get(index: Int): T? {
		// The field is read once, so the length check and the read use the same array even if it
		// is replaced meanwhile.
		val array = array
		return if (index < array.length()) {
			array[index]
		} else {
			null
		}
	}

	operator fun set(index: Int, value: T) {
		val array = array
		val length = array.length()
		if (index < length) {
			array[index] = value
		} else {
			// The new length is the larger of index + 1 and double the old length. For example,
			// length 4 with index 9 gives 10, and index 5 gives 8.
			val newArray = AtomicReferenceArray<T>(max(index + 1, length * 2))
			for (i in 0 until length) {
				newArray[i] = array[i]
			}
			newArray[index] = value
			this.array = newArray
		}
	}
}
