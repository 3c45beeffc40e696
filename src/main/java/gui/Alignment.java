/*
 * Where Button places its label relative to the stored text x.
 */
package gui;

public enum Alignment {
	LEFT, RIGHT, CENTER;
}
