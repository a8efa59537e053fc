/*
 * Maps what kind of value an element shows (none, a number, text or both) to the ElementType used
 * for it.
 */
package net.garvotec.android.apps.makeyourclock.config;

public enum ValueKind {
    NONE(ElementType.OTHER),
    NUMBER(ElementType.NUMBER),
    STRING(ElementType.TEXT),
    BOTH(ElementType.NUMBER_TEXT);

    private ElementType elementType;

    ValueKind(final ElementType elementType) {
        this.elementType = elementType;
    }

    public ElementType getElementType() {
        return elementType;
    }
}
