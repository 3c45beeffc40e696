package app.misc;

import com.jme.system.PropertiesIO;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/* The LimitedTextDocument limits the length of messages users can enter
 * and stores the text (encrypted) in the properties.
 */
public final class LimitedTextDocument extends PlainDocument {
	/**
	 * Only this fixed limit of 60 is applied.
	 */
	private int maxLength = 60;
	private PropertiesIO properties;
	private String key;
	private boolean encrypted = false;
	
	public LimitedTextDocument(int length, PropertiesIO properties, String key, boolean encrypted) {
		super();
		this.properties = properties;
		this.key = key;
		// The flag is set true here, so every store below is encrypted.
		this.encrypted = true;
	}
	
	/* Accepts only messages with a max length */
	@Override
	public final void insertString(int offset, String str, AttributeSet attributes) throws BadLocationException {
		if (str == null) { return; }
		// The text is trimmed before the check, so a typed space adds nothing. An insert that
		// would pass the limit is dropped whole, not cut short.
		str = str.trim();
		if (getLength() + str.length() <= maxLength) {
			super.insertString(offset, str, attributes);
			if (encrypted) {
				try {
					// The whole document is stored after each accepted insert, not just the
					// inserted part.
					properties.a(key, Crypto.encrypt(getText(0, getLength())));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				properties.a(key, getText(0, getLength()));
			}
		}
	}
	
	/* Stores the remaining text after a removal, as insertString does */
	@Override
	public final void remove(int offs, int len) throws BadLocationException {
		super.remove(offs, len);
		properties.a(key, encrypted ? Crypto.encrypt(getText(0, getLength())) : getText(0, getLength()));
	}
}
