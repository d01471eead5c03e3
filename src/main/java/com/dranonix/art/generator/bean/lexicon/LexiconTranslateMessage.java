/*
 * A Serializable message of public text fields and two int codes; callers set and read the fields
 * directly.
 */
package com.dranonix.art.generator.bean.lexicon;

import java.io.Serializable;

public class LexiconTranslateMessage implements Serializable {

    public String translateSrcText;
    public String translateDstText;
    public int translateType;

    public String postText;

    public int type;
    public String displayText;

}
