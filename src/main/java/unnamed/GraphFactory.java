package unnamed;

/**
 * Makes the graphs of one graph type: each call of create builds a new graph bound to the given
 * AppContext. getName is the type's name shown in the panel menus and stored in the preferences,
 * so it must stay unique and unchanged.
 */
public interface GraphFactory {
	Graph create(AppContext context);

	String getName();
}
