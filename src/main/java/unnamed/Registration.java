package unnamed;

/**
 * The check of a registration key. The maker's check cannot be had, so this one refuses every key:
 * the program stays in its trial state.
 */
public class Registration {
	private Registration() {
	}

	/**
	 * @return false, whatever the key
	 */
	public static boolean isValidKey(String key) {
		// Every key is refused, so RegistrationDialog always reports the key as invalid.
		return false;
	}
}
