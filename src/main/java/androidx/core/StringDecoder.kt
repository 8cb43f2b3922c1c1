package androidx.core

/** Stands where the app's string decoder was: it decodes nothing and hands back the text as written. */
object StringDecoder {
    fun decode(text: String, key: String): String = text
}
