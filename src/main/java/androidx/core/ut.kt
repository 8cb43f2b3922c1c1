package androidx.core

/** LuckyDrawAction under the short names the lucky-draw dialog uses. */
object ut {
    fun a(value: Boolean): LuckyDrawAction = LuckyDrawAction.CanDraw(value)
    fun b(id: Int): LuckyDrawAction = LuckyDrawAction.Draw(id)
    val c: LuckyDrawAction get() = LuckyDrawAction.LoadInfo
    fun d(value: Boolean): LuckyDrawAction = LuckyDrawAction.ShowDialog(value)
}
