package androidx.core

import java.lang.annotation.Annotation

/**
 * Exposes an element's annotations as a list of java.lang.annotation.Annotation.
 */
interface Annotated {
    /**
     * Returns annotations of this element.
     */
    val annotations: List<Annotation>
}
