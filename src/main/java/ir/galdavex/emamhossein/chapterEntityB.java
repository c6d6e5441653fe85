/*
 * Holds a chapter name with an integer id.
 */
package ir.galdavex.emamhossein;

// this file has alternative entities for chapters, with a numeric id

class chapterEntityB {
	String name;
	int id;
}
