package velretia.menu;

/**
 * Plain holder for one popup entry's label and display flags.
 */
final class MenuItem {
	public boolean visible;
	public boolean enabled;
	public String label;
	public boolean highlighted;
	
	MenuItem(final PopupScreen popupScreen, String label, boolean enabled,
			boolean visible, boolean highlighted) {
		this.label = label;
		this.enabled = enabled;
		this.visible = visible;
		this.highlighted = highlighted;
	}
}
