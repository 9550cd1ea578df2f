package gaurav.lookup.models;

import java.io.Serializable;

/**
 * One definition of a word (word, definition text,
 * word type, usage). Serializable, because lists of it are serialized into CacheDB and read back.
 */
public class Definition implements Serializable {

    private static final long serialVersionUID = 1L;

    private String WORD;
    private String DEFINITIONS;
    private String TYPE;
    private String USAGE;

    public String getWORD() {
        return WORD;
    }

    public void setWORD(String WORD) {
        this.WORD = WORD;
    }

    public String getDEFINITIONS() {
        return DEFINITIONS;
    }

    public void setDEFINITIONS(String DEFINITIONS) {
        this.DEFINITIONS = DEFINITIONS;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public String getUSAGE() {
        return USAGE;
    }

    public void setUSAGE(String USAGE) {
        this.USAGE = USAGE;
    }
}
