package gaurav.lookup.com.rmtheis.yandtran.language;

/**
 * English plus one constant for each language of
 * R.array.languageArray (stored upper-cased under "langTrans" and read back with valueOf), each with
 * its Yandex language code, which toString() returns.
 */
public enum Language {
	ENGLISH("en"),
	ARABIC("ar"),
	CHINESE("zh"),
	FRENCH("fr"),
	GERMAN("de"),
	HINDI("hi"),
	ITALIAN("it"),
	JAPANESE("ja"),
	RUSSIAN("ru"),
	SPANISH("es");

	private final String code;

	Language(String code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return code;
	}
}
