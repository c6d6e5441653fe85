/*
 * Holds one chapter's name, its id and its link.
 */
package ir.galdavex.emamhossein;

// this file has entities for chapters

class chapterEntity {
	String name;
	String id;
	String link;
}
