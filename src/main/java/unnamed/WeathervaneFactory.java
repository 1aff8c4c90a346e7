/*
 * Keeps one heading source and icon, so every WeathervaneGraph built by create shares them;
 * getName returns a fixed identifier.
 */
package unnamed;

import javax.swing.ImageIcon;

public final class WeathervaneFactory implements GraphFactory {

    private HeadingSource windModel;
    private ImageIcon icon;

    public WeathervaneFactory(HeadingSource windModel, ImageIcon icon) {
        this.windModel = windModel;
        this.icon = icon;
    }

    public final Graph create(AppContext context) {
        return new WeathervaneGraph(context, windModel, icon);
    }

    public final String getName() {
        return "Weathervane";
    }
}
