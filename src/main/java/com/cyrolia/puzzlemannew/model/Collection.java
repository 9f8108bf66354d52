/*
 * Builds one collection of puzzle headers from Android resources: once idCollection is set, parse
 * takes the display name from string resource name_<id> and fills puzzles, in document order, from
 * XML resource puzzles_<id>. getHdrById and equals then work on those ids.
 */
package com.cyrolia.puzzlemannew.model;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class Collection {
	public String idCollection;
	public String name;
	public final ArrayList <PuzzleHdr> puzzles = new ArrayList <PuzzleHdr> ();
	
	public Collection (){}
	
	/**
	 * Returns the first header whose idPuzzle equals idpuzzle, or null; with duplicate ids the
	 * earliest in the XML wins.
	 */
	public PuzzleHdr getHdrById (String idpuzzle) {
		for (int i = 0; i < puzzles.size (); i++) {
			if (puzzles.get (i).idPuzzle.equals (idpuzzle)) {
				return puzzles.get (i);
			}
		}

		return null;
	}

	/**
	 * idCollection must be set first; a null id builds the names name_null and puzzles_null.
	 */
	public void parse (Context context) {
		// Nom de la variable per el xml
		String strNom = "name_" + this.idCollection;
		int idName = context.getResources ().getIdentifier(strNom, "string", context.getPackageName ());
		this.name = context.getResources ().getString (idName);

		// Nom de la variable per el xml
		strNom = "puzzles_" + this.idCollection;
		int identificadorLayout = context.getResources ().getIdentifier (strNom, "xml", context.getPackageName ());
		XmlResourceParser xpp = context.getResources ().getXml (identificadorLayout);
		if (xpp != null) {
			try {
				for (int eventType = xpp.getEventType (); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next ()) {
					switch (eventType) {
						case XmlPullParser.START_TAG:
							String tagName = xpp.getName ();

							// Each puzzle tag opens a new header, and the child tags below write
							// into the most recently added one, so they must come after their
							// puzzle tag.
							if (tagName.equalsIgnoreCase ("puzzle")) {
								PuzzleHdr myPuzzle = new PuzzleHdr ();
								this.puzzles.add (myPuzzle);
							} else if (tagName.equalsIgnoreCase ("idPuzzle")) {
								this.puzzles.get (this.puzzles.size () - 1).idPuzzle = xpp.nextText ();
							} else if (tagName.equalsIgnoreCase ("imgFile")) {
								// Stored lower-cased, e.g. Cat.PNG becomes cat.png.
								this.puzzles.get (this.puzzles.size () - 1).imgFile = xpp.nextText ().toLowerCase ();
							} else if (tagName.equalsIgnoreCase ("name")) {
								this.puzzles.get (this.puzzles.size () - 1).name = xpp.nextText ();
							} else if (tagName.equalsIgnoreCase ("author")) {
								this.puzzles.get (this.puzzles.size () - 1).author = xpp.nextText ();
							} else if (tagName.equalsIgnoreCase ("free")) {
								// Only the exact text 1 marks a puzzle free; 0, true or an empty
								// tag give false.
								this.puzzles.get (this.puzzles.size () - 1).free = (xpp.nextText ().equals ("1"));
							}
							break;
					}
				}
			} catch (Exception e) {
				// A parse error is logged and stops reading; headers added before it are kept.
				Crashlytics.logException(e);
			}
			xpp.close ();
		}
	}
	
	@Override
	public boolean equals (Object o) {
		if (o == null) return false;
		if (!o.getClass().equals(getClass())) return false;
		
		Collection obj = (Collection) o;
		// Equal only when both ids are non-null, this one non-empty and the two match, so a
		// collection with a null id is not equal even to itself.
		if (this.idCollection != null && obj.idCollection != null && !"".equals(this.idCollection) && this.idCollection.equals (obj.idCollection)) {
			return true;
		}

		return false;
	}
}
