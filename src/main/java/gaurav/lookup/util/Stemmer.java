package gaurav.lookup.util;

/**
 * The Porter stemming algorithm, written from its published
 * description (M.F. Porter, "An algorithm for suffix stripping", Program 14(3), 1980).
 * DbHandler.getGuessWord adds a word, calls stem() and reads the stem with toString(),
 * e.g. "running" gives "run".
 */
public class Stemmer {

    private static final String[][] STEP2 = {
            {"ational", "ate"}, {"tional", "tion"}, {"enci", "ence"}, {"anci", "ance"},
            {"izer", "ize"}, {"abli", "able"}, {"alli", "al"}, {"entli", "ent"}, {"eli", "e"},
            {"ousli", "ous"}, {"ization", "ize"}, {"ation", "ate"}, {"ator", "ate"},
            {"alism", "al"}, {"iveness", "ive"}, {"fulness", "ful"}, {"ousness", "ous"},
            {"aliti", "al"}, {"iviti", "ive"}, {"biliti", "ble"}};

    private static final String[][] STEP3 = {
            {"icate", "ic"}, {"ative", ""}, {"alize", "al"}, {"iciti", "ic"}, {"ical", "ic"},
            {"ful", ""}, {"ness", ""}};

    // A longer suffix comes before a shorter one it ends with (ement, ment, ent).
    private static final String[] STEP4 = {
            "al", "ance", "ence", "er", "ic", "able", "ible", "ant", "ement", "ment", "ent",
            "ion", "ou", "ism", "ate", "iti", "ous", "ive", "ize"};

    private StringBuilder word = new StringBuilder();

    /**
     * Appends the first wLen characters of w to the word.
     */
    public void add(char[] w, int wLen) {
        word.append(w, 0, wLen);
    }

    /**
     * Stems the word in place. Words of one or two letters are left as they are.
     */
    public void stem() {
        if (word.length() > 2) {
            step1a();
            step1b();
            step1c();
            replaceWithRules(STEP2, 0);
            replaceWithRules(STEP3, 0);
            step4();
            step5();
        }
    }

    @Override
    public String toString() {
        return word.toString();
    }

    /**
     * A consonant is a letter other than a, e, i, o, u, and other than a y that follows a consonant.
     */
    private boolean isConsonant(int i) {
        switch (word.charAt(i)) {
            case 'a':
            case 'e':
            case 'i':
            case 'o':
            case 'u':
                return false;
            case 'y':
                return i == 0 || !isConsonant(i - 1);
            default:
                return true;
        }
    }

    /**
     * The measure m of the first len letters, written [C](VC)^m[V]: the number of vowel-consonant
     * sequences.
     */
    private int measure(int len) {
        int m = 0;
        int i = 0;
        while (i < len && isConsonant(i)) i++;
        while (i < len) {
            while (i < len && !isConsonant(i)) i++;
            if (i == len) break;
            while (i < len && isConsonant(i)) i++;
            m++;
        }
        return m;
    }

    /**
     * *v*: the first len letters contain a vowel.
     */
    private boolean hasVowel(int len) {
        for (int i = 0; i < len; i++) {
            if (!isConsonant(i)) return true;
        }
        return false;
    }

    /**
     * *d: the first len letters end with a double consonant.
     */
    private boolean endsWithDoubleConsonant(int len) {
        return len >= 2 && word.charAt(len - 1) == word.charAt(len - 2) && isConsonant(len - 1);
    }

    /**
     * *o: the first len letters end consonant-vowel-consonant, the last consonant not w, x or y.
     */
    private boolean endsWithCVC(int len) {
        if (len < 3 || !isConsonant(len - 1) || isConsonant(len - 2) || !isConsonant(len - 3)) return false;
        char last = word.charAt(len - 1);
        return last != 'w' && last != 'x' && last != 'y';
    }

    private boolean endsWith(String suffix) {
        int start = word.length() - suffix.length();
        return start >= 0 && word.indexOf(suffix, start) == start;
    }

    /**
     * Length of the stem left in front of suffix.
     */
    private int stemLength(String suffix) {
        return word.length() - suffix.length();
    }

    private void replaceEnd(String suffix, String replacement) {
        word.replace(stemLength(suffix), word.length(), replacement);
    }

    /**
     * Only the first rule whose suffix matches is considered; it is applied when the measure of
     * the stem is above minMeasure.
     */
    private void replaceWithRules(String[][] rules, int minMeasure) {
        for (String[] rule : rules) {
            if (endsWith(rule[0])) {
                if (measure(stemLength(rule[0])) > minMeasure) replaceEnd(rule[0], rule[1]);
                return;
            }
        }
    }

    // SSES -> SS, IES -> I, SS -> SS, S -> (nothing)
    private void step1a() {
        if (endsWith("sses") || endsWith("ies")) word.setLength(word.length() - 2);
        else if (endsWith("s") && !endsWith("ss")) word.setLength(word.length() - 1);
    }

    // (m>0) EED -> EE; (*v*) ED -> ; (*v*) ING -> ; then tidying of the stem left by ED or ING
    private void step1b() {
        if (endsWith("eed")) {
            if (measure(stemLength("eed")) > 0) word.setLength(word.length() - 1);
            return;
        }
        String suffix = endsWith("ed") ? "ed" : endsWith("ing") ? "ing" : null;
        if (suffix == null || !hasVowel(stemLength(suffix))) return;
        word.setLength(stemLength(suffix));
        int len = word.length();
        if (endsWith("at") || endsWith("bl") || endsWith("iz")) {
            word.append('e');
        } else if (endsWithDoubleConsonant(len)) {
            char last = word.charAt(len - 1);
            if (last != 'l' && last != 's' && last != 'z') word.setLength(len - 1);
        } else if (measure(len) == 1 && endsWithCVC(len)) {
            word.append('e');
        }
    }

    // (*v*) Y -> I
    private void step1c() {
        if (endsWith("y") && hasVowel(word.length() - 1)) word.setCharAt(word.length() - 1, 'i');
    }

    // (m>1) removes the suffixes of STEP4; ION only after S or T
    private void step4() {
        for (String suffix : STEP4) {
            if (endsWith(suffix)) {
                int len = stemLength(suffix);
                if (measure(len) > 1 && (!suffix.equals("ion")
                        || word.charAt(len - 1) == 's' || word.charAt(len - 1) == 't')) {
                    word.setLength(len);
                }
                return;
            }
        }
    }

    // (m>1) E -> ; (m=1 and not *o) E -> ; (m>1 and *d and *L) -> single letter
    private void step5() {
        if (endsWith("e")) {
            int len = word.length() - 1;
            int m = measure(len);
            if (m > 1 || (m == 1 && !endsWithCVC(len))) word.setLength(len);
        }
        int len = word.length();
        if (measure(len) > 1 && endsWithDoubleConsonant(len) && word.charAt(len - 1) == 'l') {
            word.setLength(len - 1);
        }
    }
}
