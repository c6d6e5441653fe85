/*
 * Holds a piece of text and a flag for photos.
 */
package ir.galdavex.emamhossein;

// this file has text entities, optionally marked as photos

class textEntity {
	String text;
	boolean isPhoto;
}
