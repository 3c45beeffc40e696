/*
 * Holds one popup entry's label and three flags. The constructor copies those four values and does
 * not keep popupScreen.
 */
package velretia.menu;

final class MenuItem {
	public boolean highlight;
	public boolean showStars;
	public String label;
	public boolean dismissScreen;
	
	MenuItem(final PopupScreen popupScreen, String label, boolean showStars,
			boolean highlight, boolean dismissScreen) {
		this.label = label;
		this.showStars = showStars;
		this.highlight = highlight;
		this.dismissScreen = dismissScreen;
	}
}
