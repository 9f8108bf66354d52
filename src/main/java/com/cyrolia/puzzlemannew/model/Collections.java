/*
 * Loads every puzzle collection from resources. parse reads the ids from XML resource collections,
 * then has each Collection load its own name and headers, and the lookups search the resulting
 * list in XML order. parse must run before any other method, since the list is null until then.
 */
package com.cyrolia.puzzlemannew.model;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class Collections {
	private ArrayList <Collection> allCollections;
	public Collection selectedCollection;

	public void parse (Context context) {
		this.allCollections = new ArrayList <Collection> ();
		int identificadorLayout = context.getResources ().getIdentifier ("collections", "xml", context.getPackageName ());
		XmlResourceParser xpp = context.getResources ().getXml (identificadorLayout);
	
		if (xpp != null) {
			try {
				for (int eventType = xpp.getEventType (); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next ()) {
					switch (eventType) {
						case XmlPullParser.START_TAG:
							String strNom = xpp.getName ();
						
							// Each collection tag adds an entry; idCollection text goes to the
							// last one added, so it must follow its collection tag.
							if (strNom.equalsIgnoreCase ("collection")) {
								Collection myCollection = new Collection ();
								allCollections.add (myCollection);
							} else if (strNom.equalsIgnoreCase ("idCollection")) {
								this.allCollections.get (this.allCollections.size () - 1).idCollection = xpp.nextText ();
							}
							break;
						}
					}
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
			xpp.close ();
		}
		
		// Parsing again clears any selection.
		this.selectedCollection = null;
		
		// Names and headers load only after all ids are read, one resource pair per collection.
		for (int i = 0; i < this.allCollections.size (); i++) {		
			this.allCollections.get (i).parse (context);
		}
	}

	/**
	 * First match across collections in XML order, so an id repeated in two collections resolves
	 * to the earlier one; null if absent.
	 */
	public PuzzleHdr getHdrById (String idpuzzle) {
		for (int i = 0; i < this.allCollections.size (); i++) {
			PuzzleHdr hdr = this.allCollections.get (i).getHdrById (idpuzzle);
			if (hdr != null) {
				return hdr;
			}
		}

		return null;
	}

	public Collection getCollectionByIdCollection (String idCollection) {
		for (int i = 0; i < this.allCollections.size (); i++) {
			if (this.allCollections.get (i).idCollection.equals (idCollection)) {
				return this.allCollections.get (i);
			}
		}

		return null;
	}

	/**
	 * Returns the live list, so changes through it affect the lookups.
	 */
	public ArrayList <Collection> getAllCollections () {
		return allCollections;		
	}
	
	@Override
	public String toString () {
		String resum = "\nResum de Collections:\n";
		resum = resum + "allCollections:" + this.allCollections.toString ();
		if (this.selectedCollection != null) {
			resum = resum + "selectedCollection:" + this.selectedCollection.toString ();
		} else {
			resum = resum + "selectedCollection: null"; 
		}

		return resum;
	}
}
