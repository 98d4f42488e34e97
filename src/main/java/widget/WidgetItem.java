package widget;

/**
 * One home-screen widget offered on the widget screen: its preview picture, its name and the
 * AppWidgetProvider class that draws it.
 */
public class WidgetItem {

    private final int iconRes;
    private final int titleRes;
    private final Class<?> providerClass;

    public WidgetItem(int iconRes, int titleRes, Class<?> providerClass) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.providerClass = providerClass;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * String resource of the widget's name.
     */
    public int getTitle() {
        return titleRes;
    }

    public Class<?> getProviderClass() {
        return providerClass;
    }
}
