package systems.gartaro.basetech.json;

/**
 * Unchecked, so callers may catch it around getters that declare nothing. Every failure of this
 * package, those of the org.json parser underneath included, surfaces as this type.
 */
public class JSONException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public JSONException(String message, Throwable cause) {
		super(message, cause);
	}
}
