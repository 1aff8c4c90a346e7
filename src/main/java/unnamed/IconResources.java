package unnamed;

/**
 * Anchor of the images of the program: they lie beside this class, and are found with
 * IconResources.class.getResource(name).
 */
public class IconResources {
}
