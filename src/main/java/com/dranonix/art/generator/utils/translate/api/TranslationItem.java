/*
 * Holds one translated entry's text as an element of TranslateResponse's list.
 */
package com.dranonix.art.generator.utils.translate.api;

class TranslationItem {
    public String text;
}
