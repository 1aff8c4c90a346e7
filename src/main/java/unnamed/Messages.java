package unnamed;

import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;

/**
 * The texts shown to the user, read from the resource bundle unnamed/messages. A key with no text
 * is shown as the key itself.
 */
public class Messages {
	private static final String BUNDLE_NAME = "unnamed.messages";

	private static Locale locale = Locale.getDefault();

	private static ResourceBundle bundle;

	/** Buttons and menus whose text comes from a key, so refresh() can set it again. */
	private static ArrayList<AbstractButton> buttons = new ArrayList<AbstractButton>();
	private static ArrayList<String> buttonKeys = new ArrayList<String>();

	private Messages() {
	}

	private static ResourceBundle getBundle() {
		if (bundle == null) {
			try {
				bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);
			} catch (MissingResourceException e) {
				// The bundle stays null, so the next lookup tries to load it again, and until then
				// keys are shown as they are.
				return null;
			}
		}
		return bundle;
	}

	/**
	 * Returns the text of the key, or the key itself if the bundle has no such key.
	 */
	public static String get(String key) {
		ResourceBundle b = getBundle();
		// A null key gives null.
		if (b == null || key == null)
			return key;
		try {
			return b.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/** Same as get(key). */
	public static String getString(String key) {
		return get(key);
	}

	/** Same as get(key). */
	public static String translate(String key) {
		return get(key);
	}

	/**
	 * Sets the text of a button or menu item from the key and remembers the pair for refresh().
	 */
	public static void localize(AbstractButton button, String key) {
		button.setText(get(key));
		// The two lists are parallel by index, and every localized button is kept in them.
		buttons.add(button);
		buttonKeys.add(key);
	}

	/**
	 * Chooses the language; the texts are read again on the next lookup.
	 */
	public static void setLocale(Locale newLocale) {
		if (newLocale == null)
			newLocale = Locale.getDefault();
		locale = newLocale;
		// Clearing the bundle makes getBundle load it for the new locale. Buttons keep their old
		// text until refresh().
		bundle = null;
	}

	/**
	 * Sets the text of every localized button again, after a change of language.
	 */
	public static void refresh() {
		for (int i = 0; i < buttons.size(); i++)
			buttons.get(i).setText(get(buttonKeys.get(i)));
	}
}
